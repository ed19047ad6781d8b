package com.htc.dotdesign;

import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch event listener to handle the tool box view's events.
 * It help the tool making double events: drag tool box and toggle tool menu.
 */
class ToolBoxTouchListener implements View.OnTouchListener {

    /**
     * The tool box service instance.
     */
    final ToolBoxService service;

    /**
     * Indicate is dragging.
     */
    private boolean dragging;

    /**
     * Indicate is moved.
     */
    private boolean moved;

    /**
     * The initial Y layout position.
     */
    private int initialY;

    /**
     * The initial touched X position.
     */
    private float downX;

    /**
     * The initial touched Y position.
     */
    private float downY;

    /**
     * The constructor of ToolBoxTouchListener.
     * @param service The service instance
     */
    ToolBoxTouchListener(ToolBoxService service) {
        this.service = service;
        this.dragging = false;
        this.moved = false;
    }

    /**
     * Handle the tool box touch event.
     * To make double functions: 
     * 1. Drag tool box view to move the position
     * 2. Touch tool box view to pop up/down the tool menu
     * @param v The touched tool box view which is parent view of the tool menu
     * @param e The touched event
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        Log.d("DotDrop", "[ToolBoxService] onTouch");
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Log.d("DotDrop", "[ToolBoxService] onTouch, ACTION_DOWN");
            //Store the first touched position
            initialY = service.toolBoxParams.y;
            // Raw coordinates are screen-based, so they stay comparable while the window itself
            // moves during the drag.
            downX = e.getRawX();
            downY = e.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            Log.d("DotDrop", "[ToolBoxService] onTouch, ACTION_UP");
            // A tap that turned into a drag ends here. Clearing both flags lets the next touch
            // count as a click again.
            if (dragging || moved) {
                moved = false;
                dragging = false;
                break;
            }
            /**
             * The finger leaves the screen and not move.
             * Check if folding animation is running. Do not do anything here if yes.
             */
            if (service.isAnimating) {
                // Taps during the folding animation are ignored rather than queued.
                break;
            }
            //If expand layout is visible, hide it and return .
            if (service.isExpandLayoutShown) {
                // With the menu open, a tap only closes it. Otherwise a tap on the shown box pops
                // the menu out.
                if (service.isMenuShown) {
                    service.setMenuShown(false);
                    break;
                }
                //Pop out tool menu
                service.toolBox.clearAnimation();
                if (service.dockSide == DockSide.LEFT_SIDE) {
                    service.startAnimation(service.toolBox, service.leftMenuAnimation);
                } else if (service.dockSide == DockSide.RIGHT_SIDE) {
                    service.startAnimation(service.toolBox, service.rightMenuAnimation);
                }
                break;
            }
            //Show expand layout.
            //Set the gravity to original position.
            if (service.dockSide == DockSide.LEFT_SIDE) {
                service.expandParams.gravity = Gravity.START;
            } else if (service.dockSide == DockSide.RIGHT_SIDE) {
                service.expandParams.gravity = Gravity.END;
            }
            // TOP is always added, so y counts from the top of the screen, like toolBoxParams.y.
            // If dockSide is neither side, the previous horizontal gravity is kept.
            service.expandParams.gravity = service.expandParams.gravity | Gravity.TOP;
            service.expandParams.x = 0;
            // Puts the expand layout level with the tool box.
            service.expandParams.y = service.toolBoxParams.y;
            service.windowManager.updateViewLayout(service.expandLayout, service.expandParams);
            //Start folding animation
            service.expandLayout.setVisibility(View.VISIBLE);
            service.toolBox.clearAnimation();
            service.toolBox.setVisibility(View.VISIBLE);
            if (service.dockSide == DockSide.LEFT_SIDE) {
                service.startAnimation(service.toolBox, service.leftExpandAnimation);
            } else if (service.dockSide == DockSide.RIGHT_SIDE) {
                service.startAnimation(service.toolBox, service.rightExpandAnimation);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            Log.d("DotDrop", "[ToolBoxService] onTouch, ACTION_MOVE, mToolBox.getHeight()" + service.toolBox.getHeight());
            //If the move distance is less than 10 pixels, we treat it as clicking event.
            if (Math.abs(e.getRawX() - downX) > 10 || Math.abs(e.getRawY() - downY) > 10) {
                moved = true;
            }
            if (moved) {
                /** 
                 * Set the dragging state to true during a dragging.
                 */
                dragging = true;
                
                //Update tool box layout's y position according to the moving distance.
                service.toolBoxParams.y = initialY + (int) (e.getRawY() - downY);
                //Limit the position.
                if (service.toolBoxParams.y < 0) {
                    service.toolBoxParams.y = 0;
                } else if (service.toolBoxParams.y > service.screenHeight - service.toolBoxHeight) {
                    service.toolBoxParams.y = service.screenHeight - service.toolBoxHeight;
                }
                //Update layouts' positions
                service.windowManager.updateViewLayout(service.toolBoxLayout, service.toolBoxParams);
                // The expand layout follows the box so the two stay aligned.
                if (service.isExpandLayoutShown) {
                    service.expandParams.y = service.toolBoxParams.y;
                    service.windowManager.updateViewLayout(service.expandLayout, service.expandParams);
                }
                // Dragging closes an open menu.
                if (service.isMenuShown) {
                    service.setMenuShown(false);
                }
            }
            break;
        default:
            break;
        }
        // Always consuming the event keeps the MOVE and UP events coming after DOWN.
        return true;
    }
}
