/*
 * Keeps the context that sends the broadcasts for as long as this object lives.
 */
package com.htc.dotdesign;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the tool box's reports to the drawing screen as broadcasts that stay inside this app.
 */
class Broadcaster {

    private final Context context;

    Broadcaster(final Context context) {
        this.context = context;
    }

    void send(final Intent intent) {
        // Setting the package narrows delivery to receivers in this app. The caller's intent
        // object is changed by this call.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
