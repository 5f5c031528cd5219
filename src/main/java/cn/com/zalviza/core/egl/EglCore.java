/*
 * Sets up EGL for GL ES 2 rendering. The constructor gets and initializes the default display,
 * chooses an RGBA8888 config (recordable on request) and creates a context, optionally shared with
 * another one. Window surfaces are created, made current, swapped and timestamped through this
 * object, always with that display, config and context. release unbinds and tears everything down,
 * after which the fields hold the EGL "no" values.
 */
package cn.com.zalviza.core.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display with one OpenGL ES 2 context, optionally able to render into a MediaCodec input
 * surface.
 */
public final class EglCore {

	/** The config must be usable with a video encoder's input surface. */
	public static final int FLAG_RECORDABLE = 0x01;

	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLContext context = EGL14.EGL_NO_CONTEXT;
	private EGLConfig config;

	public EglCore(EGLContext sharedContext, int flags) {
		// EGL expects EGL_NO_CONTEXT, not null, to mean no sharing.
		if (sharedContext == null) {
			sharedContext = EGL14.EGL_NO_CONTEXT;
		}
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (display == EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("no EGL display");
		}
		int[] version = new int[2];
		// Major and minor versions land in version[0] and version[1]; on failure display is reset
		// so release will not try to terminate it.
		if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
			display = EGL14.EGL_NO_DISPLAY;
			throw new RuntimeException("cannot initialize EGL");
		}
		// The last pair before the final EGL_NONE is a spare slot: its EGL_NONE key ends the list
		// early, so the slot is ignored unless FLAG_RECORDABLE overwrites it.
		int[] attribs = {
				EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8,
				EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_NONE, 0,
				EGL14.EGL_NONE };
		if ((flags & FLAG_RECORDABLE) != 0) {
			// In this 13-entry array, length - 3 and length - 2 are indexes 10 and 11, the spare
			// pair just before the closing EGL_NONE.
			attribs[attribs.length - 3] = EGL_RECORDABLE_ANDROID;
			attribs[attribs.length - 2] = 1;
		}
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only one config is asked for; either a false return or zero matches means nothing fits.
		if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] < 1) {
			throw new RuntimeException("no suitable EGL config");
		}
		config = configs[0];
		// Client version 2 matches the ES2 renderable bit required above.
		int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		context = EGL14.eglCreateContext(display, config, sharedContext, contextAttribs, 0);
		// A failed create leaves a pending EGL error, which checkError turns into an exception.
		checkError("eglCreateContext");
	}

	EGLSurface createWindowSurface(Object surface) {
		int[] attribs = { EGL14.EGL_NONE };
		EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, attribs, 0);
		checkError("eglCreateWindowSurface");
		if (eglSurface == null) {
			throw new RuntimeException("no EGL window surface");
		}
		return eglSurface;
	}

	void makeCurrent(EGLSurface eglSurface) {
		// The same surface serves for both drawing and reading.
		if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
			throw new RuntimeException("eglMakeCurrent failed");
		}
	}

	boolean swapBuffers(EGLSurface eglSurface) {
		return EGL14.eglSwapBuffers(display, eglSurface);
	}

	void setPresentationTime(EGLSurface eglSurface, long nanos) {
		EGLExt.eglPresentationTimeANDROID(display, eglSurface, nanos);
	}

	void releaseSurface(EGLSurface eglSurface) {
		EGL14.eglDestroySurface(display, eglSurface);
	}

	public void release() {
		// Skipped when initialize failed or release already ran, so a second release does no EGL
		// work.
		if (display != EGL14.EGL_NO_DISPLAY) {
			// Unbinding the context from this thread first lets it be destroyed.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
					EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroyContext(display, context);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(display);
		}
		display = EGL14.EGL_NO_DISPLAY;
		context = EGL14.EGL_NO_CONTEXT;
		config = null;
	}

	private static void checkError(String what) {
		int error = EGL14.eglGetError();
		if (error != EGL14.EGL_SUCCESS) {
			throw new RuntimeException(what + ": EGL error 0x" + Integer.toHexString(error));
		}
	}
}
