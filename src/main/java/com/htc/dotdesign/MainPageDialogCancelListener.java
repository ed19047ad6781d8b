/*
 * Handles cancelling the main page's dialog by dismissing it and setting the page's dialog field
 * back to null, so later null checks on that field see no open dialog.
 */
package com.htc.dotdesign;

import android.content.DialogInterface;

class MainPageDialogCancelListener implements DialogInterface.OnCancelListener {

    final MainPage page;

    MainPageDialogCancelListener(final MainPage page) {
        this.page = page;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        if (page.dialog != null) {
            page.dialog.dismiss();
            page.dialog= null;
        }
    }
}
