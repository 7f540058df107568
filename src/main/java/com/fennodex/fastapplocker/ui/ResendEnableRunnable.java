/*
 * Runs 5 seconds after SendCodeClickListener sends a code, re-enabling its send button and
 * relabeling it with the resend string.
 */
package com.fennodex.fastapplocker.ui;

import com.vnnewsolutions.applockpro.R;

class ResendEnableRunnable implements Runnable {

    final SendCodeClickListener listener;

    ResendEnableRunnable(SendCodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.sendButton.setEnabled(true);
        listener.sendButton.setText(listener.context.getResources().getString(
                R.string.resend));
    }

}
