/*
 * Turns a tap on a lock-style tile into a ChangePasswordActivity launch. It passes a LockExtra
 * holding the chosen mode and style, and starts the activity for a result with request code 500 so
 * the result comes back to PasswordGridFragment.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennodex.fastapplocker.lock.LockExtra;
import com.fennodex.fastapplocker.lock.LockService;

class PasswordGridClickListener implements AdapterView.OnItemClickListener {

    final PasswordGridFragment fragment;

    PasswordGridClickListener(PasswordGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Items alternate between the two lock types, two per style
        int mode;
        if (position % 2 == 0) {
            mode = 1;
        } else {
            mode = 2;
        }

        Intent intent = new Intent(fragment.getActivity(), ChangePasswordActivity.class);
        LockExtra extra = new LockExtra(fragment.getActivity());
        extra.mode = mode;
        // Example: position 5 gives mode 2 (odd) and selectorType 2, matching pt_style_2 in
        // PasswordGridAdapter.
        extra.selectorType = position / 2;
        intent.putExtra(LockService.EXTRA_OPTIONS, extra);
        fragment.startActivityForResult(intent, 500);
    }

}
