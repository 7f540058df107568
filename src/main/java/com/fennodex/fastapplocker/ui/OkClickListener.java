/*
 * Applies the dialog's choice when OK is pressed. A picked image takes priority: its content is
 * copied into the private file "background", decoded at a capped size, turned upright from its
 * orientation data and written back. Without an image, the mode picks the stored value. The
 * opacity is then stored, everything is saved in one call, and the dialog closes.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.BitmapUtil;
import com.vnnewsolutions.applockpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class OkClickListener implements View.OnClickListener
{
	final OpacityFragment fragment;

	OkClickListener(OpacityFragment opacityFragment)
	{
		fragment = opacityFragment;
	}

	@Override
	public void onClick(View view)
	{
		Toast.makeText(fragment.context, R.string.background_changed, Toast.LENGTH_SHORT).show();
		if(fragment.imageUri != null)// Save the picked image file and apply it in preferences
		{
			try
			{
				InputStream inputStream = fragment.context.getContentResolver().openInputStream(fragment.imageUri);
				// MODE_PRIVATE replaces any earlier "background" file instead of appending to it.
				FileOutputStream outputStream = fragment.context.openFileOutput("background", Context.MODE_PRIVATE);
				Log.d("Background", "Copying " + inputStream);
				AppHelper.copyStream(inputStream, outputStream);
				Point targetSize = BitmapUtil.getWallpaperSize(fragment.context);
				// Takes half the longer wallpaper side, capped at 720, for both sides. For
				// 1080x1920, 1920/2 = 960, capped to 720×720. For 1200x800, 1200/2 = 600, giving
				// 600×600.
				targetSize.x = targetSize.y = Math.min(Math.max(targetSize.x, targetSize.y) / 2, 720);
				File bitmapFile = new File(fragment.context.getFilesDir(), "background");
				Bitmap bitmap = BitmapUtil.decodeScaled(bitmapFile, targetSize);
				Log.d("BitmapUtil", "Saving image size: " + bitmap.getWidth() + "x" + bitmap.getHeight());
				// The orientation is read from the file before it is overwritten at the next step,
				// so it still describes the copied original.
				bitmap = BitmapUtil.applyOrientation(bitmap, BitmapUtil.readOrientation(bitmapFile));
				BitmapUtil.save(bitmap, bitmapFile);
			}
			catch(Exception e)
			{
				Log.w("Background", "IOException:", e);
			}
			// Set even when the copy above failed, since the catch only logs.
			fragment.prefs.putString(R.string.pref_key_background, "saved_image");
		}
		else if(fragment.mode == 2) // System wallpaper
		{
			fragment.prefs.putString(R.string.pref_key_background, "system_wallpaper");
		}
		else if(fragment.mode == 4) // Transparent
		{
			fragment.prefs.putString(R.string.pref_key_background, "transparent_image");
		}
		// With no image and a mode other than 2 or 4, only this opacity value changes and the
		// background key keeps its old value.
		fragment.prefs.putString(R.string.pref_key_background_black_alpha, String.valueOf(fragment.opacity)); // In Percent
		fragment.prefs.save();
		fragment.closeFragment();
	}
}
