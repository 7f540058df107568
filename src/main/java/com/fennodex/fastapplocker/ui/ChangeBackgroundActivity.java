/*
 * Screen for choosing the lock-screen background, either from two grids or from a gallery image.
 * onCreate wires each grid to its adapter and click listener. pickBackgroundImage launches an
 * image chooser with request code 99. onActivityResult copies the chosen image into the private
 * file background2, shrinks it, applies its orientation and saves it back over the same file. It
 * then opens OpacityFragment for the picked image so the user can set its transparency.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.BitmapUtil;
import com.vnnewsolutions.applockpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * GUI Activity
 */
public class ChangeBackgroundActivity extends android.support.v7.app.AppCompatActivity {

    /** Dialog Fragment to set background alpha */
    OpacityFragment alphaDialog;
    /**
     * Holds the activity itself from onCreate on; pickBackgroundImage and onActivityResult use it,
     * so both rely on onCreate having run.
     */
    Context appContext;

    private GridView topGrid;
    private GridView mainGrid;
    CustomBackgroundAdapter topAdapter;
    BackgroundColorAdapter mainAdapter;
    private Toolbar toolbar;
    AppPreferences lockerSettings;

    final void pickBackgroundImage() 
    {
        Log.d("", "background");
        Intent pickImg = new Intent();
        pickImg.setType("image/*");
        pickImg.setAction(Intent.ACTION_PICK);
        PackageManager pm = appContext.getPackageManager();
        // The query checks that some app handles ACTION_PICK for images, so the chooser is never
        // started without a target; when none exists a toast is shown instead.
        List<ResolveInfo> activities = pm.queryIntentActivities(pickImg, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0)
            // 99 is the request code of the background pick
            startActivityForResult(Intent.createChooser(pickImg, null), 99);
        else
            Toast.makeText(appContext, "Error - No gallery app(?)", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes, and cancelled picks, are ignored.
        if (requestCode != 99 || resultCode != RESULT_OK)
            return;
        // Copy image to app data directory
        Uri selectedImage = data.getData();
        try {
            InputStream in = getContentResolver().openInputStream(selectedImage);
            // MODE_PRIVATE truncates any earlier background2, so a new pick replaces the previous
            // image.
            FileOutputStream out = openFileOutput("background2", Context.MODE_PRIVATE);
            Log.d("Background2", "Copying " + in);
            AppHelper.copyStream(in, out);
            // Now resize the image
            int smallest = 720;
            Point size = BitmapUtil.getScreenSize(appContext);
            // Both sides become half the longer screen edge, capped at 720. A 1080x1920 screen
            // gives min(960, 720) = 720, and an 800x480 screen gives 400. The bound is always
            // square.
            size.x = size.y = Math.min(Math.max(size.x, size.y) / 2, smallest);
            File f = new File(getFilesDir(), "background2");
            // The scaled bitmap is decoded from the copied file, not from the source URI, and the
            // same file is read for its orientation.
            Bitmap bmp = BitmapUtil.decodeScaled(f, size);
            Log.d("BitmapUtil", "Saving bg2 image size: " + bmp.getWidth() + "x" + bmp.getHeight());
            // And save (album images can be rotated, so first check)
            BitmapUtil.save(BitmapUtil.applyOrientation(bmp, BitmapUtil.readOrientation(f)), f);
        } catch (Exception e) {
            Log.w("Background2", "IOException:", e);
        }
        // Dialog to update transparency
        alphaDialog = OpacityFragment.newInstance(appContext, selectedImage, 0);
        alphaDialog.show(getSupportFragmentManager(), "Alpha");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background);
        appContext = ChangeBackgroundActivity.this;
        lockerSettings = new AppPreferences(appContext);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.locker_head_text_color));
        toolbar.setNavigationIcon(R.drawable.ic_ab_back);
        try {
            // Any error from attaching the toolbar is swallowed so the screen still opens.
            setSupportActionBar(toolbar);
        }
        catch (Throwable ex) {
        }

        // Top Grid
        topAdapter = new CustomBackgroundAdapter(ChangeBackgroundActivity.this, appContext);
        topGrid = (GridView) findViewById(R.id.grdTop);
        topGrid.setAdapter(topAdapter);
        // The top grid uses CustomBackgroundAdapter with BackgroundItemClickListener. The main
        // grid uses BackgroundColorAdapter with CustomBackgroundItemClickListener. Each listener
        // gets this activity.
        topGrid.setOnItemClickListener(new BackgroundItemClickListener(ChangeBackgroundActivity.this));
        // Main Grid
        mainAdapter = new BackgroundColorAdapter(ChangeBackgroundActivity.this, appContext);
        mainGrid = (GridView) findViewById(R.id.grdMain);
        mainGrid.setAdapter(mainAdapter);
        mainGrid.setOnItemClickListener(new CustomBackgroundItemClickListener(ChangeBackgroundActivity.this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back key; the event still goes on to super
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
