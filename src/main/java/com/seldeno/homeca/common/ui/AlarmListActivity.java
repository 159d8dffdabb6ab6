/*
 * Shows one camera's alarm records a page at a time and lets the user page through them, refresh
 * them, clear them or mark one as dealt with. The AlarmInfos object built in onCreate holds the
 * paging state. refresh, previous and next get query parameters from it and run
 * QueryAlarmInfoTask. When that task reports "0" in INFO, onPostExecute calls list() to rebuild
 * the rows from the current page. Clearing needs a confirmation first, and a successful
 * ClearAlarmInfoTask is followed by a refresh; every task runs through BaseActivity.runTask with
 * this activity as listener.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.AlarmInfo;
import com.seldeno.homeca.common.bean.AlarmInfos;
import com.seldeno.homeca.common.bean.AlarmPage;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.ClearAlarmInfoTask;
import com.seldeno.homeca.common.newtask.DealAlarmTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.QueryAlarmInfoTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication;
import com.seldeno.homeca.gd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlarmListActivity extends BaseActivity {

    /**
     * Read from the "CAMERAION" intent extra; onCreate dereferences it at once, so the starting
     * intent must carry it.
     */
    CameraInfo cameraInfo = null;
    private SimpleAdapter adapter = null;
    /**
     * Rows backing the adapter: each map holds "ai" (the AlarmInfo) and "title" (display text).
     * list() clears and refills this same instance, because the adapter is bound to it and only
     * sees changes after notifyDataSetChanged.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ListView m_ListView = null;
    private TextView textV = null;
    /**
     * Created in onCreate before the first refresh; every button handler dereferences it, so it
     * must exist before any click.
     */
    private AlarmInfos alarmInfos = null;

    /**
     * One listener is shared by the four footer buttons and dispatches on view id; any other id
     * does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_refresh:
                    refresh();
                    break;
                case R.id.btn_previous:
                    previous();
                    break;
                case R.id.btn_next:
                    next();
                    break;
                case R.id.btn_clear:
                    clear();
                    break;
            }
        }
    };

    /**
     * The dialog cannot be dismissed with back, and only the positive button runs
     * ClearAlarmInfoTask. showDialog dismisses any dialog already open.
     */
    private void clear() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.isdelalarminfo)).setCancelable(false).setPositiveButton(getResources().getString(R.string.done_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                runTask(ClearAlarmInfoTask.class, alarmInfos.clearAlarmInfoTask());
            }
        }).setNegativeButton(getResources().getString(R.string.cancel_action), null).setTitle(getResources().getString(R.string.continuedel));
        showDialog(builder);
    }

    /**
     * A null result from alarmInfos.next() only redraws the rows already held and runs no query;
     * previous() does the same.
     */
    private void next() {
        Map<String, Object> params = alarmInfos.next();
        if (params == null) {
            list();
        } else {
            runTask(QueryAlarmInfoTask.class, params);
        }
    }

    private void previous() {
        Map<String, Object> params = alarmInfos.previous();
        if (params == null) {
            list();
        } else {
            runTask(QueryAlarmInfoTask.class, params);
        }
    }

    /**
     * Unlike next and previous, this always runs a query, even when a page is already held.
     */
    private void refresh() {
        runTask(QueryAlarmInfoTask.class, alarmInfos.refresh());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_rec_list);
        getSupportActionBar().setTitle(getString(R.string.message));
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
        ((TextView) findViewById(R.id.title)).setText(cameraInfo.getCamerasn());
        m_ListView = (ListView) findViewById(R.id.listView1);
        // Binds "title" to R.id.title; getView is overridden to wire the per-row deal button.
        adapter = new SimpleAdapter(this, list, R.layout.alarm_rec_item, new String[]{"title"}, new int[]{R.id.title}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Captured as final so the click listener sends this row's guid, not the guid of
                // whatever row the view is later recycled for.
                final AlarmInfo ai = (AlarmInfo) AlarmListActivity.this.list.get(position).get("ai");
                View v = super.getView(position, convertView, parent);
                View btDeal = v.findViewById(R.id.btdeal);
                HomecaApplication.instance.getCurrentUser();
                // With alarm confirmation allowed, clicking the button runs DealAlarmTask with
                // alarmId set to the row's guid; otherwise the button is hidden.
                if (HomecaApplication.instance.hasAlarmConfirm()) {
                    btDeal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("alarmId", ai.getGuid());
                            runTask(DealAlarmTask.class, params);
                        }
                    });
                } else {
                    btDeal.setVisibility(View.GONE);
                }
                return v;
            }
        };
        m_ListView.setAdapter(adapter);
        textV = (TextView) findViewById(R.id.txt_page);
        findViewById(R.id.btn_refresh).setOnClickListener(listener);
        findViewById(R.id.btn_previous).setOnClickListener(listener);
        findViewById(R.id.btn_next).setOnClickListener(listener);
        findViewById(R.id.btn_clear).setOnClickListener(listener);
        // Must be built before refresh(), which reads its parameters.
        alarmInfos = new AlarmInfos(cameraInfo.getCamerain());
        refresh();
    }

    private synchronized void list() {
        list.clear();
        AlarmPage ap = alarmInfos.getCurPageInfo();
        if (ap != null) {
            for (AlarmInfo ai : ap.getAlarmInfoList()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("ai", ai);
                // Send times are read as "yyyy-MM-dd'T'HH:mm:ss". A parse failure is only
                // printed; such a time is then shown as it came, and a missing one not at all.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
                Date date = null;
                try {
                    // A missing send time skips parsing and leaves date null.
                    date = ai.getSendTime() == null ? null : sdf.parse(ai.getSendTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The display pattern comes from a string resource, so the shown format can differ
                // from the parse format above.
                sdf = new SimpleDateFormat(getResources().getString(R.string.simpleDateFormat), Locale.CHINA);
                // getAlarmType() is used as a string resource id; the title is that text, a space,
                // then the formatted date, or else the raw time, or else nothing.
                map.put("title", getString(ai.getAlarmType()) + " "
                        + (date != null ? sdf.format(date) : ai.getSendTime() != null ? ai.getSendTime() : ""));
                list.add(map);
            }
        }
        adapter.notifyDataSetChanged();
        // The page label is one-based: a current page of 0 with 3 pages shows "1/3".
        textV.setText((alarmInfos.getCurPage() + 1) + "/" + alarmInfos.getPageCount());
    }

    /**
     * Starts a feedback dialog with a message for each task. Other tasks fall through to the base
     * version, which does nothing.
     */
    @Override
    public void onPreExecute(GenericTask task) {
        if (task instanceof ClearAlarmInfoTask) {
            getFeedBack().start(getString(R.string.clearAlarmInfoTaskPre));
        } else if (task instanceof QueryAlarmInfoTask) {
            getFeedBack().start(getString(R.string.queryAlarmInfoTaskPre));
        } else if (task instanceof DealAlarmTask) {
            getFeedBack().start(getString(R.string.dealAlarmInfoTaskPre));
        } else {
            super.onPreExecute(task);
        }
    }

    @Override
    public void onPostExecute(GenericTask task, Bundle result) {
        // super runs first and closes the feedback dialog, and on FAILED it toasts MSG. The OK
        // branches here treat INFO "0" as success. An OK DealAlarmTask gets no handling beyond
        // super, so the list is not reloaded.
        super.onPostExecute(task, result);
        String info = "";
        TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
        switch (taskResult) {
            case OK:
                if (task instanceof ClearAlarmInfoTask) {
                    info = result.getString("INFO");
                    if ("0".equals(info)) {
                        Toast.makeText(AlarmListActivity.this, getResources().getString(R.string.clearAlarminfosucc), Toast.LENGTH_SHORT).show();
                        refresh();
                    } else {
                        Toast.makeText(AlarmListActivity.this, getResources().getString(R.string.clearAlarminfofail), Toast.LENGTH_SHORT).show();
                    }
                } else if (task instanceof QueryAlarmInfoTask) {
                    info = result.getString("INFO");
                    if ("0".equals(info)) {
                        list();
                    } else {
                        Toast.makeText(AlarmListActivity.this, getResources().getString(R.string.refreshAlarminfofail), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
