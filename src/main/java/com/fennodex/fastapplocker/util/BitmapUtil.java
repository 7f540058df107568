/*
 * Helpers for loading, turning, writing and sizing pictures. decodeScaled reads a file at a
 * reduced sample size, readOrientation and applyOrientation turn it upright from its EXIF tag, and
 * save writes it as JPEG. getScreenSize and getWallpaperSize give target sizes of the kind
 * decodeScaled takes.
 */
package com.fennodex.fastapplocker.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Decodes the file sampled down by a power of two, but never below size on either side
     * (unless the image itself is smaller). Null when the file can't be decoded.
     */
    public static Bitmap decodeScaled(File file, Point size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels; for a file
        // that is not a decodable image they are not positive, which the next check turns into
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles while the next halving still covers size on both sides; e.g. 4000x3000 against
        // 1000x700 goes 1, 2, 4 and stops before 8, since 4000/8=500 is under 1000, giving a
        // 1000x750 bitmap.
        while (options.outWidth / (sample * 2) >= size.x && options.outHeight / (sample * 2) >= size.y) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** The rotation in degrees that the file's EXIF orientation asks for; 0 when none. */
    public static int readOrientation(File file) {
        int orientation;
        try {
            orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file counts as upright.
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Mirrored and transposed orientations come back as 0.
                return 0;
        }
    }

    public static Bitmap applyOrientation(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            // The same bitmap comes back, not a copy; otherwise a new one is made, with width and
            // height swapped for 90 and 270.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void save(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The stream is closed in finally even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return AppHelper.getDisplaySize(windowManager.getDefaultDisplay());
    }

    /** The size the launcher asks wallpapers to have; the screen size when it asks none. */
    public static Point getWallpaperSize(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        int width = wallpaperManager.getDesiredMinimumWidth();
        int height = wallpaperManager.getDesiredMinimumHeight();
        // Either side 0 or less means the launcher set no wanted size.
        if (width <= 0 || height <= 0) {
            return getScreenSize(context);
        }
        return new Point(width, height);
    }
}
