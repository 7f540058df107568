package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennodex.fastapplocker.lock.LockService;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.io.File;

/**
 * Shows the clear-data dialog shortly after start and restarts the lock screen for this package on
 * every resume once a password is stored.
 */
public class ManageStorageActivity extends android.support.v7.app.AppCompatActivity {
    Context appContext;

    /**
     * Deletes children depth first and stops at the first failure, because File.delete only
     * removes empty directories.
     */
    private static boolean deleteRecursive(File file) {
        if(file != null && file.isDirectory()) {
            String[] children = file.list();
            for(int i = 0; i < children.length; i++) {
                if(!deleteRecursive(new File(file, children[i]))) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Walks the parent of the cache directory, which is the app's data directory, so every entry
     * there is deleted, not only the cache. A failure on one entry does not stop the others;
     * answer only controls logging.
     */
    public static void clearAppCache(Context context) {
        File cacheDir = context.getCacheDir();
        File appDir = new File(cacheDir.getParent());
        boolean answer = false;
        if(appDir.exists()){
            String[] fileNames = appDir.list();
            for(String s : fileNames){
                File f = new File(appDir, s);
                answer = deleteRecursive(f);
                if (answer) {
                    Log.i("Alden", String.format("**************** DELETED -> (%s) *******************", f.getAbsolutePath()));
                }
            }
        }

    }

    private void updateLockService(boolean showNotifications) {
        boolean noPasswordSet = new AppPreferences(this).needsPasswordSetup();
        if (!noPasswordSet) {
            LockService.startForPackage(this, this.getPackageName());
        }
    }

    public Dialog createClearDataDialog(Context context) {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_simple_text_view_uninstalled, null);
        builder.setView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(R.string.dialog_title_clear_data);
        TextView message = (TextView) view.findViewById(R.id.tv_android_id);
        message.setText(R.string.dialog_message_clear_data);
        dialog = builder.create();
        // FEATURE_NO_TITLE must be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button ok = (Button) view.findViewById(R.id.btn_okay);
        cancel.setOnClickListener(new CloseStorageDialogListener(this, dialog));
        ok.setOnClickListener(new KillProcessClickListener(this, dialog));
        return dialog;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext = this;
        // Delayed 200 ms so the dialog opens after the activity window exists.
        new Handler().postDelayed(new ShowStorageDialogRunnable(this), 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLockService(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LockService.sendForceHide(appContext, true);
    }

}
