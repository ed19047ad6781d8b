/*
 * Turns a tap on a tool menu row into a "tool_bar_action_status" broadcast tagged as a menu
 * action, mapping the row position to a menu item name, then hides the menu through the shared
 * service.
 */
package com.htc.dotdesign;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ToolBoxItemClickListener implements AdapterView.OnItemClickListener {

    final ToolBoxService service;

    ToolBoxItemClickListener(ToolBoxService service) {
        this.service = service;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.d("DotDrop", "[ToolBoxService] onItemClick, position: " + position + ", id: " + id);
        //New an intent to report the click action
        Intent intent = new Intent("tool_bar_action_status");
        intent.putExtra("curr_func", ToolFunction.Fun_Menu);
        switch (position) {
        case 0:
            intent.putExtra("menu_item", "clear_all");
            break;
        case 1:
            intent.putExtra("menu_item", "insert_images");
            break;
        case 2:
            intent.putExtra("menu_item", "set_theme");
            break;
        case 3:
            intent.putExtra("menu_item", "share");
            break;
        case 4:
            intent.putExtra("menu_item", "exit");
            // Exit also deactivates the service before the broadcast is sent.
            service.setActive(false);
            break;
        // Any other position still sends the broadcast and hides the menu, but with no menu_item
        // extra.
        default:
            break;
        }

        //Send report action to main app
        service.broadcaster.send(intent);

        //Retract the menu
        service.setMenuShown(false);
    }
}
