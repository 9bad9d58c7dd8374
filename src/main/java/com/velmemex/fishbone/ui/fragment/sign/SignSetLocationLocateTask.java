/*
 * Delayed task that, once it runs, starts the set-location fragment's location manager through
 * initLocationManager; the delay in milliseconds is passed to DelayedTask.
 */
package com.velmemex.fishbone.ui.fragment.sign;

import app.util.DelayedTask;

class SignSetLocationLocateTask extends DelayedTask {

    final SignSetLocationFragment fragment;

    SignSetLocationLocateTask(SignSetLocationFragment fragment, long delayMillis) {
        super(delayMillis);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.initLocationManager();
    }
}
