/*
 * Shows the current user's trap records as a list that loads more rows, ten at a time, when pulled
 * past its end. afterInject creates the adapter before afterViews attaches it to the list and asks
 * for the first page. Each pull calls queryTrap on a serial background thread, which passes the
 * list's current size as the offset. afterQuery then appends the page on the UI thread and redraws
 * the list. trapInfoList is shared by the adapter, the paging offset and deleteOne, which removes
 * a row and reuses afterQuery with no page only to redraw.
 */
package com.seldeno.homeca.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.TrapInfo;
import com.seldeno.homeca.common.bean.TrapInfoDao;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.simple_pull_list)
public class TrapInfoFragment extends BaseFragment {
    /**
     * Injected DAO used by both background methods, queryTrap to read pages and deleteOne to
     * remove a record.
     */
    @OrmLiteDao(helper = HomcaDatabaseHelper.class, model = TrapInfo.class)
    TrapInfoDao trapInfoDao;

    @ViewById
    PullToRefreshListView listview;
    /**
     * Labels for sign types, indexed in getView by the record's numeric sign type minus one.
     */
    @StringArrayRes
    String[] signtypes;

    /**
     * Grows by one page per load and shrinks by one per successful delete, so its size is always
     * the offset for the next page.
     */
    List<TrapInfo> trapInfoList = new ArrayList<TrapInfo>();
    BaseAdapter adapter;

    @AfterViews
    void afterViews() {
        listview.setAdapter(adapter);
        // Only a pull past the bottom fires onRefresh, so the gesture means load the next page,
        // never reload from the start.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                queryTrap();
            }

        });
        // When the fragment is first created the list is empty, so this request reads from offset
        // 0.
        queryTrap();
    }

    @AfterInject
    void afterInject() {
        // Built here so that it already exists when afterViews hands it to the list view.
        adapter = new MyAdapter();
    }

    /**
     * Page size passed as the query limit. With 23 stored records, the loads return 10, 10 and
     * then 3 rows.
     */
    int limit=10;

    /**
     * The serial key makes refreshes run one at a time, and the next pull waits for
     * onRefreshComplete, which comes after the page is added. Otherwise two overlapping refreshes
     * could read the same size() offset and append the same page twice.
     */
    @Background(serial = "queryTrap")
    void queryTrap() {
        List<TrapInfo> traps = null;
        try {
            traps = trapInfoDao.queryByUserAndLimit(
                    HomecaApplication_.getInstance().getCurrentUser().getUsername(),trapInfoList.size(), limit);
        } catch (SQLException e) {
            // On a database error traps stays null, so afterQuery still ends the pull indicator
            // but adds no rows.
            e.printStackTrace();
        }
        afterQuery(traps);
    }

    @UiThread
    void afterQuery(List<TrapInfo> traps) {
        // The page is added here, on the UI thread that the list reads it from. An empty or null
        // page leaves the list unchanged.
        if (traps != null && traps.size() > 0) {
            trapInfoList.addAll(traps);
        }
        // Views are not touched once the fragment is no longer added (detached or removed).
        if (isAdded()) {
            listview.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Background
    void deleteOne(int position) {
        // position is the row index captured when the row was bound. Deleting index 3 removes the
        // fourth record and moves the next page offset back by one.
        TrapInfo trapInfo = trapInfoList.get(position);
        try {
            trapInfoDao.delete(trapInfo);
            trapInfoList.remove(position);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Passing null adds nothing and only finishes the refresh and redraws. It runs even when
        // the delete failed.
        afterQuery(null);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return trapInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return trapInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id, so ids shift after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View v = convertView;
            ViewHolder viewHolder;
            // Inflates a new row only when there is no recycled view. Otherwise the holder stored
            // in the recycled view's tag is reused.
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_list_qdb, null, false);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) v.findViewById(R.id.title);
                viewHolder.sub_title = (TextView) v
                        .findViewById(R.id.sub_title);
                viewHolder.state = (ImageView) v.findViewById(R.id.state);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            TrapInfo trapInfo = trapInfoList.get(position);
            viewHolder.title.setText(trapInfo.getUserId());
            // The sign type string is parsed as a 1-based index, so "1" shows signtypes[0] after
            // the trap time.
            viewHolder.sub_title.setText(String.format("%s %s",
                    trapInfo.getTrapTime(),
                    signtypes[Integer.parseInt(trapInfo.getSignType()) - 1]));
            // Looks up a drawable by name, so trap type 2 looks for qdb_state_2. getIdentifier
            // returns 0 when no such drawable exists.
            int id = getResources().getIdentifier(
                    "qdb_state_" + trapInfo.getTrapType(), "drawable",
                    HomecaApplication_.getInstance().getPackageName());
            if (id > 0) {
                viewHolder.state.setVisibility(View.VISIBLE);
                viewHolder.state.setImageResource(id);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
                viewHolder.state.setVisibility(View.INVISIBLE);
            }
            // the delete view is not bound from the item layout
            if (viewHolder.delete != null) {
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Uses the position from the bind that created this listener, not a
                        // position read at click time.
                        deleteOne(position);
                    }
                });
            }
            return v;
        }

        /**
         * Caches the row's child views in the row's tag, so rebinding a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            TextView title;
            TextView sub_title;
            ImageView state;
            View delete;
        }
    }
}
