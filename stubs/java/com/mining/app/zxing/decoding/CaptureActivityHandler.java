/*
 * Stand-in for the QR scanner's decoding handler (part of the camera stand-in): a worker thread
 * takes preview frames from CameraManager and decodes them with zxing core until one holds a code,
 * then hands the result to MipcaActivityCapture.handleDecode on the main thread.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.scan.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * A background thread polls CameraManager for a frame every 200 ms and decodes it with a reader
 * limited to the given formats and character set. On the first hit it posts the result and frame
 * to the main thread and stops; handleMessage then passes them to handleDecode. quitSynchronously
 * stops the thread, waits up to 500 ms for it and drops any result not yet delivered.
 */
public final class CaptureActivityHandler extends Handler {
	private static final int DECODE_SUCCEEDED = 1;
	private static final long FRAME_INTERVAL = 200L;

	private final MipcaActivityCapture activity;
	private final Thread decodeThread;
	private volatile boolean running = true;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					Bitmap frame = CameraManager.get().takeFrame();
					Result result = frame == null ? null : decode(reader, frame);
					if (result != null && running) {
						obtainMessage(DECODE_SUCCEEDED, new Object[] { result, frame }).sendToTarget();
						return;
					}
					try {
						Thread.sleep(FRAME_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "DecodeThread");
		decodeThread.start();
		activity.drawViewfinder();
	}

	private static Result decode(MultiFormatReader reader, Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED && running) {
			Object[] decoded = (Object[]) message.obj;
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
		}
	}

	public void quitSynchronously() {
		running = false;
		decodeThread.interrupt();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
	}
}
