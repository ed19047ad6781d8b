/*
 * Works on DeleteThemeActivity's own items and adapter at the moment of the click. After flipping
 * the item's mark it redraws the grid and calls updateDeleteButton, which relabels the button with
 * the count of marked themes, such as Delete(2).
 */
package com.htc.dotdesign;

import android.view.View;
import android.widget.AdapterView;

class ThemeDeleteItemClickListener implements AdapterView.OnItemClickListener {

    final DeleteThemeActivity activity;

    ThemeDeleteItemClickListener(final DeleteThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A tap toggles the item's mark for deletion.
        TemplateItem item = activity.items.get(position);
        item.setDeletable(!item.isDeletable());
        activity.adapter.notifyDataSetChanged();
        activity.updateDeleteButton();
    }
}
