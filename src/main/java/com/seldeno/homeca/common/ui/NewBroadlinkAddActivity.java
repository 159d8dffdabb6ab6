/*
 * Lets the user register a BroadLink device for a camera. onCreate builds a fixed list of form
 * items (name, icon, Wi-Fi name, Wi-Fi password, gateway, device, save button) that
 * InputItemHelper renders and validates, and the rest of the class reads them back by list
 * position. Pressing the device row stores the Wi-Fi password and runs a BroadlinkScanTask.
 * onPostExecute drops devices already known and lets the user pick one, which becomes
 * curBroadLinkEntity. Save then writes that entity to the database, creating or updating it, and
 * clears the picked device so the next one needs a new scan.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.BroadLinkEntityDao;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.InputItem;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.newtask.BroadlinkScanTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.InputItemHelper;
import com.seldeno.homeca.common.util.KeyBoardHelper;
import com.seldeno.homeca.common.util.RegexHelper;
import com.seldeno.homeca.gd.R;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewBroadlinkAddActivity extends BaseActivity implements InputItemHelper.InputItemHelperDelegate {
    @Override
    public void switchChanged(InputItemHelper helper, InputItem<Boolean> item) {

    }

    @Override
    public void actionGo(InputItemHelper helper, InputItem<?> item) {

    }

     /**
      * Device picked from the last scan, or the one passed in for editing; save() stores it and
      * then resets it to null. An autoKey above zero on it marks a row that already exists.
      */
     BroadLinkEntity curBroadLinkEntity = null;


    /**
     * Form items in a fixed order, read by position elsewhere: 0 name, 1 icon, 2 Wi-Fi name, 3
     * password, 4 gateway, 5 device, so inserting an item shifts those indexes.
     */
    List<InputItem<?>> add_items = new ArrayList<>();
    InputItemHelper helper = new InputItemHelper();

    /**
     * Comma-terminated list of MACs already bound, taken from the launching intent. Scan results
     * whose MAC occurs in it as a substring are dropped, and each newly created device's MAC is
     * appended.
     */
    private String broadNames;
    private CameraInfo cameraInfo;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview);
        getSupportActionBar().setTitle(getString(R.string.broadlink));

        // When curBroadLinkEntity is absent, the name and device rows start empty and the icon row
        // holds video_ic_0's resource id written as a decimal string.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
        broadNames = getIntent().getStringExtra("BROADLIST");
        Serializable o = getIntent().getSerializableExtra("curBroadLinkEntity");

        if (o != null) {
            curBroadLinkEntity = (BroadLinkEntity) o;
        }
        listView = (ListView) findViewById(R.id.listview);
        {
            InputItem<String> item = new InputItem<>(R.layout.item_list_textedit, R.string.bl_name, curBroadLinkEntity != null ? curBroadLinkEntity.getName() : "");
            item.regex = ".+";
            add_items.add(item);
        }
        {
            InputItem<String> item = new InputItem<>(R.layout.item_list_setting_img, R.string.bl_icon, curBroadLinkEntity != null ? curBroadLinkEntity.getIcon() : String.valueOf(R.drawable.video_ic_0));
            item.regex = ".+";
            add_items.add(item);
        }
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String wifiName = "";
        String wifiPassword = "";
        String gateway = "";

        // getSSID() wraps names it can decode in double quotes, so one leading and one trailing
        // quote are stripped, e.g. "HomeNet" in quotes becomes HomeNet. The bare name is then the
        // suffix of the stored password key.
        if (wifiInfo != null) {
            wifiName = wifiInfo.getSSID();
            if (wifiName.startsWith("\"")) {
                wifiName = wifiName.substring(1);
            }
            if (wifiName.endsWith("\"")) {
                wifiName = wifiName.substring(0, wifiName.length() - 1);
            }

            // Same key as the one the password is saved under before scanning
            ServiceForAccount serviceForAccount = new ServiceForAccount(this);
            wifiPassword = serviceForAccount.getValueByKey("Wifi_" + wifiName);
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            // formatIpAddress turns the packed int gateway into dotted text such as 192.168.1.1.
            gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
        }
        {
            InputItem<String> item = new InputItem<>(R.layout.item_list_textedit, R.string.bl_net, wifiName);
            item.regex = ".+";
            add_items.add(item);
        }
        {
            InputItem<String> item = new InputItem<>(R.layout.item_list_textedit, R.string.bl_password, wifiPassword);
            // Only the input type is set, masking the text; unlike the other text rows this one
            // gets no regex.
            item.inputType = InputType.TYPE_CLASS_TEXT | InputType
                    .TYPE_TEXT_VARIATION_PASSWORD;
            add_items.add(item);
        }
        {
            InputItem<String> item = new InputItem<>(R.layout.item_list_textedit, R.string.bl_gateway, gateway);

            item.regex = RegexHelper.concat(new String[]{"(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)){3}", ".{0}"});
            add_items.add(item);
        }
        {
            // The device row shows the chosen device's MAC and is filled only by picking a scan
            // result. Its .+ regex rejects it while it is empty.
            InputItem<String> item = new InputItem<>(R.layout.item_list_setting, R.string.bl_device, curBroadLinkEntity != null ? curBroadLinkEntity.getMac() : "");
            item.regex = ".+";
            add_items.add(item);
        }
        {
            InputItem<String> item = new InputItem<>(R.layout.item_list_button, R.string.app_save, "");
            add_items.add(item);
        }
        helper.initHelper(this, listView, add_items, this);
    }

    public static final int REQUEST_ICON = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ICON:
                if (resultCode == RESULT_OK) {
                    // Position 1 is the icon row. The picker returns the chosen icon in the data
                    // extra, and refresh redraws the list with it.
                    InputItem<String> item = (InputItem<String>) add_items.get(1);
                    item.value = data.getStringExtra("data");
                    helper.refresh();
                }
                break;
        }
    }

    /**
     * Validates every item, then attaches the picked device to the camera and stores it with the
     * typed name and icon. An autoKey above zero updates the existing row. Otherwise the row is
     * created, and its MAC is appended to broadNames so later scans on this screen hide it.
     * Afterwards the current entity and the device row are cleared, so a further save needs a new
     * scan. A database error shows a failure toast and leaves the form values as they were.
     */
    void save() {
        KeyBoardHelper.hideKeyBoard(listView);
        String err = helper.checkItems();
        // checkItems returns an empty string when all items pass; otherwise it returns the message
        // to show.
        if (err.length() > 0) {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        } else {

            try {
                BroadLinkEntityDao broadLinkEntityDao = getHelper().getBroadLinkEntityDao();
                curBroadLinkEntity.setCamerain(cameraInfo.getCamerain());
                curBroadLinkEntity.setName(((InputItem<String>) add_items.get(0)).value);
                curBroadLinkEntity.setIcon(((InputItem<String>) add_items.get(1)).value);
                if (curBroadLinkEntity.getAutoKey() > 0) {
                    broadLinkEntityDao.update(curBroadLinkEntity);
                } else {
                    broadLinkEntityDao.create(curBroadLinkEntity);
                    broadNames += curBroadLinkEntity.getMac() + ",";
                }
                curBroadLinkEntity = null;
                ((InputItem<String>) add_items.get(5)).value = "";
                helper.refresh();
                Toast.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.op_failed, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void buttonPressed(InputItemHelper helper, InputItem<?> item) {
        switch (item.item) {
            case R.string.bl_icon: {

                Intent intent = new Intent(this, BroadlinkIconActivity.class);
                startActivityForResult(intent, REQUEST_ICON);
            }
            break;
            case R.string.app_save: {
                save();
            }
            break;
            case R.string.bl_device: {
                // Only the Wi-Fi name, password and gateway rows are checked, as they are the only
                // values the scan uses.
                List<InputItem<?>> check_items = new ArrayList<>();
                check_items.add(add_items.get(2));
                check_items.add(add_items.get(3));
                check_items.add(add_items.get(4));
                String err = helper.checkItems(check_items);
                if (err.length() > 0) {
                    Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
                } else {
                    ServiceForAccount serviceForAccount = new ServiceForAccount(this);
                    // Stores the typed password under Wifi_ plus the network name, the key
                    // onCreate reads back, so a later visit on the same network prefills it.
                    serviceForAccount.saveKeyValue("Wifi_" + add_items.get(2).value, (String) add_items.get(3).value);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Both buttons start the scan; they differ only in the smartSet flag, which is
                    // true for the positive button.
                    builder.setMessage(R.string.confirm_smart)
                            .setPositiveButton(getResources().getString(R.string.done_action), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    broadlinkScan(true);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    broadlinkScan(false);
                                }
                            })
                            .setTitle(R.string.tips);

                    showDialog(builder);
                }

            }
            break;
        }
    }

    private void broadlinkScan(boolean smartSet) {
        // Values come straight from rows 2 to 4 and are passed to BroadlinkScanTask through
        // runTask.
        Map params = new HashMap();
        params.put("wifiName", add_items.get(2).value);
        params.put("wifiPassword", add_items.get(3).value);
        params.put("gateway", add_items.get(4).value);
        params.put("smartSet", smartSet);
        runTask(BroadlinkScanTask.class, params);
    }

    @Override
    public void onPreExecute(GenericTask task) {
        if (task instanceof BroadlinkScanTask) {
            getFeedBack().start(getString(R.string.broadlist_scan));
        } else {
            super.onPreExecute(task);
        }
    }


    @Override
    public void onPostExecute(GenericTask task, Bundle result) {
        super.onPostExecute(task, result);
        // Only an OK result is handled; other results get nothing beyond the base class handling.
        TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
        switch (taskResult) {
            case OK: {

                final List<BroadLinkEntity> broadlist = (List<BroadLinkEntity>) result.getSerializable("INFO");

                if (broadlist != null && broadlist.size() >= 1) {


                    // Drops devices whose MAC already appears in broadNames or earlier in this
                    // list, using substring checks on comma-joined strings. For example, with
                    // broadNames "AA," and results AA, BB, BB, only the first BB stays and exists
                    // becomes ",BB,".
                    Iterator<BroadLinkEntity> iterator = broadlist.iterator();
                    String exists = ",";
                    while (iterator.hasNext()) {
                        BroadLinkEntity broadlink = iterator.next();
                        if (!broadNames.contains(broadlink.getMac()) && !exists.contains(broadlink.getMac())) {
                            exists += broadlink.getMac() + ",";
                        } else {
                            iterator.remove();
                        }
                    }

                    // Filtering can empty the list, so its size is checked again before the
                    // chooser is built.
                    if (broadlist != null && broadlist.size() >= 1) {
                        String[] devices = new String[broadlist.size()];
                        for (int i = 0; i < broadlist.size(); i++) {
                            BroadLinkEntity device = broadlist.get(i);
                            // Each choice reads name then MAC, in broadlist order, so the checked
                            // position indexes broadlist directly.
                            devices[i] = device.getName() + " " + device.getMac();
                        }

                        // Item 0 is preselected, and the null listener means a tap only moves the
                        // check mark; the choice is read when OK is pressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setSingleChoiceItems(devices, 0, null)
                                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                        BroadLinkEntity broadLinkEntity = broadlist.get(selectedPosition);
                                        if (curBroadLinkEntity != null) {
                                            // Copying the old autoKey makes save update the edited
                                            // row rather than create a new one.
                                            broadLinkEntity.setAutoKey(curBroadLinkEntity.getAutoKey());
                                        }
                                        curBroadLinkEntity = broadLinkEntity;
                                        InputItem<String> item = (InputItem<String>) add_items.get(0);
                                        // A name the user already typed is kept; only an empty
                                        // name takes the device's name.
                                        item.value = TextUtils.isEmpty(item.value) ? curBroadLinkEntity.getName() : item.value;
                                        item = (InputItem<String>) add_items.get(5);
                                        item.value = curBroadLinkEntity.getMac();
                                        helper.refresh();
                                    }
                                });
                        showDialog(builder);
                    } else {
                        Toast.makeText(this, R.string.no_device, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, R.string.no_device, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

}
