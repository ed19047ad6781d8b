/*
 * Drives the drawing screen end to end under Robolectric. Each test starts the screen with a mode
 * extra, takes over the tool box service the screen asks for, and then acts through that service's
 * menu list, which changes or saves the screen's dot grid. The start helper stores the service in
 * the toolBox field, so choose only works after start has run in the same test. Saved themes are
 * checked through the files left in app storage, which are found by their shared name prefix.
 */
package com.htc.dotdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.htc.dotdesign.util.DotDropUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {

    /**
     * Each test gets a fresh application, so the files written by one test are not counted by the
     * next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ToolBoxService toolBox;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // This runs before every test so that share and crop URIs built later map to this test's
        // storage folder.
        Pictures.forgetProviderRoots();
    }

    /** Starts the screen and the tool box that it asks for. */
    private DrawingActivity start(Intent intent) {
        // The caller's intent carries only extras, and the target class is set here.
        intent.setClass(app, DrawingActivity.class);
        // setup() runs the lifecycle to resumed, and by then the screen has asked for its tool
        // box.
        DrawingActivity activity = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        // Robolectric records a started service without running it, so the request is checked here
        // and the service is built by hand on the next line.
        assertEquals(ToolBoxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The instance is kept in a field because choose needs its expand layout.
        toolBox = Robolectric.buildService(ToolBoxService.class).create().get();
        return activity;
    }

    /** Picks a tool box menu item: 0 clear all, 1 insert images, 2 set theme, 3 share, 4 exit. */
    private void choose(int position) {
        ((ListView) toolBox.expandLayout.findViewById(R.id.tool_box_menu)).performItemClick(null, position, position);
        // This runs whatever the click posted, so the screen has acted before the grid or the
        // files are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeSketchIsPaintedAndSavedAsATheme() {
        DrawingActivity activity = start(new Intent().putExtra("mode", DrawingMode.MODE_FREESKETCH));
        ImageView dots = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This is the centre of the dot in column 3, row 2 in image coordinates: 3.5 dot widths
        // across and 2.5 down.
        float[] point = { 3.5f * DrawingActivity.DOT_SIZE, 2.5f * DrawingActivity.DOT_SIZE };
        // The point goes through the matrix the ImageView draws with, so the touch lands on that
        // dot whatever scaling the view applies.
        dots.getImageMatrix().mapPoints(point);
        dots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        // The grid is indexed [row][column], so the touch shows at [2][3] and the dot to its right
        // stays blank.
        assertEquals(DrawingActivity.BRUSH, activity.holder.getGrid()[2][3]);
        assertEquals(DrawingActivity.BLANK, activity.holder.getGrid()[2][4]);

        choose(2);
        List<File> thumbs = DotDropUtil.listThumbnails(app.getFilesDir());
        assertEquals(1, thumbs.size());
        // All files of one theme share a prefix, and stripping the thumbnail suffix leaves that
        // prefix for the original and color files.
        String prefix = thumbs.get(0).getName().replace("thumb.png", "");
        assertTrue(app.getFileStreamPath(prefix + "original.png").exists());
        assertEquals(DrawingActivity.BRUSH, DotDropUtil.loadTemplateData(prefix + "color", app).getGrid()[2][3]);
    }

    @Test
    public void savedThemeOpensWithItsGridAndIsSavedUnderItsPrefix() throws Exception {
        IntMatrixHolder saved = new IntMatrixHolder();
        // A ROWS by COLUMNS grid in which [5][6] is the only non-zero cell.
        saved.setGrid(new int[DrawingActivity.ROWS][DrawingActivity.COLUMNS]);
        saved.getGrid()[5][6] = Color.RED;
        // The grid is written under 1234_ plus color, the naming that loadTemplateData reads back;
        // mode 0 is private.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("1234_color", 0))) {
            out.writeObject(saved);
        }
        DrawingActivity activity = start(new Intent().putExtra("mode", DrawingMode.MODE_THEME).putExtra("prefix", "1234_"));
        assertEquals(Color.RED, activity.holder.getGrid()[5][6]);

        choose(2);
        List<File> thumbs = DotDropUtil.listThumbnails(app.getFilesDir());
        assertEquals(1, thumbs.size());
        // A theme opened from a prefix is saved under that same prefix, so the only thumbnail
        // carries 1234_.
        assertEquals("1234_thumb.png", thumbs.get(0).getName());
    }

    @Test
    public void menuClearsInsertsSharesAndExits() throws Exception {
        DrawingActivity activity = start(new Intent().putExtra("mode", DrawingMode.MODE_FREESKETCH));
        // The cell is set directly on the screen's grid so that clear all has something to erase.
        activity.holder.getGrid()[1][1] = Color.RED;
        choose(0);
        assertEquals(DrawingActivity.BLANK, activity.holder.getGrid()[1][1]);

        // Insert images asks for a gallery pick with code 100, and the pick's answer leads to a
        // crop request with code 105.
        choose(1);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Pictures.picked(app));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(105, crop.requestCode);
        // The crop result carries no data, so the cropped file must be written before the result
        // arrives.
        Pictures.cropped(Color.GREEN);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // A solid green crop turns every dot green, so checking the corner dot is enough.
        assertEquals(Color.GREEN, activity.holder.getGrid()[0][0]);

        choose(3);
        // Share starts a chooser, and the real send intent sits inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.htc.dotdesign.fileprovider/share/share.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The stream URI maps through the file provider to share.png in the external files folder,
        // which must hold data.
        assertTrue(new File(activity.getExternalFilesDir(null), "share.png").length() > 0);

        // Exit both finishes the screen and stops the tool box service.
        choose(4);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(toolBox).isStoppedBySelf());
    }
}
