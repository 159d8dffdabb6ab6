/*
 * Holds the AlarmInfo objects of one page, built by parsing the Alarms array of a JSON object in
 * setPage.
 */
package com.seldeno.homeca.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPage {
	private List<AlarmInfo> alarmInfos = null;

	public AlarmPage() {
		super();
		alarmInfos = new ArrayList<AlarmInfo>();
	}

	public void insertAlarmInfo(AlarmInfo ai) {
		this.alarmInfos.add(ai);
	}

	public List<AlarmInfo> getAlarmInfoList() {
		return this.alarmInfos;
	}

	public void setPage(String AlarmsJSON) {
		try {
			JSONObject jAlarms = new JSONObject(AlarmsJSON);
			JSONArray ja = jAlarms.getJSONArray("Alarms");

			// Each element is re-serialized and parsed again by AlarmInfo. Items are appended, so
			// calling setPage twice duplicates them, and a parse failure keeps those already
			// added.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jAlarm = ja.getJSONObject(i);
				AlarmInfo ai = new AlarmInfo(jAlarm.toString());
				this.insertAlarmInfo(ai);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
