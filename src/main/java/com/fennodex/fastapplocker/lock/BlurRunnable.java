/*
 * Runs on whatever thread posts it. If there is no wallpaper it uses a fixed background. Otherwise
 * it shrinks the wallpaper, blurs it in two separable passes over an int pixel array, and writes
 * the result back into the same small bitmap.
 */
package com.fennodex.fastapplocker.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.fennodex.fastapplocker.util.AppHelper;
import com.vnnewsolutions.applockpro.R;

/**
 * Shows a blurred copy of the system wallpaper in the lock screen's background: the wallpaper is
 * drawn at an eighth of the background's size and box-blurred, and the view scales it back up.
 */
class BlurRunnable implements Runnable {
	private static final int SCALE = 8;
	private static final int RADIUS = 3;

	final LockService service;

	BlurRunnable(LockService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Drawable wallpaper = AppHelper.getWallpaperDrawable(service);
		if (wallpaper == null) {
			service.backgroundIv.setImageResource(R.drawable.bg_password);
			return;
		}
		// The view's size once laid out, else the wallpaper's own.
		int width = service.backgroundIv.getWidth() > 0 ? service.backgroundIv.getWidth() : wallpaper.getIntrinsicWidth();
		int height = service.backgroundIv.getHeight() > 0 ? service.backgroundIv.getHeight() : wallpaper.getIntrinsicHeight();
		// For example, a 1080 x 1920 view gives a 135 x 240 bitmap. The floor of 1 keeps
		// createBitmap valid for views or wallpapers smaller than 8 pixels.
		width = Math.max(1, width / SCALE);
		height = Math.max(1, height / SCALE);
		Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The drawable is drawn into the small bitmap's whole area, so its aspect follows the
		// view's, not its own.
		wallpaper.setBounds(0, 0, width, height);
		wallpaper.draw(new Canvas(small));
		service.backgroundIv.setImageBitmap(blur(small, RADIUS));
	}

	/**
	 * Box blur: each pixel becomes the mean of the (2 * radius + 1) pixels around it, first along
	 * the rows, then along the columns.
	 */
	private static Bitmap blur(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// A separate output buffer is needed because each pass reads neighbours that would already
		// have been overwritten in place.
		int[] pass = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Horizontal pass: each of the height rows is a line of width pixels with step 1, and rows
		// are width apart.
		boxPass(pixels, pass, width, height, radius, 1, width);
		// Vertical pass back into pixels: each of the width columns is a line of height pixels
		// with step width, and columns start 1 apart.
		boxPass(pass, pixels, height, width, radius, width, 1);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Blurs lines of the given length: pixel i of line j is at j * lineStep + i * step.
	 */
	private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		for (int j = 0; j < lines; j++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the ends, so edge pixels average fewer neighbours: with
				// radius 3, pixel 0 averages pixels 0 to 3, n = 4, while inner pixels average 7.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = in[j * lineStep + k * step];
					// The unsigned shift keeps alpha in 0 to 255; a signed shift would make opaque
					// pixels negative.
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				// Integer division rounds each channel down, and each mean is at most 255, so the
				// channels do not overlap when packed.
				out[j * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
