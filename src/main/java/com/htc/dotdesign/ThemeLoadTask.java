/*
 * Reloads the main page's items off the UI thread. onPreExecute shows the loading state, and
 * doInBackground calls the page's loadItems unless the page is already destroyed. onPostExecute
 * shows or hides the empty view by item count, then refreshes the page's views and notifies its
 * adapter. The String result is always null and carries no data.
 */
package com.htc.dotdesign;

import android.os.AsyncTask;
import android.view.View;

@SuppressWarnings("unused")
class ThemeLoadTask extends AsyncTask<String, Integer, String> {

    final MainPage page;

    ThemeLoadTask(final MainPage page) {
        this.page = page;
    }

    protected String loadInBackground(final String... params) {
        if (!page.isDestroyed()) {
            page.loadItems();
        }
        return null;
    }

    protected void refreshList(final String result) {
        // If the page was destroyed while loading, or has no empty view, the whole refresh is
        // skipped, including the adapter notification.
        if (!page.isDestroyed() && page.emptyView != null) {
            if (page.items == null || page.items.size() == 0) {
                page.emptyView.setVisibility(View.VISIBLE);
            }
            else {
                page.emptyView.setVisibility(View.GONE);
            }
            page.refreshViews();
            if (page.adapter != null) {
                page.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        page.showLoading();
    }

    @Override
    protected String doInBackground(final String... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(final String result) {
        refreshList(result);
    }
}
