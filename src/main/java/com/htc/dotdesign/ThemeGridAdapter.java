/*
 * Feeds the host activity's items list into a grid, one cell per TemplateItem. Recycled cells are
 * reused through a ThemeItemHolder stored as the view's tag. The list is read from the host on
 * every call rather than copied, so the grid only reflects changes to it after
 * notifyDataSetChanged is called.
 */
package com.htc.dotdesign;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ThemeGridAdapter extends BaseAdapter {

    final ThemeGridActivity host;
    private LayoutInflater inflater;

    public ThemeGridAdapter(final ThemeGridActivity host, final Context context) {
        this.host =  host;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells before items are loaded. getItem
        // and getView are only asked for positions below this count.
        return host.items == null ? 0 : host.items.size();
    }

    @Override
    public Object getItem(int position) {
        return host.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeItemHolder holder;
        TemplateItem item = host.items.get(position);
        // Child views are inflated and looked up only when a cell is first created; a recycled
        // cell brings its holder back through its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.themes_gridview_item, parent, false);
            holder = new ThemeItemHolder(this);
            holder.titleView = convertView.findViewById(R.id.panel_item_title);
            holder.previewView = convertView.findViewById(R.id.panel_item_preview);
            holder.previewView.setBackgroundColor(Color.BLACK);

            holder.deleteView = convertView.findViewById(R.id.panel_picker_delete);
            holder.maskView = convertView.findViewById(R.id.panel_picker_mask);
            convertView.setTag(holder);
        }
        else {
            holder = (ThemeItemHolder) convertView.getTag();
        }

        // Every view is set again on both paths, because a recycled cell still shows the previous
        // item's title, image and delete state.
        holder.titleView.setText(item.getTitle());
        holder.previewView.setImageBitmap(item.getPreview());
        // Deletable items show both the mask and the delete icon. Other items hide them with GONE,
        // so they take no space.
        if (item.isDeletable()) {
            holder.maskView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        else {
            holder.maskView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
