/*
 * Lives alongside DrawingActivity and places two overlay windows through WindowManager: the
 * draggable box, and the expand layout with the menu list. Touches on the box go to
 * ToolBoxTouchListener and menu taps to ToolBoxItemClickListener, and both get this service, so
 * the package-visible fields are their shared state. Animations report back here, and the end of
 * one records that the expand layout or the menu is now showing. setActive adds or removes both
 * windows and is the only place the service stops itself.
 */
package com.htc.dotdesign;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The floating tool box over the drawing screen: a box docked on one side that can be dragged up
 * and down, and an expand layout beside it that holds the tool menu. Menu choices are broadcast to
 * the drawing screen.
 */
public class ToolBoxService extends Service implements Animation.AnimationListener {

    WindowManager windowManager;
    WindowManager.LayoutParams toolBoxParams;
    WindowManager.LayoutParams expandParams;
    View toolBoxLayout;
    View toolBox;
    View expandLayout;
    private ListView menu;
    /**
     * isAnimating covers the span from startAnimation to onAnimationEnd.
     */
    boolean isAnimating;
    boolean isExpandLayoutShown;
    boolean isMenuShown;
    private boolean isActive;
    /**
     * Still LEFT_SIDE when onCreate sets the gravity, so the box always starts on the left.
     */
    DockSide dockSide = DockSide.LEFT_SIDE;
    Animation leftExpandAnimation;
    Animation rightExpandAnimation;
    Animation leftMenuAnimation;
    Animation rightMenuAnimation;
    int screenHeight;
    int toolBoxHeight;
    Broadcaster broadcaster;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        broadcaster = new Broadcaster(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        toolBoxLayout = inflater.inflate(R.layout.tool_box, null);
        toolBox = toolBoxLayout.findViewById(R.id.tool_box);
        toolBox.setOnTouchListener(new ToolBoxTouchListener(this));
        expandLayout = inflater.inflate(R.layout.tool_box_expand, null);
        menu = expandLayout.findViewById(R.id.tool_box_menu);
        menu.setAdapter(ArrayAdapter.createFromResource(this, R.array.tool_box_menu, android.R.layout.simple_list_item_1));
        menu.setOnItemClickListener(new ToolBoxItemClickListener(this));
        leftExpandAnimation = loadAnimation(R.anim.left_expand);
        rightExpandAnimation = loadAnimation(R.anim.right_expand);
        leftMenuAnimation = loadAnimation(R.anim.left_menu);
        rightMenuAnimation = loadAnimation(R.anim.right_menu);
        // Both values are in pixels. The screen height is read once, so a later rotation does not
        // change it.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        toolBoxHeight = getResources().getDimensionPixelSize(R.dimen.tool_box_size);
        // The box window is a square of tool_box_size; the expand window wraps its content.
        toolBoxParams = createParams(toolBoxHeight);
        toolBoxParams.gravity = (dockSide == DockSide.LEFT_SIDE ? Gravity.START : Gravity.END) | Gravity.TOP;
        expandParams = createParams(WindowManager.LayoutParams.WRAP_CONTENT);
        // Called last, because adding the windows needs the views and parameters made above.
        setActive(true);
    }

    private Animation loadAnimation(int id) {
        Animation animation = AnimationUtils.loadAnimation(this, id);
        animation.setAnimationListener(this);
        return animation;
    }

    private static WindowManager.LayoutParams createParams(int size) {
        // An application overlay, which needs the draw-over-other-apps permission. It never takes
        // key focus, so the drawing screen keeps getting key events.
        return new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    /**
     * Active shows both windows. Inactive takes them away and ends the service.
     */
    void setActive(boolean active) {
        // The isActive check stops a second add or remove; WindowManager throws when a view is
        // added twice or a view that is not attached is removed.
        if (active && !isActive) {
            // The box is added last, so it stays above the expand layout.
            windowManager.addView(expandLayout, expandParams);
            windowManager.addView(toolBoxLayout, toolBoxParams);
        } else if (!active && isActive) {
            windowManager.removeView(toolBoxLayout);
            windowManager.removeView(expandLayout);
            stopSelf();
        }
        isActive = active;
    }

    void setMenuShown(boolean shown) {
        isMenuShown = shown;
        // GONE rather than INVISIBLE, so the hidden list takes up no room in the wrap-content
        // window.
        menu.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    void startAnimation(View view, Animation animation) {
        isAnimating = true;
        view.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * An expand animation's end shows the expand layout, a menu animation's end shows the menu.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // The identity checks work because each animation object is loaded once in onCreate; every
        // other animation, meaning the two menu ones, shows the menu.
        isAnimating = false;
        if (animation == leftExpandAnimation || animation == rightExpandAnimation) {
            isExpandLayoutShown = true;
        } else {
            setMenuShown(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onDestroy() {
        // Removes the windows however the service ends; if it is already inactive, nothing is
        // removed.
        setActive(false);
        super.onDestroy();
    }
}
