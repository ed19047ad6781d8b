/*
 * Inflates the shared theme_grid layout and finds the views that the subclasses use. A subclass
 * must call super.onCreate before it touches gridView or adapter, and then sets the grid's
 * adapter, click listener and selector itself.
 */
package com.htc.dotdesign;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import java.util.Vector;

/**
 * Base of the screens that show themes or templates in a grid, with a footer of two buttons that
 * stays hidden until a subclass shows it.
 */
public class ThemeGridActivity extends Activity
{
    /**
     * Package-visible so that listeners and subclasses read it; MainPage replaces it with a new
     * Vector on each load.
     */
    Vector<TemplateItem> items = new Vector<TemplateItem>();
    ThemeGridAdapter adapter;
    GridView gridView;
    View footer;
    Button deleteButton;
    Button cancelButton;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_grid);
        gridView = findViewById(R.id.theme_grid);
        footer = findViewById(R.id.footer);
        deleteButton = findViewById(R.id.delete_button);
        cancelButton = findViewById(R.id.cancel_button);
        adapter = new ThemeGridAdapter(this, this);
    }
}
