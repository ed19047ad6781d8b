/*
 * Keeps a ROWS x COLUMNS matrix of ARGB colors in holder and redraws it as circles on an ImageView
 * after every change. onCreate starts from a blank grid and, according to the "mode" extra, loads
 * a saved theme, an asset template or the cropped picture before the first refresh. Touches set
 * dots to BRUSH. The floating ToolBoxService is started here and stopped in onDestroy, and it
 * sends menu choices back as broadcasts that onMenuItem handles. Saving writes a rendered image, a
 * thumbnail and the serialized holder under one prefix.
 */
package com.htc.dotdesign;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.htc.dotdesign.util.DotDropUtil;
import com.htc.dotviewprocessing.DotViewProcessor;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * The design screen: a grid of dots, one ARGB color each, painted by touch and driven by the
 * floating tool box's menu.
 */
public class DrawingActivity extends Activity implements View.OnTouchListener
{
    /**
     * The grid's size: the matrix is [ROWS][COLUMNS] and is indexed row first.
     */
    static final int COLUMNS = 27;
    static final int ROWS = 48;
    /** Size in pixels of one dot's cell in the saved original image. */
    static final int DOT_SIZE = 16;
    /**
     * BLANK fills a cleared grid; BRUSH is the only color a touch paints.
     */
    static final int BLANK = Color.BLACK;
    static final int BRUSH = Color.WHITE;

    /**
     * Holds the live matrix. Touch and load code write through getGrid(), and saveTheme serializes
     * the whole holder.
     */
    final IntMatrixHolder holder = new IntMatrixHolder();
    /** The theme's file prefix: given when editing a saved theme, made on the first save. */
    private String prefix;
    private ImageView dotView;

    private final BroadcastReceiver toolBoxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that report the menu tool are handled; the chosen item's name is in
            // the "menu_item" extra.
            if (intent.getSerializableExtra("curr_func") == ToolFunction.Fun_Menu) {
                onMenuItem(intent.getStringExtra("menu_item"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dotView = new ImageView(this);
        dotView.setOnTouchListener(this);
        setContentView(dotView);

        // Clearing first means a null mode, MODE_FREESKETCH, a null saved theme or a null image
        // all still leave a full BLANK grid.
        clearGrid();
        Intent intent = getIntent();
        DrawingMode mode = (DrawingMode) intent.getSerializableExtra("mode");
        if (mode == DrawingMode.MODE_THEME) {
            prefix = intent.getStringExtra("prefix");
            IntMatrixHolder saved = DotDropUtil.loadTemplateData(prefix + "color", this);
            if (saved != null) {
                holder.setGrid(saved.getGrid());
            }
        } else if (mode == DrawingMode.MODE_TEMPLATE) {
            loadImage(DotDropUtil.loadBitmapFromAsset(getAssets(), intent.getStringExtra("template")));
        } else if (mode == DrawingMode.MODE_PICTURE) {
            loadCroppedPicture();
        }
        refresh();

        // The receiver is not exported, and Broadcaster sets this app's package, so the tool box's
        // broadcasts still reach it.
        registerReceiver(toolBoxReceiver, new IntentFilter("tool_bar_action_status"), RECEIVER_NOT_EXPORTED);
        startService(new Intent(this, ToolBoxService.class));
    }

    private void clearGrid()
    {
        int[][] grid = new int[ROWS][COLUMNS];
        for (int[] row : grid) {
            // A new int array holds zeros, which would be transparent black; BLANK is opaque
            // black, so every cell is set to it.
            Arrays.fill(row, BLANK);
        }
        holder.setGrid(grid);
    }

    /**
     * Turns an image into the grid's colors. A missing image leaves the grid as it is.
     */
    private void loadImage(Bitmap image)
    {
        Bitmap dots = new DotViewProcessor().processBitmap(image, COLUMNS, ROWS);
        if (dots != null) {
            int[][] grid = holder.getGrid();
            for (int row = 0; row < ROWS; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    // Bitmap coordinates are (x, y), so the column comes before the row here.
                    grid[row][column] = dots.getPixel(column, row);
                }
            }
        }
    }

    /** The crop intents write the cropped picture to dotdroptemp.png in external storage. */
    private void loadCroppedPicture()
    {
        File file = new File(Environment.getExternalStorageDirectory(), "dotdroptemp.png");
        loadImage(DotDropUtil.loadBitmapFile(file.getAbsolutePath()));
    }

    /** Draws each dot as a circle in its DOT_SIZE cell. */
    private Bitmap drawDots()
    {
        // Each dot gets a DOT_SIZE square, so the image is 27 x 16 = 432 by 48 x 16 = 768 pixels.
        Bitmap bitmap = Bitmap.createBitmap(COLUMNS * DOT_SIZE, ROWS * DOT_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[][] grid = holder.getGrid();
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                paint.setColor(grid[row][column]);
                // A radius of 0.4 cells is 6.4 pixels, which leaves a gap of 3.2 pixels of dark
                // gray between neighbouring circles.
                canvas.drawCircle((column + 0.5f) * DOT_SIZE, (row + 0.5f) * DOT_SIZE, DOT_SIZE * 0.4f, paint);
            }
        }
        return bitmap;
    }

    private void refresh()
    {
        dotView.setImageBitmap(drawDots());
    }

    /** Paints the dot under the finger, found through the image's placement on the view. */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The ImageView scales and offsets the bitmap, so the touch point is mapped back into
        // bitmap pixels through the inverse image matrix before dividing. For example, the bitmap
        // point (40, 70) falls in column 2, row 4.
        Matrix inverse = new Matrix();
        dotView.getImageMatrix().invert(inverse);
        float[] point = { event.getX(), event.getY() };
        inverse.mapPoints(point);
        int column = (int) (point[0] / DOT_SIZE);
        int row = (int) (point[1] / DOT_SIZE);
        // The cast truncates toward zero, so points between -16 and 0 would give index 0, and the
        // sign checks reject them. Dots that are already BRUSH are skipped, which avoids a redraw
        // for every move event.
        if (point[0] >= 0 && point[1] >= 0 && column < COLUMNS && row < ROWS
                && holder.getGrid()[row][column] != BRUSH) {
            holder.getGrid()[row][column] = BRUSH;
            refresh();
        }
        // Returning true keeps the gesture's later move events coming to this listener, so
        // dragging paints a trail.
        return true;
    }

    void onMenuItem(String item)
    {
        if ("clear_all".equals(item)) {
            clearGrid();
            refresh();
        } else if ("insert_images".equals(item)) {
            DotDropUtil.selectTemplateFromGallery(this);
        } else if ("set_theme".equals(item)) {
            saveTheme();
        } else if ("share".equals(item)) {
            DotDropUtil.saveShareImage(drawDots(), this);
            File file = new File(getExternalFilesDir(null), "share.png");
            // The chooser gets a content URI for share.png in the app's external files directory,
            // which the FileProvider authority must cover. The read grant lets the receiving app
            // open it.
            Uri uri = FileProvider.getUriForFile(this, "com.htc.dotdesign.fileprovider", file);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        } else if ("exit".equals(item)) {
            finish();
        }
    }

    /**
     * Writes the theme's three files: the dots as prefix + "original.png", a quarter-size
     * prefix + "thumb.png", and the grid as prefix + "color".
     */
    private void saveTheme()
    {
        // A theme opened in MODE_THEME keeps its prefix, so saving overwrites its files. Otherwise
        // the first save makes a prefix and later saves reuse it.
        if (prefix == null) {
            prefix = DotDropUtil.generateTimestampPrefix();
        }
        Bitmap original = drawDots();
        DotDropUtil.saveBitmapToFile(this, original, prefix + "original.png");
        // A quarter size with filtering: 108 x 192 pixels for the 432 x 768 image.
        Bitmap thumb = Bitmap.createScaledBitmap(original, original.getWidth() / 4, original.getHeight() / 4, true);
        DotDropUtil.saveBitmapToFile(this, thumb, prefix + "thumb.png");
        // MODE_THEME reads this file back with loadTemplateData. An IOException is only logged,
        // and the two images already written stay.
        try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(prefix + "color", MODE_PRIVATE))) {
            out.writeObject(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Request codes: 100 gallery, 105 crop of the picked picture. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A gallery pick goes to handleCropResult, and
        // the crop's result under 105 reloads the picture into the grid and redraws it.
        if (resultCode == RESULT_OK && requestCode == 100) {
            DotDropUtil.handleCropResult(this, data);
        } else if (resultCode == RESULT_OK && requestCode == 105) {
            loadCroppedPicture();
            refresh();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The receiver and the tool box live only as long as this activity.
        unregisterReceiver(toolBoxReceiver);
        stopService(new Intent(this, ToolBoxService.class));
        super.onDestroy();
    }
}
