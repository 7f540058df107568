package com.fennodex.fastapplocker.ui;

/**
 * Runs 300 ms after a broadcast and calls MainActivity.showNoticeLockerServiceOff.
 */
class DelayedBroadcastRunnable implements Runnable {

    final DelayedBroadcastReceiver receiver;

    DelayedBroadcastRunnable(DelayedBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.showNoticeLockerServiceOff();
    }

}
