/*
 * Lets the user pick which of the 24 hours of the day a camera's alarm covers, and switch the
 * alarm and a face image alert option on or off. On creation it reads the camera from the
 * launching intent and runs a query task. When that task succeeds, the returned alarm time integer
 * is unpacked bit by bit into the savenum string array and the hour check boxes. Clicks keep
 * savenum in step as hours are toggled. The save menu action packs savenum back into an integer,
 * stores it on the camera object and runs a modify task, whose reply shows a success or failure
 * toast.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.ModifyAlarmSettingTask;
import com.seldeno.homeca.common.newtask.QueryAlarmSettingTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.R;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class AlarmTimeCheckActivity extends BaseActivity {
	/**
	 * Alarm on/off box. Its state is only set from the query result and read when saving; no click
	 * case writes it into savenum.
	 */
	private CheckBox cbAlarmCheck;
	/**
	 * One box per hour, named by the hour it stands for. Hour h maps to savenum[24 - h], which
	 * places it at bit h of the packed alarm time.
	 */
	private CheckBox mzerotimeCheck, monetimeCheck, mtwotimeCheck,
			mthreetimeCheck, mfourtimeCheck, mfivetimeCheck, msixtimeCheck,
			mseventimeCheck, meighttimeCheck, mninetimeCheck, mtentimeCheck,
			meleventimeCheck, mtwelentimeCheck, mthirteentimeCheck,
			mforteentimeCheck, mfifteentimeCheck, msixteentimeCheck,
			mseventeentimeCheck, meighteentimeCheck, mnineteentimeCheck,
			mtwentytimeCheck, mtwentyonetimeCheck, mtwentytwotimeCheck,
			mtwentythreeCheck;
	/**
	 * Camera passed in by the launching intent. Its camerain identifies the target of the modify
	 * request, and it receives the packed alarm time on save.
	 */
	private CameraInfo cameraInfo;
	private LinearLayout mtime;
	private TextView mbtsure;
	/**
	 * Packed alarm time from the last save, with bit h set when hour h is checked.
	 */
	private Integer innum;

	/**
	 * Packed alarm time as returned by the last successful query.
	 */
	private Integer onum;
	/**
	 * onum as a binary string, left-padded with zeros to 24 digits when it is shorter.
	 */
	private String value;

	private String[] chosenum = new String[24];
	// indices 1..24 are used, one per hour
	private String[] savenum = new String[25];

	/**
	 * Shared by every hour check box, its surrounding row, and the alarm and face rows, told apart
	 * by view id. A check box has already toggled itself by the time onClick runs, so its case
	 * only copies the new state into savenum. A row click must toggle the box first and then falls
	 * through into the same copy.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// a click on the row toggles its check box, then falls through
			// to record the check box state
			case R.id.zerotimeCheckBox:
				mzerotimeCheck.setChecked(!mzerotimeCheck.isChecked());
			case R.id.zerotimeCheck:
				if (mzerotimeCheck.isChecked()) {
					// Only "1" or "0" may be stored here, because the save handler concatenates
					// these entries into a binary string.
					savenum[24] = "1";
				} else
					savenum[24] = "0";
				break;
			case R.id.onetimeCheckBox:
				monetimeCheck.setChecked(!monetimeCheck.isChecked());
			case R.id.onetimeCheck:
				if (monetimeCheck.isChecked()) {
					savenum[23] = "1";
				} else
					savenum[23] = "0";
				break;
			case R.id.twotimeCheckBox:
				mtwotimeCheck.setChecked(!mtwotimeCheck.isChecked());
			case R.id.twotimeCheck:
				if (mtwotimeCheck.isChecked()) {
					savenum[22] = "1";
				} else
					savenum[22] = "0";
				break;
			case R.id.threetimeCheckBox:
				mthreetimeCheck.setChecked(!mthreetimeCheck.isChecked());
			case R.id.threetimeCheck:
				if (mthreetimeCheck.isChecked()) {
					savenum[21] = "1";
				} else
					savenum[21] = "0";
				break;

			case R.id.fourtimeCheckBox:
				mfourtimeCheck.setChecked(!mfourtimeCheck.isChecked());
			case R.id.fourtimeCheck:
				if (mfourtimeCheck.isChecked()) {
					savenum[20] = "1";
				} else
					savenum[20] = "0";
				break;

			case R.id.fivetimeCheckBox:
				mfivetimeCheck.setChecked(!mfivetimeCheck.isChecked());
			case R.id.fivetimeCheck:
				if (mfivetimeCheck.isChecked()) {
					savenum[19] = "1";
				} else
					savenum[19] = "0";
				break;

			case R.id.sixtimeCheckBox:
				msixtimeCheck.setChecked(!msixtimeCheck.isChecked());
			case R.id.sixtimeCheck:
				if (msixtimeCheck.isChecked()) {
					savenum[18] = "1";
				} else
					savenum[18] = "0";
				break;
			case R.id.seventimeCheckBox:
				mseventimeCheck.setChecked(!mseventimeCheck.isChecked());
			case R.id.seventimeCheck:
				if (mseventimeCheck.isChecked()) {
					savenum[17] = "1";
				} else
					savenum[17] = "0";
				break;
			case R.id.eighttimeCheckBox:
				meighttimeCheck.setChecked(!meighttimeCheck.isChecked());
			case R.id.eighttimeCheck:
				if (meighttimeCheck.isChecked()) {
					savenum[16] = "1";
				} else
					savenum[16] = "0";
				break;
			case R.id.ninetimeCheckBox:
				mninetimeCheck.setChecked(!mninetimeCheck.isChecked());
			case R.id.ninetimeCheck:
				if (mninetimeCheck.isChecked()) {
					savenum[15] = "1";
				} else
					savenum[15] = "0";
				break;
			case R.id.tentimeCheckBox:
				mtentimeCheck.setChecked(!mtentimeCheck.isChecked());
			case R.id.tentimeCheck:
				if (mtentimeCheck.isChecked()) {
					savenum[14] = "1";
				} else
					savenum[14] = "0";
				break;
			case R.id.eleventimeCheckBox:
				meleventimeCheck.setChecked(!meleventimeCheck.isChecked());
			case R.id.eleventimeCheck:
				if (meleventimeCheck.isChecked()) {
					savenum[13] = "1";
				} else
					savenum[13] = "0";
				break;
			case R.id.twelvetimeCheckBox:
				mtwelentimeCheck.setChecked(!mtwelentimeCheck.isChecked());
			case R.id.twelvetimeCheck:
				if (mtwelentimeCheck.isChecked()) {
					savenum[12] = "1";
				} else
					savenum[12] = "0";
				break;

			case R.id.thirteentimeCheckBox:
				mthirteentimeCheck.setChecked(!mthirteentimeCheck.isChecked());
			case R.id.thirteentimeCheck:
				if (mthirteentimeCheck.isChecked()) {
					savenum[11] = "1";
				} else
					savenum[11] = "0";
				break;

			case R.id.forteentimeCheckBox:
				mforteentimeCheck.setChecked(!mforteentimeCheck.isChecked());
			case R.id.forteentimeCheck:
				if (mforteentimeCheck.isChecked()) {
					savenum[10] = "1";
				} else
					savenum[10] = "0";
				break;
			case R.id.fifteentimeCheckBox:
				mfifteentimeCheck.setChecked(!mfifteentimeCheck.isChecked());
			case R.id.fifteenCheck:
				if (mfifteentimeCheck.isChecked()) {
					savenum[9] = "1";
				} else
					savenum[9] = "0";
				break;
			case R.id.sixteentimeCheckBox:
				msixteentimeCheck.setChecked(!msixteentimeCheck.isChecked());
			case R.id.sixteentimeCheck:
				if (msixteentimeCheck.isChecked()) {
					savenum[8] = "1";
				} else
					savenum[8] = "0";
				break;
			case R.id.seventeentimeCheckBox:
				mseventeentimeCheck.setChecked(!mseventeentimeCheck.isChecked());
			case R.id.seventeentimeCheck:
				if (mseventeentimeCheck.isChecked()) {
					savenum[7] = "1";
				} else
					savenum[7] = "0";
				break;
			case R.id.eighteentimeCheckBox:
				meighteentimeCheck.setChecked(!meighteentimeCheck.isChecked());
			case R.id.eighteentimeCheck:
				if (meighteentimeCheck.isChecked()) {
					savenum[6] = "1";
				} else
					savenum[6] = "0";
				break;
			case R.id.nineteentimeCheckBox:
				mnineteentimeCheck.setChecked(!mnineteentimeCheck.isChecked());
			case R.id.nineteentimeCheck:
				if (mnineteentimeCheck.isChecked()) {
					savenum[5] = "1";
				} else
					savenum[5] = "0";
				break;
			case R.id.twentytimeCheckBox:
				mtwentytimeCheck.setChecked(!mtwentytimeCheck.isChecked());
			case R.id.twentytimeCheck:
				if (mtwentytimeCheck.isChecked()) {
					savenum[4] = "1";
				} else
					savenum[4] = "0";
				break;

			case R.id.twentyonetimeCheckBox:
				mtwentyonetimeCheck
						.setChecked(!mtwentyonetimeCheck.isChecked());
			case R.id.twentyonetimeCheck:
				if (mtwentyonetimeCheck.isChecked()) {
					savenum[3] = "1";
				} else
					savenum[3] = "0";
				break;

			case R.id.twentytwotimeCheckBox:
				mtwentytwotimeCheck
						.setChecked(!mtwentytwotimeCheck.isChecked());
			case R.id.twentytwotimeCheck:
				if (mtwentytwotimeCheck.isChecked()) {
					savenum[2] = "1";
				} else
					savenum[2] = "0";
				break;

			case R.id.twentythreeimeCheckBox:
				mtwentythreeCheck.setChecked(!mtwentythreeCheck.isChecked());
			case R.id.twentythreetimeCheck:
				if (mtwentythreeCheck.isChecked()) {
					savenum[1] = "1";
				} else
					savenum[1] = "0";
				break;
			// The alarm and face rows toggle their boxes without touching savenum; those two
			// states are read straight from the boxes when saving.
			case R.id.alarmCheckBox:
				cbAlarmCheck.setChecked(!cbAlarmCheck.isChecked());
				break;
			case R.id.faceCheckBox:
				mfaceCheck.setChecked(!mfaceCheck.isChecked());
				break;
			}

		}
	};

	/**
	 * Normalises savenum[i] to exactly "1" or "0" and returns whether it held a "1"; the query
	 * handler passes that result to setChecked. A null entry would throw here, so it is only
	 * called after the array has been refilled from the query result.
	 */
	private boolean savenum(int i) {
		boolean ischeck = false;
		if (savenum[i].contains("1")) {
			savenum[i] = "1";
			ischeck = true;
		} else {
			savenum[i] = "0";
			ischeck = false;
		}
		return ischeck;
	}

	/**
	 * Face image alert option, set from the query result and sent as faceImageAlert on save.
	 */
	private CheckBox mfaceCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosealarmtime);
		// Every later step dereferences cameraInfo, so the extra under this key has to be present
		// when the activity starts.
		cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
		getSupportActionBar().setTitle(
				getResources().getString(R.string.alarmAllset));

		// The alarm box itself gets the listener, but no case handles its id, so only the widget's
		// own toggle applies.
		cbAlarmCheck = (CheckBox) findViewById(R.id.alarmCheck);
		cbAlarmCheck.setOnClickListener(listener);
		mzerotimeCheck = (CheckBox) findViewById(R.id.zerotimeCheck);
		monetimeCheck = (CheckBox) findViewById(R.id.onetimeCheck);
		mtwotimeCheck = (CheckBox) findViewById(R.id.twotimeCheck);
		mthreetimeCheck = (CheckBox) findViewById(R.id.threetimeCheck);
		mfourtimeCheck = (CheckBox) findViewById(R.id.fourtimeCheck);
		mfivetimeCheck = (CheckBox) findViewById(R.id.fivetimeCheck);
		msixtimeCheck = (CheckBox) findViewById(R.id.sixtimeCheck);
		mseventimeCheck = (CheckBox) findViewById(R.id.seventimeCheck);
		meighttimeCheck = (CheckBox) findViewById(R.id.eighttimeCheck);
		mninetimeCheck = (CheckBox) findViewById(R.id.ninetimeCheck);
		mtentimeCheck = (CheckBox) findViewById(R.id.tentimeCheck);
		meleventimeCheck = (CheckBox) findViewById(R.id.eleventimeCheck);
		mtwelentimeCheck = (CheckBox) findViewById(R.id.twelvetimeCheck);
		mthirteentimeCheck = (CheckBox) findViewById(R.id.thirteentimeCheck);
		mforteentimeCheck = (CheckBox) findViewById(R.id.forteentimeCheck);
		mfifteentimeCheck = (CheckBox) findViewById(R.id.fifteenCheck);
		msixteentimeCheck = (CheckBox) findViewById(R.id.sixteentimeCheck);
		mseventeentimeCheck = (CheckBox) findViewById(R.id.seventeentimeCheck);
		meighteentimeCheck = (CheckBox) findViewById(R.id.eighteentimeCheck);
		mnineteentimeCheck = (CheckBox) findViewById(R.id.nineteentimeCheck);
		mtwentytimeCheck = (CheckBox) findViewById(R.id.twentytimeCheck);
		mtwentyonetimeCheck = (CheckBox) findViewById(R.id.twentyonetimeCheck);
		mtwentytwotimeCheck = (CheckBox) findViewById(R.id.twentytwotimeCheck);
		mtwentythreeCheck = (CheckBox) findViewById(R.id.twentythreetimeCheck);

		mtime = (LinearLayout) findViewById(R.id.time);

		// Each hour's check box and its row are both bound; a row whose id is missing from this
		// list would ignore clicks.
		findViewById(R.id.zerotimeCheck).setOnClickListener(listener);
		findViewById(R.id.zerotimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.onetimeCheck).setOnClickListener(listener);
		findViewById(R.id.onetimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.threetimeCheck).setOnClickListener(listener);
		findViewById(R.id.threetimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.fourtimeCheck).setOnClickListener(listener);
		findViewById(R.id.fourtimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.fivetimeCheck).setOnClickListener(listener);
		findViewById(R.id.fivetimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.sixtimeCheck).setOnClickListener(listener);
		findViewById(R.id.sixtimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.seventimeCheck).setOnClickListener(listener);
		findViewById(R.id.seventimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.eighttimeCheck).setOnClickListener(listener);
		findViewById(R.id.eighttimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.ninetimeCheck).setOnClickListener(listener);
		findViewById(R.id.ninetimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.tentimeCheck).setOnClickListener(listener);
		findViewById(R.id.tentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.eleventimeCheck).setOnClickListener(listener);
		findViewById(R.id.eleventimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.twelvetimeCheck).setOnClickListener(listener);
		findViewById(R.id.twelvetimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.thirteentimeCheck).setOnClickListener(listener);
		findViewById(R.id.thirteentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.forteentimeCheck).setOnClickListener(listener);
		findViewById(R.id.forteentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.fifteenCheck).setOnClickListener(listener);
		findViewById(R.id.fifteentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.sixteentimeCheck).setOnClickListener(listener);
		findViewById(R.id.sixteentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.seventeentimeCheck).setOnClickListener(listener);
		findViewById(R.id.seventeentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.eighteentimeCheck).setOnClickListener(listener);
		findViewById(R.id.eighteentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.nineteentimeCheck).setOnClickListener(listener);
		findViewById(R.id.nineteentimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.twentytimeCheck).setOnClickListener(listener);
		findViewById(R.id.twentytimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.twentyonetimeCheck).setOnClickListener(listener);
		findViewById(R.id.twentyonetimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.twentytwotimeCheck).setOnClickListener(listener);
		findViewById(R.id.twentytwotimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.twentythreetimeCheck).setOnClickListener(listener);
		findViewById(R.id.twentythreeimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.twotimeCheck).setOnClickListener(listener);
		findViewById(R.id.twotimeCheckBox).setOnClickListener(listener);
		findViewById(R.id.alarmCheckBox).setOnClickListener(listener);

		mfaceCheck = (CheckBox) findViewById(R.id.faceCheck);

		findViewById(R.id.faceCheckBox).setOnClickListener(listener);
		mfaceCheck.setOnClickListener(listener);

		// The query runs through runTask and reports back in onPostExecute. Until it succeeds,
		// savenum holds nulls for untouched hours, which the save handler treats as unchecked.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cameraInfo", cameraInfo);
		this.runTask(QueryAlarmSettingTask.class, map);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Always shown in the action bar rather than the overflow menu.
		menu.add(getResources().getString(R.string.app_save))
				.setIcon(R.drawable.content_save)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		String key;
		// The item was added without an id, so it is recognised by comparing titles; any other
		// item goes to the superclass.
		if (item.getTitle().equals(getResources().getString(R.string.app_save))) {
			// Hours untouched since the screen opened, with no query result yet, are still null
			// and count as unchecked. Index 0 is not part of the key, so its content does not
			// matter.
			for (int i = 0; i < savenum.length; i++) {
				if (savenum[i] == null) {
					savenum[i] = "0";
				}
			}
			// Digits run from savenum[1] (hour 23, most significant) to savenum[24] (hour 0, least
			// significant), so bit h of the result is hour h. Example: only hours 0 and 23 checked
			// gives "1", then 22 zeros, then "1", which parses to 8388608 + 1 = 8388609.
			key = "" + savenum[1] + savenum[2] + savenum[3] + savenum[4]
					+ savenum[5] + savenum[6] + savenum[7] + savenum[8]
					+ savenum[9] + savenum[10] + savenum[11] + savenum[12]
					+ savenum[13] + savenum[14] + savenum[15] + savenum[16]
					+ savenum[17] + savenum[18] + savenum[19] + savenum[20]
					+ savenum[21] + savenum[22] + savenum[23] + savenum[24];
			// Twenty-four binary digits give at most 16777215, which fits in an int, so intValue
			// keeps the whole value.
			BigInteger big = new BigInteger(key, 2);
			innum = big.intValue();
			// The camera object is updated locally at once, before the modify task reports back;
			// onPause later hands it to saveAlarmTime.
			cameraInfo.setAlarmTime(String.valueOf(innum));

			// 特征脸报警选项是否打钩
			boolean isFaceCheck = mfaceCheck.isChecked();
			// The request carries the camera's camerain, the states of the two option boxes and
			// the same packed hours.
			AlarmSetting alarmSetting = new AlarmSetting();
			alarmSetting.setCameraIN(cameraInfo.getCamerain());
			alarmSetting.setAlarming(cbAlarmCheck.isChecked());
			alarmSetting.setFaceImageAlert(isFaceCheck);
			alarmSetting.setAlarmTime(innum);

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("alarmSetting", alarmSetting);
			// The reply arrives in onPostExecute, which turns it into a toast.
			this.runTask(ModifyAlarmSettingTask.class, map);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Runs on every pause, whether or not the user saved, so saveAlarmTime sees whatever alarm
		// time cameraInfo holds at that moment.
		cameraInfo.saveAlarmTime(this);
		super.onPause();
	}

	@Override
	public void onPreExecute(GenericTask task) {
		// Each task type starts the feedback indicator with its own message; other tasks fall back
		// to the superclass.
		if (task instanceof QueryAlarmSettingTask) {
			getFeedBack().start(getString(R.string.queryAlarmSettingTaskPre));
		} else if (task instanceof ModifyAlarmSettingTask) {
			getFeedBack()
					.start(getString(R.string.modifyAlarmSettingTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle resultBundle) {
		// The superclass runs first for every task. Only an OK result is handled below; for any
		// other result this method does nothing more.
		super.onPostExecute(task, resultBundle);
		TaskResult result = (TaskResult) resultBundle
				.getSerializable("RESULT");

		switch (result) {
		case OK:
			if (task instanceof QueryAlarmSettingTask) {
				AlarmSetting alarmSetting = (AlarmSetting) resultBundle
						.getSerializable("INFO");
				cbAlarmCheck.setChecked(alarmSetting.isAlarming());
				mfaceCheck.setChecked(alarmSetting.getFaceImageAlert());

				// Unpacking mirrors the save path: bit h of onum drives hour h's box.
				onum = alarmSetting.getAlarmTime();
				value = Integer.toBinaryString(onum);

				StringBuffer buffer = new StringBuffer();
				// Padding is added only when the string is shorter than 24 digits. Example: onum 5
				// gives "101", which becomes 21 zeros followed by "101".
				if (value.length() < 24) {
					for (int i = 0; i < 24 - value.length(); i++) {
						buffer.append("0");
					}
				}

				String pre = buffer.toString();
				value = pre + value;
				// This replaces the array, dropping any unsaved toggles. The reads below at
				// indices 1 to 24 expect digit k of the padded string to sit at index k; split("")
				// gives no leading empty element, so a placeholder is put in front for index 0.
				savenum = (" " + value).split("");
				// Continuing the example, only savenum[22] and savenum[24] are "1", so hours 2 and
				// 0 are checked and every other hour is cleared.
				mzerotimeCheck.setChecked(savenum(24));
				monetimeCheck.setChecked(savenum(23));
				mtwotimeCheck.setChecked(savenum(22));
				mthreetimeCheck.setChecked(savenum(21));
				mfourtimeCheck.setChecked(savenum(20));
				mfivetimeCheck.setChecked(savenum(19));
				msixtimeCheck.setChecked(savenum(18));
				mseventimeCheck.setChecked(savenum(17));
				meighttimeCheck.setChecked(savenum(16));
				mninetimeCheck.setChecked(savenum(15));
				mtentimeCheck.setChecked(savenum(14));
				meleventimeCheck.setChecked(savenum(13));
				mtwelentimeCheck.setChecked(savenum(12));
				mthirteentimeCheck.setChecked(savenum(11));
				mforteentimeCheck.setChecked(savenum(10));
				mfifteentimeCheck.setChecked(savenum(9));
				msixteentimeCheck.setChecked(savenum(8));
				mseventeentimeCheck.setChecked(savenum(7));
				meighteentimeCheck.setChecked(savenum(6));
				mnineteentimeCheck.setChecked(savenum(5));
				mtwentytimeCheck.setChecked(savenum(4));
				mtwentyonetimeCheck.setChecked(savenum(3));
				mtwentytwotimeCheck.setChecked(savenum(2));
				mtwentythreeCheck.setChecked(savenum(1));
				// Logs the raw packed value under the tag onum.
				Log.d("onum", String.valueOf(onum));
			} else if (task instanceof ModifyAlarmSettingTask) {
				// The modify task reports "0" for success; any other string, including null, gives
				// the failure toast.
				String resultString = resultBundle.getString("INFO");
				if ("0".equals(resultString)) {
					Toast.makeText(
							this,
							getResources().getString(R.string.setalarmsucc),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.setalarmfail),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}

}
