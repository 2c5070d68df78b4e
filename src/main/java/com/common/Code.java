/*
 * Draws a four-character image captcha and remembers its text. Callers share one instance through
 * getInstance. Each createBitmap picks a new code, draws it and overwrites the stored value, so
 * getCode returns the code of the latest bitmap, or null before the first one.
 */
package com.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：每次 createBitmap 换一个新码，getCode 取最近一次的码
 */
public class Code {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int LENGTH = 4;
	private static final int WIDTH = 100, HEIGHT = 40;
	private static Code instance;

	private final Random random = new Random();
	private String code;

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(26);
		paint.setFakeBoldText(true);
		// 每个字随机颜色、高低
		for (int i = 0; i < LENGTH; i++) {
			// Each channel stays in 0..159, so the characters stay darker than the white
			// background.
			paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
			// x steps 22px from 12 (12, 34, 56, 78); the baseline falls between 26 and 33, inside
			// the 40px height.
			canvas.drawText(String.valueOf(code.charAt(i)), 12 + i * 22, 26 + random.nextInt(8), paint);
		}
		// 干扰线
		for (int i = 0; i < 3; i++) {
			// Line colours use the full 0..254 range per channel, unlike the characters.
			paint.setColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
