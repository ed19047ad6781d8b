/*
 * Starts the intent stored in the tapped item of the main page's list with request code 102. A
 * position at or past the end of that list starts nothing and only logs a debug message.
 */
package com.htc.dotdesign;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class MainPageItemClickListener implements AdapterView.OnItemClickListener {

    final MainPage page;

    MainPageItemClickListener(final MainPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (position < page.items.size()) {
            TemplateItem item = page.items.get(position);
            page.startActivityForResult(item.getIntent(), 102);
        }
        else {
            Log.d("DotDrop", "[MainPage] Can't launch Sketch");
        }
    }
}
