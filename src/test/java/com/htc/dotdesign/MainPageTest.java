/*
 * Exercises the start page. On launch it lists saved themes, found by their thumbnail files, and
 * its menu opens a four-entry dialog that leads to a blank sketch, a gallery pick or a camera
 * capture. The picture paths go through a crop request, and the page then asks for the drawing
 * screen in picture mode. The tests build that screen by hand from the captured intent to read the
 * resulting dot. The static helpers take the application as a parameter instead of using the
 * field.
 */
package com.htc.dotdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.htc.dotdesign.util.DotDropUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws ReflectiveOperationException {
        Pictures.forgetProviderRoots();
        // Background tasks run on the calling thread, so any task the page starts is done once
        // launch has idled the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the app as the launcher does. */
    static MainPage launch(Application app) {
        // Resolving the launcher entry also checks that MainPage is the declared launcher
        // activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainPage.class.getName(), intent.getComponent().getClassName());
        MainPage page = Robolectric.buildActivity(MainPage.class, intent).setup().get();
        // Runs posted work, such as the results of a background load, before the caller inspects
        // the page.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static void saveThumb(Application app, String prefix) {
        // Only the thumbnail is written, and a 4 by 4 bitmap is enough for it to be listed as a
        // theme.
        DotDropUtil.saveBitmapToFile(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), prefix + "thumb.png");
    }

    /** Opens the new-design dialog from the page's menu and picks a choice. */
    static IntentForResult choose(MainPage page, int which) {
        // Menu item id 1 opens the new-design dialog.
        shadowOf(page).clickMenuItem(1);
        assertEquals(4, page.dialog.getListView().getCount());
        page.dialog.getListView().performItemClick(null, which, which);
        // The page clears its dialog field once a choice is made.
        assertNull(page.dialog);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void startsFromTheLauncherWithThemesNewestFirst() {
        // The prefixes read as times, and the page lists the larger one first, so 2000_ becomes
        // item 0.
        saveThumb(app, "1000_");
        saveThumb(app, "2000_");
        MainPage page = launch(app);
        assertEquals(2, page.gridView.getAdapter().getCount());
        assertEquals("2000_", page.items.get(0).getTitle());
        assertEquals(View.GONE, page.emptyView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());

        // Opening a listed theme starts the drawing screen for result with code 102, in theme
        // mode, passing the theme's prefix.
        page.gridView.performItemClick(null, 0, 0);
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        assertEquals(DrawingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(DrawingMode.MODE_THEME, started.intent.getSerializableExtra("mode"));
        assertEquals("2000_", started.intent.getStringExtra("prefix"));
    }

    @Test
    public void showsTheEmptyViewWithoutThemes() {
        MainPage page = launch(app);
        assertEquals(0, page.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
    }

    @Test
    public void newDesignDialogStartsAFreeSketchOrIsCancelled() {
        MainPage page = launch(app);
        IntentForResult started = choose(page, 1);
        assertEquals(102, started.requestCode);
        assertEquals(DrawingMode.MODE_FREESKETCH, started.intent.getSerializableExtra("mode"));

        // Cancelling instead of choosing must also clear the field, but only after the main looper
        // has run the cancel callback.
        shadowOf(page).clickMenuItem(1);
        page.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.dialog);
    }

    /** Answers the crop, then opens the drawing screen that the page starts and reads a dot. */
    private int drawnColor(MainPage page, IntentForResult crop, int color) throws Exception {
        // The crop result carries no data, so the cropped file has to exist before the result is
        // delivered.
        Pictures.cropped(color);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, null);
        IntentForResult drawing = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(102, drawing.requestCode);
        assertEquals(DrawingMode.MODE_PICTURE, drawing.intent.getSerializableExtra("mode"));
        // Robolectric only records the request, so the screen is built from its intent, and a
        // solid crop makes dot [0][0] show the crop color.
        return Robolectric.buildActivity(DrawingActivity.class, drawing.intent).setup().get().holder.getGrid()[0][0];
    }

    @Test
    public void galleryPictureIsCroppedAndTurnedIntoDots() throws Exception {
        MainPage page = launch(app);
        IntentForResult pick = choose(page, 2);
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The gallery answer resolves to a file path through the seeded cursor, and the page
        // passes that file to the crop as a provider URI under the external root.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Pictures.picked(app));
        IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(105, crop.requestCode);
        assertEquals("content://com.htc.dotdesign.fileprovider/external/DCIM/pick.jpg", crop.intent.getData().toString());
        assertEquals(Color.BLUE, drawnColor(page, crop, Color.BLUE));
    }

    @Test
    public void cameraPictureIsCroppedAndTurnedIntoDots() throws Exception {
        // An activity that handles the crop action for any image type is registered here, and only
        // this test does so before the camera path sends its crop with code 104.
        ComponentName cropper = new ComponentName("com.example.crop", "com.example.crop.Crop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, filter);

        MainPage page = launch(app);
        IntentForResult capture = choose(page, 3);
        assertEquals(101, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into dotdroptemp.png in external storage, the same file that
        // Pictures.cropped later fills.
        assertEquals("content://com.htc.dotdesign.fileprovider/external/dotdroptemp.png", output.toString());

        // The capture result carries no data, so the page goes on from the output file.
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(104, crop.requestCode);
        assertEquals(Color.RED, drawnColor(page, crop, Color.RED));
    }
}
