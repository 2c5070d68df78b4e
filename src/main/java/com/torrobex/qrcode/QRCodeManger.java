/*
 * Encodes a string as a black-and-white QR code bitmap through ZXing. One shared instance is made
 * on the first getInstance call, and it fixes the side length at 200dp, converted to pixels with
 * that context's density.
 */
package com.torrobex.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 二维码生成
 */
public class QRCodeManger {

	private static QRCodeManger mQRCodeManger;
	private int mSize;

	private QRCodeManger(Context context) {
		// 二维码边长 200dp
		mSize = (int) (200 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Synchronized so that two first calls cannot build two instances. The application context is
	 * kept, and later calls ignore the context they pass.
	 */
	public static synchronized QRCodeManger getInstance(Context context) {
		if (mQRCodeManger == null) {
			mQRCodeManger = new QRCodeManger(context.getApplicationContext());
		}
		return mQRCodeManger;
	}

	/**
	 * 把字符串编码成二维码图片
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
		// The encoder can throw WriterException to the caller, and the width and height are read
		// back from the matrix rather than assumed to be mSize.
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, mSize, mSize);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major pixel array: module (x=3, y=2) in a 400-pixel-wide matrix lands at index
		// 2*400+3 = 803.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
