/*
 * Responds to a choice in the main page's dialog by first dismissing it and clearing the page's
 * dialog field, then starting the screen for the chosen index. Index 0 opens DotDesignTemplate
 * with request code 106, and index 1 opens DrawingActivity in free-sketch mode with code 102.
 * Indices 2 and 3 hand off to DotDropUtil to pick an image from the gallery or the camera. Any
 * other index only closes the dialog.
 */
package com.htc.dotdesign;

import android.content.DialogInterface;
import android.content.Intent;

import com.htc.dotdesign.util.DotDropUtil;

class MainPageDialogClickListener implements DialogInterface.OnClickListener {

    final MainPage page;

    MainPageDialogClickListener(final MainPage page) {
        this.page = page;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (page.dialog != null) {
            page.dialog.dismiss();
            page.dialog = null;
        }
        switch (which) {
            case 0:
                Intent intent = new Intent(page, DotDesignTemplate.class);
                page.startActivityForResult(intent, 106);
                break;
            case 1:
                intent = new Intent(page, DrawingActivity.class);
                intent.putExtra("mode", DrawingMode.MODE_FREESKETCH);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                page.startActivityForResult(intent, 102);
                break;
            case 2:
                DotDropUtil.selectTemplateFromGallery(page);
                break;
            case 3:
                DotDropUtil.selectTemplateFromCamera(page);
                break;
        }
    }
}
