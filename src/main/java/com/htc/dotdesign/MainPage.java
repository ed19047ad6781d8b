/*
 * Lists the saved themes, whose thumbnails ThemeLoadTask reads, and runs the chain of request
 * codes behind a new design. The options menu opens either a choice dialog or the delete screen.
 * Each gallery, camera, crop or template result comes back to onActivityResult, which either
 * passes it to the next step or starts DrawingActivity in the matching mode under 102. A return
 * from drawing, or a confirmed delete, reloads the grid.
 */
package com.htc.dotdesign;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.htc.dotdesign.util.DotDropUtil;

import java.io.File;
import java.util.Vector;

/**
 * The launcher screen: the saved themes in a grid, newest first, and the ways to a new design and
 * to the delete screen.
 */
public class MainPage extends ThemeGridActivity
{
    AlertDialog dialog;
    View emptyView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new MainPageItemClickListener(this));
        gridView.setSelector(R.drawable.grid_selector);
        new ThemeLoadTask(this).execute();
    }

    /**
     * Runs off the UI thread: builds a new list from the saved thumbnails, each item opening its
     * theme in DrawingActivity.
     */
    void loadItems()
    {
        Vector<TemplateItem> loaded = new Vector<TemplateItem>();
        for (File thumbnail : DotDropUtil.listThumbnails(getFilesDir())) {
            // The prefix is the name up to its first underscore, plus the underscore:
            // 1000_thumb.png gives 1000_, the prefix that saveTheme also used for the original and
            // color files.
            String prefix = thumbnail.getName().split("_")[0] + "_";
            TemplateItem item = new TemplateItem();
            item.setPreview(BitmapFactory.decodeFile(thumbnail.getAbsolutePath()));
            item.setTitle(prefix);
            Intent intent = new Intent(this, DrawingActivity.class);
            intent.putExtra("mode", DrawingMode.MODE_THEME);
            intent.putExtra("prefix", prefix);
            item.setIntent(intent);
            // The thumbnails come oldest first.
            loaded.add(0, item);
        }
        // Inserting each item at index 0 reverses the order, so 1000_, 2000_, 3000_ show as 3000_,
        // 2000_, 1000_. Replacing the field with a fresh list also drops themes whose files are
        // gone.
        items = loaded;
    }

    void showLoading()
    {
        loadingView.setVisibility(View.VISIBLE);
    }

    void refreshViews()
    {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item 1 goes in the action bar when there is room, and item 2 stays in the overflow.
        // onOptionsItemSelected switches on these ids.
        menu.add(0, 1, 1, R.string.menu_new_design).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 2, 2, R.string.title_delete_theme);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 1) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.menu_new_design)
                    .setItems(R.array.new_design_choices, new MainPageDialogClickListener(this))
                    .setOnCancelListener(new MainPageDialogCancelListener(this))
                    .show();
        } else if (item.getItemId() == 2) {
            startActivityForResult(new Intent(this, DeleteThemeActivity.class), 103);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request codes: 100 gallery, 101 camera, 102 drawing, 103 delete screen, 104 and 105 crops,
     * 106 template screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // DrawingActivity never sets a result, so code 102 reloads whatever resultCode is; a
        // delete reloads only on RESULT_OK.
        if (requestCode == 102 || (requestCode == 103 && resultCode == RESULT_OK)) {
            new ThemeLoadTask(this).execute();
        } else if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, DrawingActivity.class);
            switch (requestCode) {
                case 100:
                    // Gallery and camera results go on to the crop step instead of straight to
                    // drawing.
                    DotDropUtil.handleCropResult(this, data);
                    return;
                case 101:
                    DotDropUtil.launchCropActivity(this, data);
                    return;
                case 104:
                // Both crop codes read the picture from the fixed temp file, so no data is
                // forwarded.
                case 105:
                    intent.putExtra("mode", DrawingMode.MODE_PICTURE);
                    break;
                case 106:
                    intent.putExtra("mode", DrawingMode.MODE_TEMPLATE);
                    // The asset path chosen in DotDesignTemplate is forwarded unchanged.
                    intent.putExtra("template", data.getStringExtra("template"));
                    break;
                default:
                    return;
            }
            // Started for a result, so that its return reaches the 102 branch above and refreshes
            // the theme list.
            startActivityForResult(intent, 102);
        }
    }
}
