/*
 * Provides a grid that can report its full content height inside a scrolling parent, plus an
 * adapter that shows file thumbnails with optional single or multiple selection. Each adapter
 * entry is a map holding a file path and a Boolean selected flag. In a select mode the thumbnail
 * is drawn with a check or uncheck overlay taken from a bitmap pair shared by all grid instances.
 * Item clicks set on the grid are wrapped so the adapter first toggles selection, and the caller's
 * listener runs only when the adapter declines the click.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridViewOfExpandableListView extends GridView {
    private boolean embeded;
    /**
     * Index 0 is the unchecked overlay and index 1 the checked one; being static, the bitmaps are
     * decoded once from application resources and shared by every instance.
     */
    private static BitmapDrawable[] mSelectDrawable;


    public GridViewOfExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mSelectDrawable == null) {
            Resources res = context.getApplicationContext().getResources();
            mSelectDrawable = new BitmapDrawable[2];
            mSelectDrawable[0] = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.muti_uncheck));
            // Top-left gravity keeps each overlay at its own size in the corner rather than
            // stretching it over the thumbnail inside the layer.
            mSelectDrawable[0].setGravity(Gravity.TOP | Gravity.LEFT);
            mSelectDrawable[1] = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.muti_check));
            mSelectDrawable[1].setGravity(Gravity.TOP | Gravity.LEFT);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (embeded) {
            // let the grid take its full height when embedded in a scrolling parent
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The caller's listener is wrapped so that the adapter handles selection clicks first.
        OnItemClickListener wrap = new OnItemClickListenerWrap(listener);
        super.setOnItemClickListener(wrap);
    }

    private class OnItemClickListenerWrap implements OnItemClickListener {
        OnItemClickListener mOnItemClickListener;

        public OnItemClickListenerWrap(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast requires the adapter to be a GridAdapter; when there is no adapter or it is
            // in SelectMode.NO, the click reaches the caller's listener.
            GridAdapter adapter = (GridAdapter) GridViewOfExpandableListView.this.getAdapter();
            if (adapter == null || !adapter.onItemClick(position)) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }


    public static class GridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        /**
         * Map keys: FILE holds the path String and SELECT the Boolean flag; onItemClick and
         * getView unbox SELECT, so every entry needs it set.
         */
        public static final String FILE = "FILE";
        public static final String SELECT = "SELECT";
        private static final String TAG = "GridAdapter";
        private int layoutGrid;
        private int imageItem;
        List<Map<String, Object>> fileMapList;
        private GetDrawable mGetDrawable;
        private SelectMode mSelectMode = SelectMode.NO;
        private SelectionChanged mSelectionChanged;

        public interface GetDrawable {
            public Drawable getDrawable(String filePath);
        }

        public interface SelectionChanged {
            void onSelectedAll(boolean selected);
        }

        public GridAdapter(Context context, List<Map<String, Object>> fileMapList, int layoutGrid, int imageItem, GetDrawable getDrawable) {
            init(context, fileMapList, layoutGrid, imageItem, getDrawable);
        }

        public List<Map<String, Object>> getFileMapList() {
            return fileMapList;
        }

        /**
         * Builds a new list of the paths in adapter order; an entry without FILE adds null.
         */
        public List<String> getFileList() {
            List<String> fl = new ArrayList<String>();
            for (Map<String, Object> fileMap : fileMapList) {
                fl.add((String) fileMap.get(FILE));
            }
            return fl;
        }

        public boolean onItemClick(int postion) {
            boolean ret = true;
            // The flag is read before SINGLE mode clears everything, so clicking the already
            // selected item deselects it, while clicking another item moves the selection there.
            boolean select = (Boolean) fileMapList.get(postion).get(SELECT);
            switch (mSelectMode) {
                // SINGLE has no break, so after clearing all entries it continues into the
                // MULTIPLE toggle of the clicked entry.
                case SINGLE:
                    selectAll(false);
                case MULTIPLE:
                    fileMapList.get(postion).put(SELECT, !select);
                    notifyDataSetChanged();
                    break;
                case NO:
                default:
                    // Returning false hands the click back to the grid's caller listener.
                    ret = false;
                    break;
            }
            return ret;
        }

        private void init(Context context, List<Map<String, Object>> fileMapList, int layoutGrid, int imageItem, GetDrawable getDrawable) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.fileMapList = fileMapList;
            this.layoutGrid = layoutGrid;
            this.imageItem = imageItem;
            // Without a supplier, each thumbnail is decoded from its file path on every getView
            // call.
            if (getDrawable == null) {
                mGetDrawable = new GetDrawable() {
                    @Override
                    public Drawable getDrawable(String path) {
                        return Drawable.createFromPath(path);
                    }
                };
            } else {
                mGetDrawable = getDrawable;
            }
        }

        public SelectMode getmSelectMode() {
            return mSelectMode;
        }

        public void setmSelectMode(SelectMode mSelectMode) {
            // Entering SINGLE or MULTIPLE starts with nothing selected; switching to NO leaves the
            // flags as they are, but getView then ignores them.
            if (this.mSelectMode != mSelectMode) {
                this.mSelectMode = mSelectMode;
                if (mSelectMode != SelectMode.NO) {
                    selectAll(false);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Updates only the flags and the listener; the views refresh once notifyDataSetChanged is
         * called, as onItemClick and setmSelectMode do.
         */
        public void selectAll(boolean select) {
            for (Map<String, Object> fileMap : fileMapList) {
                fileMap.put(SELECT, select);
            }
            if (mSelectionChanged != null) {
                mSelectionChanged.onSelectedAll(select);
            }
        }

        @Override
        public int getCount() {
            return fileMapList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View scrap, ViewGroup parent) {
            ViewHolder mVH;
            View v;
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a
            // view is inflated.
            if (scrap == null) {
                v = inflater.inflate(layoutGrid, parent, false);
                mVH = new ViewHolder();
                mVH.imageView = (ImageView) v.findViewById(imageItem);
                v.setTag(mVH);
            } else {
                v = scrap;
                mVH = (ViewHolder) scrap.getTag();
            }
            Map<String, Object> fileMap = fileMapList.get(position);

            Drawable drawable = mGetDrawable.getDrawable((String) fileMap.get(FILE));
            // A null from the supplier, e.g. when the default one cannot decode the path, is
            // replaced by a placeholder resource.
            if (drawable == null) {
                drawable = context.getResources().getDrawable(R.drawable.null_p);
            }
            if (mSelectMode == SelectMode.NO) {
                mVH.imageView.setImageDrawable(drawable);
            } else {
                // In select mode the thumbnail is the bottom layer and the check or uncheck bitmap
                // is drawn over it.
                Drawable[] array = new Drawable[2];
                array[0] = drawable;
                Drawable overlay = ((Boolean) fileMap.get(SELECT)).equals(false) ?
                        mSelectDrawable[0] : mSelectDrawable[1];
                //Create our LayerDrawable with the 2 Drawables
                array[1] = overlay;
                if (array[0] == null || array[1] == null) {
                    Log.e(TAG, "LayerDrawable error");
                }

                LayerDrawable la = new LayerDrawable(array);
                //Display the LayerDrawable
                mVH.imageView.setImageDrawable(la);
            }


            return v;
        }

        private class ViewHolder {
            public ImageView imageView;

        }

        public SelectionChanged getmSelectedChanged() {
            return mSelectionChanged;
        }

        public void setmSelectionChanged(SelectionChanged mSelectedChanged) {
            this.mSelectionChanged = mSelectedChanged;
        }
    }

    public boolean isEmbeded() {
        return embeded;
    }

    public void setEmbeded(boolean embeded) {
        this.embeded = embeded;
        invalidate();
        requestLayout();
    }


    public enum SelectMode {
        NO, SINGLE, MULTIPLE
    }

}
