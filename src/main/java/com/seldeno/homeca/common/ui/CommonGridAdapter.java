/*
 * Fills a grid with CommonMenu entries, each cell showing the entry's icon through ImageHelper and
 * its title, which is hidden when empty. Cells are recycled through a ViewHolder tag, and the
 * public items list is read on each call, so changes to it appear after notifyDataSetChanged.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CommonMenu;
import com.seldeno.homeca.common.util.ImageHelper;
import com.seldeno.homeca.gd.R;

import java.util.List;

public class CommonGridAdapter extends BaseAdapter {
    public List<CommonMenu<?>> items;
    public Activity activity;

    public CommonGridAdapter(Activity activity, List<CommonMenu<?>> items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        // A new cell inflates the grid layout and keeps its views in a holder; a reused cell takes
        // the holder from its tag.
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(
                    R.layout.item_common_grid, parent, false);
            vh = new ViewHolder();
            vh.title = (TextView) view.findViewById(R.id.title);
            vh.image = (ImageView) view.findViewById(R.id.image);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        final CommonMenu<?> item = items.get(position);
        // An empty or null title hides the text view, and a later non-empty title shows it again,
        // because cells are reused.
        if (TextUtils.isEmpty(item.title))
            vh.title.setVisibility(View.GONE);
        else {
            vh.title.setVisibility(View.VISIBLE);
            vh.title.setText(item.title);
        }
        ImageHelper.loadImage(vh.image, item.icon);

        // Only items with an action get a click listener; tapping calls menuPressed on that item.
        // A reused cell drops the listener of the item it showed before.
        if (item.action != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.menuPressed();
                }
            });
        else
            view.setOnClickListener(null);
        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
    }
}
