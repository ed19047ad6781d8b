/*
 * Caches a grid cell's title, preview, delete and mask views, so ThemeGridAdapter avoids repeating
 * findViewById on recycled cells.
 */
package com.htc.dotdesign;

import android.widget.ImageView;
import android.widget.TextView;

class ThemeItemHolder {
    TextView titleView;
    ImageView previewView;
    ImageView deleteView;
    ImageView maskView;
    final ThemeGridAdapter adapter;

    ThemeItemHolder(final ThemeGridAdapter adapter) {
        this.adapter =  adapter;
    }
}
