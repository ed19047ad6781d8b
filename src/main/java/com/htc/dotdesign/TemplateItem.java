/*
 * Holds one grid entry's display data: a preview bitmap, a title, the intent to launch when the
 * entry is chosen, and whether it may be deleted. ThemeGridAdapter reads the title, preview and
 * deletable flag to fill a cell. MainPageItemClickListener starts the entry's intent.
 */
package com.htc.dotdesign;

import android.content.Intent;
import android.graphics.Bitmap;

class TemplateItem {

    private Bitmap preview;
    private Bitmap thumbnail;
    private Intent intent;
    private String title;
    private boolean deletable;

    /**
     * The intent stays null until setIntent is called.
     */
    public TemplateItem() {
        preview = null;
        thumbnail = null;
        title = null;
        deletable = false;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public void setIntent(final Intent intent) {
        this.intent = intent;
    }

    public void setPreview(final Bitmap preview) {
        this.preview = preview;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setDeletable(final boolean deletable) {
        this.deletable = deletable;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDeletable() {
        return deletable;
    }
}
