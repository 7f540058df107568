/*
 * Handles the save button of SelectAppsActivity in two steps: the adapter's filter is cleared now,
 * and the save runs later in SaveSelectionRunnable, which reaches the activity through this
 * listener's field.
 */
package com.fennodex.fastapplocker.ui;

import android.os.Handler;
import android.view.View;

/**
 * Clears the search filter, then saves the selection and closes the screen.
 */
class SaveClickListener implements View.OnClickListener {

  final SelectAppsActivity activity;

  SaveClickListener(SelectAppsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.appListAdapter.getFilter().filter("");
    // Give the filter time to reset before the selection is saved
    Handler handler = new Handler();
    // The Handler binds to the calling thread's looper, so the runnable runs on the UI thread
    // after 250 ms.
    handler.postDelayed(new SaveSelectionRunnable(this), 250L);
  }
}
