/*
 * Shows a list of RealMenu entries as a one-row grid, one column per entry, styled from XML
 * attributes that have defaults. setToolBarAdapter must be called first: it stores the list and
 * installs the adapter that refresh and setChecked cast and use. A click on an entry calls
 * setChecked, which runs the entry's action. If the entry is checkable, it also makes it the
 * single checked entry and redraws, so the checked state moves.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.seldeno.homeca.gd.R;

import java.util.List;

public class RealToolBar extends GridView {
 
	/**
	 * Set by setToolBarAdapter; the adapter reads it on every call, so changes to the list show
	 * after refresh.
	 */
	List<RealMenu> menus;
 
	private LayoutInflater inflater;

 
	int leftBack, midBack, rightBack;
	float textSize;
	Boolean clickable;
	ColorStateList textColor;
	/**
	 * -1 means no entry is checked; only setChecked changes it.
	 */
	private int curChecked = -1;
  
	public RealToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		


		// Clickable defaults to true and the text size to 16sp; the left, mid and right
		// backgrounds each have their own default.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RealToolBar);
		leftBack = a.getResourceId(
				R.styleable.RealToolBar_toolbarLeftBackground,
				R.drawable.background_toolbar_left_default);
		midBack = a.getResourceId(
				R.styleable.RealToolBar_toolbarMidBackground,
				R.drawable.background_toolbar_mid_default);
		rightBack = a.getResourceId(
				R.styleable.RealToolBar_toolbarRightBackground,
				R.drawable.background_toolbar_right_default);
		 
		// Falls back to the default color list when the attribute is absent.
		textColor =  a.getColorStateList(R.styleable.RealToolBar_toolbarTextColor);
		if (textColor ==null)
			textColor= context.getResources().getColorStateList(
					R.color.fontcolor_toolbar_default);
		// The 16sp default is turned into pixels here, and getView applies the size in pixels.
		textSize = a.getDimension(R.styleable.RealToolBar_toolbarTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		clickable = a.getBoolean(R.styleable.RealToolBar_toolbarClickable, true);
	 
		a.recycle();
	}

	public void refresh() {
		MenuItemAdapter  menuItemAdapter= (MenuItemAdapter) this.getAdapter();
		menuItemAdapter.notifyDataSetChanged();
	}

	public void setChecked(final int position) {
		// The action runs first for every entry, checkable or not.
		menus.get(position).menuPressed();
		if (menus.get(position).isCheck()) {
			curChecked = position;
			MenuItemAdapter  menuItemAdapter= (MenuItemAdapter) this.getAdapter();
			menuItemAdapter.notifyDataSetChanged();
 			
		}
	  
	}
 

	public  void setToolBarAdapter(List<RealMenu> localmenus ) {
		  menus = localmenus;
		  MenuItemAdapter  menuItemAdapter= new MenuItemAdapter();
		  setAdapter(menuItemAdapter);
		  // One column per entry puts all entries in a single row.
		  setNumColumns(localmenus.size());		  
	}
	

	private class ViewHolder {
		private CheckedTextView textviewName;
		private CheckedTextView image;
	}

	private class MenuItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero items until a list has been set.
			return menus == null ? 0 : menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
            ViewHolder holder;
            // The holder keeps both views on the tag, so recycled views skip findViewById.
            if (convertView == null) {
            	 holder = new ViewHolder();
            	 convertView =   inflater.inflate(R.layout.item_grid_toolbar, null);
            	 holder.textviewName = (CheckedTextView) convertView.findViewById(R.id.textview_toolbar_name);
            	 holder.image = (CheckedTextView) convertView.findViewById(R.id.image_toolbar);
            	 if (textColor != null)
            		 holder.textviewName.setTextColor(textColor);
            	 holder.textviewName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                convertView.setTag(holder);
            } else {
            	 holder = (ViewHolder) convertView.getTag();
            }
            
            
            // An entry with no int title, no string title and no icon is drawn as an empty spacer,
            // with nothing shown and no click handler.
            boolean isSplit = menus.get(position).getTitle() == 0 &&  TextUtils.isEmpty(menus.get(position).getStitle())&&menus.get(position).getIcon() == 0;
            if (isSplit) {
    			convertView.setOnClickListener(null);
    			holder.textviewName.setBackgroundResource(0);
    			holder.textviewName.setText("");
    			holder.textviewName.setChecked(false); 
    			holder.image.setBackgroundResource(0);
    			holder.image.setVisibility(View.GONE);
    			holder.textviewName.setVisibility(View.GONE);
            
            }   
			else 
			{
				// Only a positive icon id is shown.
				if (menus.get(position).getIcon() > 0)
				{	holder.image.setBackgroundResource(menus.get(position).getIcon());
					holder.image.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.image.setVisibility(View.GONE);
				}
				// The int title is used unless it is 0; for example, title 0 with the string title
				// "Save" shows "Save".
				if (menus.get(position).getTitle() == 0)
					holder.textviewName.setText(menus.get(position).getStitle());
				else
					holder.textviewName.setText(menus.get(position).getTitle());
				// An empty label is hidden and gets no background.
				if (TextUtils.isEmpty(holder.textviewName.getText().toString()))
					holder.textviewName.setVisibility(View.GONE);
				else {
					holder.textviewName.setVisibility(View.VISIBLE);

					// Backgrounds follow position. With three entries, entry 0 gets the left
					// background, 1 the middle and 2 the right. A single entry fails both edge
					// tests, since 0 < 0 and 0 > 0 are false, so it gets the middle one.
					if (position == 0 && position < menus.size() - 1) {
						if (leftBack > 0)
							holder.textviewName.setBackgroundResource(leftBack);

					} else if (position > 0 && position == menus.size() - 1) {
						if (rightBack > 0)
							holder.textviewName.setBackgroundResource(rightBack);

					} else {
						if (midBack > 0)
							holder.textviewName.setBackgroundResource(midBack);

					}
				}
				// Both views follow curChecked; at -1 neither is checked.
				holder.image.setChecked(position == curChecked);
				holder.textviewName.setChecked(position == curChecked);

				// A new listener captures this position on each bind, because a recycled view may
				// now show another entry.
				if (clickable)
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							setChecked(position);
						 
						}
					});
				else
					convertView.setOnClickListener(null);
			}
 			return convertView;
		}
	}
 
}
