package com.selmemex.max.helper;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the cameras for the camera remote and keeps the pictures upright.
 */
public class CameraHelper {

	private static Camera openCamera;
	private static int rotation = 90;

	/** Follows the phone's orientation, so that pictures are saved upright. */
	public static SensorEventListener mySensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1];
			int degrees = Math.abs(x) > Math.abs(y) ? (x > 0 ? 0 : 180) : (y > 0 ? 90 : 270);
			if (degrees != rotation && openCamera != null) {
				rotation = degrees;
				Camera.Parameters parameters = openCamera.getParameters();
				parameters.setRotation(rotation);
				openCamera.setParameters(parameters);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Opens the camera that faces the given way (releasing the one opened before) and starts its
	 * preview on the holder; element 0 of the result is the camera, null when none faces that way.
	 */
	public static Object[] startCameraById(int facing, SurfaceHolder holder, int densityDpi) throws IOException {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) {
				if (openCamera != null) {
					openCamera.release();
				}
				openCamera = Camera.open(id);
				openCamera.setDisplayOrientation(90);
				openCamera.setPreviewDisplay(holder);
				openCamera.startPreview();
				return new Object[] { openCamera };
			}
		}
		return null;
	}

	public static void vibrate(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
	}
}
