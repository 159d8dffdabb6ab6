/*
 * Feeds a ListView of Wi-Fi access points from a list of maps, each of which must hold "ssid",
 * "level" and "capabilities". getView reuses row views through a ViewHolder kept in the view tag.
 * Each row shows the name and the capabilities text, plus a signal icon chosen by placing the
 * level into one of five bands. With no data set, the list is empty.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.homeca.gd.R;

import java.util.List;
import java.util.Map;

public class WifiApListAdapter extends BaseAdapter {
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;


	private List<Map<String, Object>> mData = null;
	private List<ScanResult> mWifiData = null;
	
	public List<Map<String, Object>> getData() {
		return mData;
	}

	public void setData(List<Map<String, Object>> data) {
		this.mData = data;
	}
	
	
	public WifiApListAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	public int getCount() {

		// A null list counts as empty, so setting data to null clears the view once the adapter is
		// notified.
		return mData != null ? mData.size() : 0;
	}

	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches child lookups only for a new row; recycled rows reuse the holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.commonlistitem, null);
			holder.mApName = (TextView)convertView.findViewById(R.id.title);
			holder.mSignalLevel= (ImageView)convertView.findViewById(R.id.img);
			holder.mDetail = (TextView)convertView.findViewById(R.id.subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		if (mData!=null) {

			holder.mApName.setText(mData.get(position).get("ssid").toString());
			// Parsed from the value's text, so a non-numeric level throws NumberFormatException,
			// and a missing key fails on toString.
			int signalLevel = Integer.valueOf(mData.get(position).get("level").toString());
			// Bands: above -55 is max, -70 to -55 is second, -85 to -70 is third, and -100 to -85
			// is fourth, with each upper bound inclusive. Anything at or below -100 gets no
			// signal; for example, -60 gives second and -100 gives none.
			if(signalLevel > MAX_RSSI){
				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wifi_signal_level_max));
			}else if(signalLevel <= MAX_RSSI &&  signalLevel > SECOND_MAX_RSSI){
				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wifi_signal_level_second_max));
			}else if(signalLevel <= SECOND_MAX_RSSI &&  signalLevel > THIRD_MAX_RSSI){
				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wifi_signal_level_third_max));
			}else if(signalLevel <= THIRD_MAX_RSSI &&  signalLevel > LAST_MAX_RSSI){
				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wifi_signal_level_fourth_max));
			}
			else{
				holder.mSignalLevel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.wifi_signal_level_none));
			}
			String capabilities  = mData.get(position).get("capabilities").toString();
			holder.mDetail.setText(capabilities);

		} 

		return convertView;
	}
	
	 public class ViewHolder{
		 public TextView mApName;
		 public TextView mDetail;
		 public ImageView mSignalLevel;

	 }
	 
	    /**
	     * Descending band edges on the level value; their order must be kept for the chained
	     * comparisons in getView.
	     */
	    private static final int MAX_RSSI = -55;
	    private static final int SECOND_MAX_RSSI = -70;
	    private static final int THIRD_MAX_RSSI = -85;
	    private static final int LAST_MAX_RSSI = -100;
}
