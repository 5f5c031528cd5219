/*
 * Ties an android Surface to an EglCore. The constructor creates the EGL window surface at once,
 * and makeCurrent, swapBuffers and setPresentationTime all pass that surface through the core.
 * release destroys the EGL surface and, if asked, the android Surface; the core stays alive and
 * belongs to the caller.
 */
package cn.com.zalviza.core.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over an android Surface (the preview display or an encoder input).
 */
public final class WindowSurface {

	private EglCore eglCore;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
	private Surface surface;
	private final boolean releaseSurface;

	/**
	 * @param releaseSurface whether release() also releases the android Surface
	 */
	public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
		this.eglCore = eglCore;
		this.surface = surface;
		this.releaseSurface = releaseSurface;
		eglSurface = eglCore.createWindowSurface(surface);
	}

	public void makeCurrent() {
		eglCore.makeCurrent(eglSurface);
	}

	public boolean swapBuffers() {
		return eglCore.swapBuffers(eglSurface);
	}

	/**
	 * Timestamp of the next frame handed to the consumer, in nanoseconds.
	 */
	public void setPresentationTime(long nanos) {
		eglCore.setPresentationTime(eglSurface, nanos);
	}

	public void release() {
		// The guard plus the reset mean release can be called more than once.
		if (eglSurface != EGL14.EGL_NO_SURFACE) {
			eglCore.releaseSurface(eglSurface);
			eglSurface = EGL14.EGL_NO_SURFACE;
		}
		if (releaseSurface && surface != null) {
			surface.release();
		}
		surface = null;
	}
}
