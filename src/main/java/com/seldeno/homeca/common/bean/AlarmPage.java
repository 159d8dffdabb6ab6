package com.seldeno.homeca.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPage {
	private List<AlarmInfo> la = null;

	public AlarmPage() {
		super();
		la = new ArrayList<AlarmInfo>();
	}

	public void insertAlarmInfo(AlarmInfo ai) {
		this.la.add(ai);
	}

	public List<AlarmInfo> getAlarmInfoList() {
		return this.la;
	}

	public void setPage(String AlarmsJSON) {
		try {
			JSONObject jAlarms = new JSONObject(AlarmsJSON);
			JSONArray ja = jAlarms.getJSONArray("Alarms");

			for (int z = 0; z < ja.length(); z++) {
				JSONObject j = ja.getJSONObject(z);
				AlarmInfo ai = new AlarmInfo(j.toString());
				this.insertAlarmInfo(ai);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
