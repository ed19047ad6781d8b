/*
 * Adds one item per template asset, each with its decoded preview, its file name as title and a
 * result intent. A tap hands that intent back to MainPage.
 */
package com.htc.dotdesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.htc.dotdesign.util.DotDropUtil;

import java.io.IOException;

/**
 * Shows the template images in the assets' templates folder. A tap returns RESULT_OK with the
 * chosen asset's path in the "template" extra.
 */
public class DotDesignTemplate extends ThemeGridActivity implements AdapterView.OnItemClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            // The intent names no target: it only carries the asset path back as result data,
            // which MainPage reads under request code 106.
            for (String name : getAssets().list("templates")) {
                TemplateItem item = new TemplateItem();
                item.setPreview(DotDropUtil.loadBitmapFromAsset(getAssets(), "templates/" + name));
                item.setTitle(name);
                item.setIntent(new Intent().putExtra("template", "templates/" + name));
                items.add(item);
            }
        } catch (IOException e) {
            // If listing fails, the items added so far stay and the grid still gets its adapter
            // below.
            e.printStackTrace();
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(R.drawable.grid_selector);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        setResult(RESULT_OK, items.get(position).getIntent());
        finish();
    }
}
