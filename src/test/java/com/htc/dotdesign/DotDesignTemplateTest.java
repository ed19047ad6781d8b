/*
 * Follows a template from MainPage's new-design dialog through DotDesignTemplate, back to MainPage
 * and on into DrawingActivity. It checks the request code, the result extras and the grid the
 * template produces. The test assets hold two templates, and the second is templates/square.png.
 */
package com.htc.dotdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DotDesignTemplateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chosenTemplateIsTurnedIntoDotsOnTheDrawingScreen() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainPage page = MainPageTest.launch(app);
        // Choosing the dialog's first entry opens the template screen under 106.
        IntentForResult started = MainPageTest.choose(page, 0);
        assertEquals(106, started.requestCode);

        DotDesignTemplate templates = Robolectric.buildActivity(DotDesignTemplate.class, started.intent).setup().get();
        assertEquals(2, templates.gridView.getAdapter().getCount());
        assertNotNull(templates.items.get(1).getPreview());
        templates.gridView.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(templates);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // Passing the template screen's result intent to MainPage makes it start DrawingActivity
        // in MODE_TEMPLATE.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadow.getResultIntent());
        IntentForResult drawing = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DrawingMode.MODE_TEMPLATE, drawing.intent.getSerializableExtra("mode"));
        assertEquals("templates/square.png", drawing.intent.getStringExtra("template"));
        // Setting up the drawing activity runs onCreate, which turns the asset into dots.
        int[][] grid = Robolectric.buildActivity(DrawingActivity.class, drawing.intent).setup().get().holder.getGrid();
        // The placeholder is a blue square in the middle of a black picture.
        assertEquals(Color.BLUE, grid[DrawingActivity.ROWS / 2][DrawingActivity.COLUMNS / 2]);
        // The top-left cell lies in the black part of the picture, so it stays black.
        assertEquals(Color.BLACK, grid[0][0]);
    }
}
