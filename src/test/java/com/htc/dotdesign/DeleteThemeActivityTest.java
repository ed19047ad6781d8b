/*
 * Drives DeleteThemeActivity against three saved themes made as empty private files, with
 * ThemeLoadTask running inline. It checks marking by tap and by menu, the button's label and
 * enabled state, and that a delete removes all three files of a theme and refreshes MainPage
 * through its 103 result.
 */
package com.htc.dotdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DeleteThemeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void saveThreeThemes() throws IOException {
        // Paused AsyncTasks run on the calling thread, so the theme lists are loaded before each
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String prefix : new String[] { "1000_", "2000_", "3000_" }) {
            MainPageTest.saveThumb(app, prefix);
            // Empty files are enough, since only their existence is checked.
            app.openFileOutput(prefix + "original.png", 0).close();
            app.openFileOutput(prefix + "color", 0).close();
        }
    }

    @Test
    public void tapsAndMenuMarkThemesForTheDeleteButton() {
        DeleteThemeActivity activity = Robolectric.buildActivity(DeleteThemeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.footer.getVisibility());
        assertFalse(activity.deleteButton.isEnabled());

        // Positions are in display order, newest first: position 0 is 3000_ and position 2 is
        // 1000_.
        activity.gridView.performItemClick(null, 0, 0);
        activity.gridView.performItemClick(null, 2, 2);
        assertEquals("Delete(2)", activity.deleteButton.getText().toString());
        assertTrue(activity.deleteButton.isEnabled());
        activity.gridView.performItemClick(null, 0, 0);
        assertEquals("Delete(1)", activity.deleteButton.getText().toString());

        // Menu item 1 marks every theme, and item 2 clears all the marks.
        shadowOf(activity).clickMenuItem(1);
        assertEquals("Delete(3)", activity.deleteButton.getText().toString());
        shadowOf(activity).clickMenuItem(2);
        assertEquals("Delete", activity.deleteButton.getText().toString());
        assertFalse(activity.deleteButton.isEnabled());
    }

    @Test
    public void deletedThemesLeaveTheFilesAndTheMainPage() {
        MainPage page = MainPageTest.launch(app);
        shadowOf(page).clickMenuItem(2);
        // This intent is the one MainPage started under 103, so receiveResult below matches it.
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        DeleteThemeActivity activity = Robolectric.buildActivity(DeleteThemeActivity.class, started.intent).setup().get();

        // Position 0 is the newest theme, 3000_, so its thumb, original and color files go while
        // 2000_'s stay.
        activity.gridView.performItemClick(null, 0, 0);
        activity.deleteButton.performClick();
        assertFalse(app.getFileStreamPath("3000_thumb.png").exists());
        assertFalse(app.getFileStreamPath("3000_original.png").exists());
        assertFalse(app.getFileStreamPath("3000_color").exists());
        assertTrue(app.getFileStreamPath("2000_color").exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // RESULT_OK under 103 makes MainPage reload: two themes are left, with 2000_ now first.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(2, page.gridView.getAdapter().getCount());
        assertEquals("2000_", page.items.get(0).getTitle());
    }
}
