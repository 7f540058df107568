/*
 * Puts app icons into image views. A cache hit is set at once; a miss clears the view and starts a
 * background task that fetches the icon, caches it, and sets it only if the view is still tagged
 * with that package. Tasks for the same package can overlap before the first result is cached.
 */
package com.fennodex.fastapplocker.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.fennodex.fastapplocker.util.AppHelper;

/**
 * Loads app icons off the UI thread and keeps them cached. The view is tagged with the package it
 * waits for, so a recycled row never gets the icon of the app it showed before.
 */
public class IconLoader {
    final Context context;
    /**
     * Counts entries, not bytes, so at most 100 icons are kept and the least recently used is
     * dropped first.
     */
    final LruCache<String, Drawable> cache = new LruCache<String, Drawable>(100);

    public IconLoader(Context context) {
        this.context = context;
    }

    public void loadIcon(String packageName, ImageView imageView) {
        // Tagged before anything else, so an older task still running for this view sees a
        // different tag and leaves the view alone.
        imageView.setTag(packageName);
        Drawable icon = cache.get(packageName);
        if (icon != null) {
            imageView.setImageDrawable(icon);
            return;
        }
        // Clears the icon a recycled view may still show while the real one loads.
        imageView.setImageDrawable(null);
        AppHelper.executeTask(new IconTask(this, packageName, imageView), (Void[]) null);
    }

    static class IconTask extends AsyncTask<Void, Void, Drawable> {
        final IconLoader loader;
        final String packageName;
        final ImageView imageView;

        IconTask(IconLoader loader, String packageName, ImageView imageView) {
            this.loader = loader;
            this.packageName = packageName;
            this.imageView = imageView;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                return loader.context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable icon) {
            // A package that is not found is neither cached nor shown, so the view stays blank and
            // a later call tries again.
            if (icon == null) {
                return;
            }
            // Cached even when the view has moved on, so the next request for this package is a
            // hit.
            loader.cache.put(packageName, icon);
            if (packageName.equals(imageView.getTag())) {
                imageView.setImageDrawable(icon);
            }
        }
    }
}
