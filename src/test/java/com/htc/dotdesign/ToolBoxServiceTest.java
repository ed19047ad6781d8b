/*
 * Checks the floating tool box service on its own. Touches on the box either drag it up and down
 * within the screen or, if it does not move, count as taps that step through the expanded and menu
 * states. Menu clicks are announced as broadcasts. The tests read the service's fields directly
 * after each event.
 */
package com.htc.dotdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxServiceTest {

    private ToolBoxService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(ToolBoxService.class).create().get();
    }

    private void touch(int action, float y) {
        // x stays fixed at 10, and only y matters to these tests.
        service.toolBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** A tap, then time for any animation that it starts to end. */
    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_UP, 100);
        // A second of looper time lets any started animation finish, so isAnimating is false
        // before the next touch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Intent choose(int position) {
        ((ListView) service.expandLayout.findViewById(R.id.tool_box_menu)).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one this click sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void dragMovesTheBoxWithinTheScreen() {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 150);
        // The box moves by the finger's delta, so 150 minus 100 gives y 50.
        assertEquals(50, service.toolBoxParams.y);
        touch(MotionEvent.ACTION_MOVE, -1000);
        // A move far above the screen clamps to 0, and a move far below clamps to screenHeight
        // minus toolBoxHeight.
        assertEquals(0, service.toolBoxParams.y);
        touch(MotionEvent.ACTION_MOVE, 100000);
        touch(MotionEvent.ACTION_UP, 100000);
        assertEquals(service.screenHeight - service.toolBoxHeight, service.toolBoxParams.y);
        // The clamped y is also applied to the attached window layout, not only stored in the
        // params field.
        assertEquals(service.toolBoxParams.y, ((android.view.WindowManager.LayoutParams) service.toolBoxLayout.getLayoutParams()).y);
        // The drag ends without counting as a tap.
        assertFalse(service.isAnimating);
        assertEquals(View.GONE, service.expandLayout.getVisibility());
    }

    @Test
    public void tapsOpenTheExpandLayoutThenPopAndCloseTheMenu() {
        // The first tap opens the expand layout, the second shows the menu, and the third hides
        // the menu while the layout stays open.
        tap();
        assertEquals(View.VISIBLE, service.expandLayout.getVisibility());
        assertTrue(service.isExpandLayoutShown);
        assertFalse(service.isMenuShown);
        tap();
        assertTrue(service.isMenuShown);
        assertFalse(service.isAnimating);
        tap();
        assertFalse(service.isMenuShown);
        assertTrue(service.isExpandLayoutShown);
    }

    @Test
    public void menuItemsAreBroadcastAndExitEndsTheService() {
        tap();
        tap();
        // Item 2 goes out with the menu function and the name set_theme, and the menu closes while
        // the box stays attached.
        Intent sent = choose(2);
        assertEquals("tool_bar_action_status", sent.getAction());
        assertEquals(ToolFunction.Fun_Menu, sent.getSerializableExtra("curr_func"));
        assertEquals("set_theme", sent.getStringExtra("menu_item"));
        assertFalse(service.isMenuShown);
        assertTrue(service.toolBoxLayout.isAttachedToWindow());

        // Exit stops the service and removes both of its views from the window.
        assertEquals("exit", choose(4).getStringExtra("menu_item"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.toolBoxLayout.isAttachedToWindow());
        assertFalse(service.expandLayout.isAttachedToWindow());
    }
}
