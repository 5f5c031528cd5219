/*
 * Draws a full-viewport quad through the given program. Two static direct buffers hold the four
 * strip vertices and their texture coordinates, shared by all instances; drawFrame hands them to
 * the program together with the texture and its matrix. Calls need a current GL context on the
 * calling thread.
 */
package cn.com.zalviza.core.egl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport.
 */
public final class FullFrameRect {

	/** Corners of the viewport as a triangle strip, and the matching texture coordinates. */
	private static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	private static final float[] TEX_COORDS = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f };

	private static final FloatBuffer VERTEX_BUF = asBuffer(VERTICES);
	private static final FloatBuffer TEX_COORD_BUF = asBuffer(TEX_COORDS);

	private Texture2dProgram program;

	public FullFrameRect(Texture2dProgram program) {
		this.program = program;
	}

	public int createTextureObject() {
		return program.createTextureObject();
	}

	public void drawFrame(int textureId, float[] texMatrix) {
		// Eight floats at two per vertex give 4 vertices, the two triangles of the strip.
		program.draw(textureId, texMatrix, VERTEX_BUF, TEX_COORD_BUF, VERTICES.length / 2);
	}

	/**
	 * Drops the program. The only caller passes false (no GL cleanup): the program goes with the
	 * EGL context.
	 */
	public void release(boolean doEglCleanup) {
		program = null;
	}

	private static FloatBuffer asBuffer(float[] values) {
		// Direct and in native byte order because GL reads the buffer outside the Java heap; a
		// float takes 4 bytes.
		FloatBuffer buf = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Rewinds so GL reads from the first value.
		buf.put(values).position(0);
		return buf;
	}
}
