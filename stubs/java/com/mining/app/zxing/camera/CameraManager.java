/*
 * Stand-in for the QR scanner's camera helper (the camera is a device): the "camera" sees the image
 * file named by the system property scan.image; each preview frame is that file, decoded afresh.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public final class CameraManager {
	private static CameraManager cameraManager;
	private File frame;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** Opens the camera; fails when the setting names no image. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		String name = System.getProperty("scan.image");
		if (name == null || !new File(name).isFile()) {
			throw new IOException("no camera picture: " + name);
		}
		frame = new File(name);
	}

	public void closeDriver() {
		frame = null;
	}

	/** The current preview frame, or null while the camera is closed. */
	public Bitmap takeFrame() {
		File f = frame;
		return f == null ? null : BitmapFactory.decodeFile(f.getPath());
	}
}
