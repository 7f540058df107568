/*
 * getDrawable makes a new 40x60 all-blue bitmap on each call, and the zero desired width makes
 * BitmapUtil.getWallpaperSize fall back to the screen size, since it treats 0 or less as no
 * request.
 */
package com.fennodex.fastapplocker;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper, for tests: Robolectric 4.18.1's own WallpaperManager shadow fails to
 * load on SDK 35 (it names an SDK 36 class), so this one, named in robolectric.properties, takes
 * its place and hands out a plain blue picture.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {

    @Implementation
    protected Drawable getDrawable() {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /** No size asked for, as on a device whose launcher sets none. */
    @Implementation
    protected int getDesiredMinimumWidth() {
        return 0;
    }
}
