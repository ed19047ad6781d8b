/*
 * A grid screen for removing saved themes. onCreate wires the footer buttons and action bar, loads
 * every thumbnail into the inherited items list, and then attaches the adapter. Marking items as
 * deletable changes the delete button's count and which menu entries are enabled. Pressing delete
 * removes each marked theme's files, recycles its preview bitmap, drops it from items and finishes
 * with RESULT_OK.
 */
package com.htc.dotdesign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.htc.dotdesign.util.DotDropUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class DeleteThemeActivity extends ThemeGridActivity implements View.OnClickListener
{
    private AdapterView.OnItemClickListener itemClickListener = new ThemeDeleteItemClickListener(this);
      
    private void loadThemeItems()
    {
        Log.d("DotDrop", "[DeleteThemeActivity] prepareitems");

        // The list is reused, so it is cleared first to avoid duplicate entries when items are
        // loaded again.
        if (items == null)
        	items = new Vector<TemplateItem>();
        else
        	items.clear();
        	
        String filesPath, name, title, prefix;
        ArrayList<TemplateItem> loadedItems = new ArrayList<TemplateItem>();
        
        filesPath = getFilesDir().getAbsolutePath();
        ArrayList<File> thumbnails = DotDropUtil.listThumbnails(new File(filesPath));
        for (File thumbnail : thumbnails)
        {
            prefix = "";
            TemplateItem item = new TemplateItem();

            title = thumbnail.getName();
            // The title keeps the part of the file name before the first underscore, plus "_". For
            // example, "3_thumb.png" gives "3_". deleteSelectedThemes builds the theme's file
            // names from this prefix. If the split returns no parts, the prefix stays empty.
            String[] parts = title.split("_");
            if (parts.length > 0) {
            	prefix = parts[0] + "_";
            }

            name = thumbnail.getAbsolutePath();
            BitmapFactory.Options thumbOption = new BitmapFactory.Options();         
            thumbOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
            item.setPreview(BitmapFactory.decodeFile(name, thumbOption));
            item.setTitle(prefix);
            loadedItems.add(item);
        }
        // The listing order is reversed before the items are added to the shared list.
        if (loadedItems != null) Collections.reverse(loadedItems);
        if (items != null) {
	        for (TemplateItem item : loadedItems) {
				items.add(item);
	        }
        }
    }    

    private void selectAll()
    {
    	for (int i = 0; i < items.size(); i++) {
    		items.get(i).setDeletable(true);
    	}
    	
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
        
        updateDeleteButton();        
        
    }

    private void deselectAll()
    {
    	for (int i = 0; i < items.size(); i++) {
    		items.get(i).setDeletable(false);
    	}
    	
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
        
        updateDeleteButton();        
        
    }
    
	private void setupActionBar()
	{
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.title_delete_theme));
			actionBar.show();
    	}		
	}    
    
    /**
     * The button label is the btn_delete string with the marked count appended. For example, three
     * marked items give the label plus "(3)", and the button is enabled. With none marked, the
     * button shows the plain label and is disabled.
     */
    final void updateDeleteButton()
    {
    	if ((deleteButton != null) && (items != null)) {
    		int cnt = 0;
    		for (int i = 0; i < items.size(); i++) {
    			if (items.get(i).isDeletable()) {
    				cnt ++;
    			}
    		}
    		if (cnt > 0) {
    			String cap = getResources().getString(R.string.btn_delete);
    			cap += "(" + cnt + ")";
    			deleteButton.setText(cap);
    			deleteButton.setEnabled(true);
    		} else {
    			deleteButton.setText(R.string.btn_delete);
    			deleteButton.setEnabled(false);
    		}
    	}
    }    
    
    /**
     * iterator.remove is used so that items can be dropped while the list is being traversed.
     */
    private void deleteSelectedThemes()
    {
        File file;
        boolean thumbDeleted, originalDeleted, colorDeleted;
        
        Iterator<TemplateItem> iterator = items.iterator();
        while (iterator.hasNext()) {
        	TemplateItem item = iterator.next();        	
        	if(item.isDeletable()) {
        		thumbDeleted = false;
				originalDeleted = false;
				colorDeleted = false;
				
				String name = item.getTitle();
				
				// For example, the prefix "3_" targets "3_thumb.png", "3_original.png" and
				// "3_color" in the app's files directory.
				file = getFileStreamPath(name + "thumb.png");
				if (file != null && file.exists()) thumbDeleted = file.delete();
				
				file = getFileStreamPath(name + "original.png");								
				if (file != null && file.exists()) originalDeleted = file.delete();
			
				file = getFileStreamPath(name + "color");								
				if (file != null && file.exists()) colorDeleted = file.delete();
				
				// The item leaves the list if any one of its three files was deleted. Otherwise it
				// stays, with its preview intact.
				if (thumbDeleted || originalDeleted || colorDeleted){
					Bitmap bmp = item.getPreview();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
					
					// remove from list
					iterator.remove();					
				}
        	}
        }
    }
    
            
	@Override
	public void onClick(View v)
	{
		// Tags are compared by reference. This matches because onCreate sets them from the same
		// string literals, and Java interns string literals.
		if (v.getTag() == "cancel" ) {
			finish();
		} else if (v.getTag() == "delete" ) {
			deleteSelectedThemes();

			// RESULT_OK is set whenever delete is pressed, whatever number of files was actually
			// removed.
			setResult(RESULT_OK);
	        finish();
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (deleteButton != null) {
			deleteButton.setOnClickListener(this);
			deleteButton.setTag("delete");
			// The button stays disabled until updateDeleteButton finds a marked item.
			deleteButton.setEnabled(false);		
			deleteButton.setBackgroundResource(R.drawable.footer_selector);
		}
		if (cancelButton != null) {
			cancelButton.setBackgroundResource(R.drawable.footer_selector);
			cancelButton.setOnClickListener(this);
			cancelButton.setTag("cancel");
		}
		if (footer != null) {
			footer.setVisibility(View.VISIBLE);
		}

		setupActionBar();
		
		// Items are loaded before the adapter is attached to the grid.
		loadThemeItems();        
		
		if (gridView != null) {
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(itemClickListener);
			gridView.setSelector(R.drawable.grid_selector);
		}		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu ids 1 and 2 must match the cases in onOptionsItemSelected and the findItem calls in
		// onPrepareOptionsMenu.
		menu.add(0, 1, 11, R.string.theme_menu_select_all);
		menu.add(0, 2, 12, R.string.theme_menu_deselect_all);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
	        case 1:
	        	selectAll();
	        	break;
	        case 2:
	        	deselectAll();
	        	break;
	        // Going up finishes without setting a result.
	        case android.R.id.home:
				finish();
				break;
			default:
				break;
	        
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
    	int count = 0;
    	
    	for (int i = 0; i < items.size(); i++) {
    		if (items.get(i).isDeletable()) {
    			count ++;
    		}
    	}
    	
    	if (menu != null) {
			// With nothing marked, which includes an empty list, only "select all" is offered.
			// With every item marked, only "deselect all" is offered. A partial selection enables
			// both.
			if (count == 0) {
				menu.findItem(1).setEnabled(true);
				menu.findItem(2).setEnabled(false);
			} else if (count == items.size()) {
				menu.findItem(1).setEnabled(false);
				menu.findItem(2).setEnabled(true);
			} else {
				menu.findItem(1).setEnabled(true);
				menu.findItem(2).setEnabled(true);
			}
    	}
    	
		return super.onPrepareOptionsMenu(menu);
	}
}
