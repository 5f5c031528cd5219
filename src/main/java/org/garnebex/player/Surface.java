/*
 * Connects an Android SurfaceView to a Player: holder lifecycle callbacks, touch events and
 * accelerometer readings are turned into the player's onSurface* calls. The accelerometer listener
 * is registered in surfaceCreated and unregistered in surfaceDestroyed, so readings arrive only
 * while the surface exists.
 */
package org.garnebex.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * The SurfaceView the player draws on. It hands the holder callbacks, touches and accelerometer
 * readings to the Player's onSurface* hooks; the first size change starts playback.
 */
public class Surface extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
		SensorEventListener {
	private final Player player;
	private final SensorManager sensorManager;

	public Surface(Context context, Player player) {
		super(context);
		this.player = player;
		// Registers for the holder's created, changed and destroyed callbacks, which drive the
		// player's surface lifecycle.
		getHolder().addCallback(this);
		setOnTouchListener(this);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		player.onSurfaceCreated(this);
		if (sensorManager != null) {
			// Devices without an accelerometer simply get no onSurfaceAccel calls.
			Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accel != null)
				sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		player.onSurfaceResize(format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Unregisters before telling the player the surface is gone, so no sensor callback arrives
		// after onSurfaceDestroyed.
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
		player.onSurfaceDestroyed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		// For pointer down and up this index is the pointer that changed. For moves it is 0, so
		// only the first pointer's coordinates are passed on.
		int index = event.getActionIndex();
		player.onSurfaceTouch(action, event.getPointerId(index), event.getPointerCount(),
				event.getX(index), event.getY(index), event.getPressure(index));
		// Consumes every touch, so the following move and up events keep coming to this listener.
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Divides each axis by standard gravity, so the player gets values in g. A device lying
		// flat reads about (0, 0, 1).
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			player.onSurfaceAccel(event.values[0] / SensorManager.GRAVITY_EARTH,
					event.values[1] / SensorManager.GRAVITY_EARTH,
					event.values[2] / SensorManager.GRAVITY_EARTH);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
