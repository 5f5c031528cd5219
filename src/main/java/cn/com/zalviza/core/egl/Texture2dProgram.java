/*
 * Compiles and links a GL ES 2 shader pair for external (camera) textures, and looks up the
 * uniform and attribute locations once in the constructor. createTextureObject makes a texture
 * with linear filtering and edge clamping. draw binds that texture, uploads its matrix, points the
 * attributes at the caller's buffers and draws, then unbinds all of it. Every call needs a current
 * EGL context on the calling thread.
 */
package cn.com.zalviza.core.egl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * GL program that draws a texture onto a quad, the texture coordinates transformed by the
 * texture matrix of its SurfaceTexture.
 */
public final class Texture2dProgram {

	/**
	 * The constructor never reads the type; every program is the external-texture one.
	 */
	public enum ProgramType {
		/** External (camera) texture, GL_TEXTURE_EXTERNAL_OES. */
		TEXTURE_EXT
	}

	/**
	 * Positions pass through unchanged; each texture coordinate is multiplied by the 4x4 matrix,
	 * so the transform is applied per vertex.
	 */
	private static final String VERTEX_SHADER =
			"uniform mat4 uTexMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec4 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
			+ "}\n";

	/**
	 * The extension line must come first, and a samplerExternalOES is needed to sample an external
	 * texture; a plain sampler2D cannot read one.
	 */
	private static final String FRAGMENT_SHADER_EXT =
			"#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform samplerExternalOES sTexture;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
			+ "}\n";

	private final int textureTarget;
	private final int program;
	private final int texMatrixLoc;
	private final int positionLoc;
	private final int texCoordLoc;

	public Texture2dProgram(ProgramType type) {
		// Fixed to the external target, to match the fragment shader's sampler.
		textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
		program = link(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
		// A location is -1 when the name is not active in the linked program.
		texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
		positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
	}

	int createTextureObject() {
		int[] ids = new int[1];
		// Generating only reserves the name; binding it to the external target fixes its type and
		// lets the parameters below apply.
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(textureTarget, ids[0]);
		// External textures have no mipmaps, so only linear or nearest filtering and clamp-to-edge
		// wrapping are allowed.
		GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return ids[0];
	}

	/**
	 * Draws a triangle strip of vertexCount 2D vertices.
	 */
	void draw(int textureId, float[] texMatrix, FloatBuffer vertices, FloatBuffer texCoords,
			int vertexCount) {
		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(textureTarget, textureId);
		// GL ES 2 requires transpose to be false, so texMatrix must hold 16 floats in column-major
		// order.
		GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
		GLES20.glEnableVertexAttribArray(positionLoc);
		// Stride 8 is two 4-byte floats, so each vertex is a tightly packed x,y pair.
		GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
		GLES20.glEnableVertexAttribArray(texCoordLoc);
		GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
		// With 4 vertices the strip forms two triangles covering the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
		// Disabling and unbinding leave no attribute array, texture or program bound for other GL
		// code on this context.
		GLES20.glDisableVertexAttribArray(positionLoc);
		GLES20.glDisableVertexAttribArray(texCoordLoc);
		GLES20.glBindTexture(textureTarget, 0);
		GLES20.glUseProgram(0);
	}

	private static int link(String vertexSource, String fragmentSource) {
		int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		int prog = GLES20.glCreateProgram();
		GLES20.glAttachShader(prog, vertex);
		GLES20.glAttachShader(prog, fragment);
		GLES20.glLinkProgram(prog);
		int[] status = new int[1];
		GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
		// On link failure the info log goes into the exception and the program is deleted before
		// the throw.
		if (status[0] != GLES20.GL_TRUE) {
			String log = GLES20.glGetProgramInfoLog(prog);
			GLES20.glDeleteProgram(prog);
			throw new RuntimeException("cannot link program: " + log);
		}
		return prog;
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A compile failure deletes the shader and throws with the driver's log, so the
		// constructor fails.
		if (status[0] == 0) {
			String log = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			throw new RuntimeException("cannot compile shader: " + log);
		}
		return shader;
	}
}
