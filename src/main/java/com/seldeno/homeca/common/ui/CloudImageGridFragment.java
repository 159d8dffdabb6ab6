/*
 * Shows a pull-to-refresh grid of images for one camera, with the data held in a
 * CloudImageManager. The adapter reads everything live from the manager's current map:
 * "FILEMAPLIST" is a List of RemoteVideo, and "GROUPNAME" is the label put in tv_date. Every
 * reload is a CloudImageManager.SearchImageTask started through runTask, with the manager and a
 * VodSearchType: SearchCur on the first run and on pull-from-end, and SearchPre or SearchNext from
 * the two menu items. The task callbacks end the refresh indicator and, on OK, redraw the grid and
 * label. Tapping a cell opens RemoteImagePagerActivity with the whole list and the tapped
 * position.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.DownLoadTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.tianyicloud.CloudImageManager;
import com.seldeno.homeca.common.util.FileUtils;
import com.seldeno.homeca.gd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudImageGridFragment extends BaseFragment {

    /**
     * Single data source for the fragment. The adapter reaches it through the fragment on every
     * call, so new search results appear once notifyDataSetChanged runs.
     */
    private CloudImageManager      crm;
    private CameraInfo             cameraInfo;
    private PullToRefreshGridView  listView;
    private TextView               tv_date;
    private GroupAdapter           adapter;

    /**
     * Keeps no copy of the list and looks up "FILEMAPLIST" in the manager's current map on each
     * call.
     */
    public static class GroupAdapter extends BaseAdapter {

        private LayoutInflater     inflater;
        private DisplayImageOptions options;
        private CloudImageGridFragment              fragment;

        public GroupAdapter(CloudImageGridFragment fragment) {
            this.fragment = fragment;
            inflater = LayoutInflater.from(fragment.getActivity());

            // resetViewBeforeLoading blanks a recycled cell so it does not show the previous image
            // while loading. Images are cached in memory and on disc. RGB_565 uses 2 bytes per
            // pixel instead of the 4 of ARGB_8888, and each image fades in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading().cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }

        @Override
        public int getCount() {
            // Returns 0 when either the map or the list is absent, so an empty or not-yet-loaded
            // manager yields an empty grid. getItem and getView assume the list exists, because
            // the grid asks for positions only below this count.
            return fragment.crm.getCurMap() != null && fragment.crm.getCurMap().get("FILEMAPLIST") != null ? ((List<RemoteVideo>) fragment.crm.getCurMap().get("FILEMAPLIST")).size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ((List<RemoteVideo>) fragment.crm.getCurMap().get("FILEMAPLIST")).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder mVH;
            RemoteVideo rv = ((List<RemoteVideo>) fragment.crm.getCurMap().get("FILEMAPLIST")).get(position);
            if (convertView == null) {
                view = inflater.inflate(R.layout.photo_list_item1, parent, false);
                mVH = new ViewHolder();
                mVH.snap = (ImageView) view.findViewById(R.id.image);
                view.setTag(mVH);
            } else {
                mVH = (ViewHolder) view.getTag();
            }

            // A load starts only when this holder last showed a different RemoteVideo object,
            // compared by reference. notifyDataSetChanged on the same list therefore does not
            // restart loads for cells that already show their item.
            if (mVH.rv == null || mVH.rv != rv) {
                mVH.rv = rv;
                if (FileUtils.isFileExist(rv.getLocalPath())) {
                    ImageLoader.getInstance().displayImage("file:///" + rv.getLocalPath(), mVH.snap, options, null);

                } else {
                    ImageLoader.getInstance().displayImage(rv.getSnap(), mVH.snap, options, null);
                }
            }

            return view;
        }

        private class ViewHolder {
            ImageView   snap;
            RemoteVideo rv;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must contain "CAMERAION", the same key the pager activity receives on
        // click.
        cameraInfo = (CameraInfo) getArguments().getSerializable("CAMERAION");
        // The manager is built once per fragment instance, and the same object is passed to every
        // search task.
        crm = new CloudImageManager(getBaseActivity(), cameraInfo, this);
        adapter = new GroupAdapter(this);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.remoteimage_gridview, container, false);
        tv_date = (TextView) v.findViewById(R.id.date);
        listView = (PullToRefreshGridView) v.findViewById(R.id.listview);
        listView.getRefreshableView().setAdapter(adapter);
        // Only pulling from the end of the grid triggers a refresh, and that refresh repeats a
        // SearchCur search.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("crm", crm);
                params.put("type", VodSearchType.SearchCur);
                runTask(CloudImageManager.SearchImageTask.class, params);
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RemoteImagePagerActivity.class);
                intent.putExtra("CAMERAION", cameraInfo);
                // The current list is cast to Serializable for the extra; a list type that is not
                // Serializable would throw ClassCastException here.
                intent.putExtra("MEDIAFILES", (Serializable) crm.getCurMap().get("FILEMAPLIST"));
                intent.putExtra("MEDIAFILEPOSTION", position);
                startActivity(intent);
            }
        });
        return v;
    }

    @SuppressWarnings("unused")
    private void openBigPic(RemoteVideo rv) {
        if (!TextUtils.isEmpty(rv.getPath())) {
            List<String> files = new ArrayList<String>();
            files.add(rv.getPath());
            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
            intent.putExtra("MEDIAFILES", (Serializable) files);
            intent.putExtra("MEDIAFILEPOSTION", 0);
            intent.putExtra("POSITION", 1);
            startActivity(intent);
        }
    }

    public void onPreExecute(GenericTask task) {
        if (task instanceof CloudImageManager.SearchImageTask) {
            getFeedBack().start(getString(R.string.querImaListTaskPre));
        } else {
            super.onPreExecute(task);
        }
    }

    /**
     * A cancelled search still ends the pull indicator so the grid does not stay in its refreshing
     * state; a cancelled DownLoadTask redraws the cells.
     */
    public void onCancelled(GenericTask task, Bundle result) {
        super.onCancelled(task, result);
        if (task instanceof CloudImageManager.SearchImageTask) {
            listView.onRefreshComplete();
        } else if (task instanceof DownLoadTask) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The refresh indicator ends and downloads redraw before the result is checked, so these
     * happen on success and failure alike. Only an OK search redraws the grid and updates the date
     * label from "GROUPNAME".
     */
    public void onPostExecute(GenericTask task, Bundle result) {
        super.onPostExecute(task, result);
        if (task instanceof CloudImageManager.SearchImageTask) {
            listView.onRefreshComplete();
        } else if (task instanceof DownLoadTask) {
            adapter.notifyDataSetChanged();
        }

        TaskResult r = (TaskResult) result.getSerializable("RESULT");
        switch (r) {
            case OK:
                if (task instanceof CloudImageManager.SearchImageTask) {
                    adapter.notifyDataSetChanged();
                    tv_date.setText((String) crm.getCurMap().get("GROUPNAME"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void runOnceImpl() {
        super.runOnceImpl();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("crm", crm);
        params.put("type", VodSearchType.SearchCur);
        runTask(CloudImageManager.SearchImageTask.class, params);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The two items are told apart later only by their title text, compared against the same
        // string resources.
        menu.add(getString(R.string.preDay)).setIcon(R.drawable.navigation_previous_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(getString(R.string.nextDay)).setIcon(R.drawable.navigation_next_item).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Map<String, Object> params = new HashMap<String, Object>();

        // Matching is by title string, so the two day titles must differ. Handled items return
        // true; anything else goes to the superclass.
        if (item.getTitle().equals(getResources().getString(R.string.preDay))) {
            params.put("crm", crm);
            params.put("type", VodSearchType.SearchPre);
            runTask(CloudImageManager.SearchImageTask.class, params);
        } else if (item.getTitle().equals(getResources().getString(R.string.nextDay))) {
            params.put("crm", crm);
            params.put("type", VodSearchType.SearchNext);
            runTask(CloudImageManager.SearchImageTask.class, params);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
