/*
 * On each resume, fetches type-2 customer statistics for now and for one week earlier on a
 * background thread, lines the two lists up by index, and draws them as two series in a local HTML
 * chart. getData fills in_values, out_values and cates off the UI thread and always ends by
 * posting refresh, which reads those fields. The fields are replaced only when both queries
 * succeed; otherwise the earlier values stay.
 */
package com.seldeno.homeca.common.ui;

import android.webkit.WebView;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.DkbService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.ChartData;
import com.seldeno.homeca.common.util.JsInterface;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EFragment(R.layout.simple_webview)
public class DkbFragment32 extends BaseFragment{
	
	@FragmentArg
	String camerain;

	@StringArrayRes
	String[] dkb_statistics_titles2;
	
	@ViewById
	WebView webView;
	
	JsInterface jsInterface;
	
	/**
	 * Traffic-in of the current query; out_values holds traffic-in of the week-earlier query, with
	 * one slot per label in cates.
	 */
	double[] in_values;
	double[] out_values;
	
	String[] cates;
	
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}
	
	@Background
	void getData() {
		Date today=new Date();
		ServiceResult sr=DkbService.customerStatistics(today,camerain,2);
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(today);
		// Going back one WEEK_OF_YEAR gives the same weekday and time seven days earlier.
		calendar.add(Calendar.WEEK_OF_YEAR, -1);
		Date lastDay=calendar.getTime();
		if(sr.getResultCode()==TaskResult.OK) {
			List<CustomerStatistics> customerStatistics=(List<CustomerStatistics>)sr.getReturnData();
			sr=DkbService.customerStatistics(lastDay,camerain,2);
			if(sr.getResultCode()==TaskResult.OK) {
				List<CustomerStatistics> customerStatistics2=(List<CustomerStatistics>)sr.getReturnData();
				List<Double> lv=new ArrayList<Double>();
				List<String> ll=new ArrayList<String>();
				List<Double> lv2=new ArrayList<Double>();
				int total;
				// For example, 3 current and 5 earlier entries give 3 slots, and the last 2
				// earlier entries are dropped; 0 current and 4 earlier entries give 4 slots, with
				// every current value 0.
				if(customerStatistics.size()>0) {
					total=customerStatistics.size();
				}else{
					total=customerStatistics2.size();
				}
				String ls_index;
				for(int ii=0;ii<total;ii++) {
					ls_index="";
					if(ii<customerStatistics.size()) {
						CustomerStatistics cs=customerStatistics.get(ii);
						lv.add(cs.getTrafficIn());
						ls_index=cs.getDay();
					}else{
						lv.add(0d);
					}
					if(ii<customerStatistics2.size()) {
						CustomerStatistics cs=customerStatistics2.get(ii);
						lv2.add(cs.getTrafficIn());
						// When both lists have entry ii, the earlier list's day overwrites the
						// label.
						ls_index=cs.getDay();
					}else{
						lv2.add(0d);
					}
					ll.add(ls_index);
				}
				cates=new String[ll.size()];
				ll.toArray(cates);
				in_values=new double[lv.size()];
				for(int ii=0;ii<in_values.length;ii++) {
					in_values[ii]=lv.get(ii);
				}
				out_values=new double[lv2.size()];
				for(int ii=0;ii<out_values.length;ii++) {
					out_values[ii]=lv2.get(ii);
				}
			}
		}
		refresh();
	}
	
	@UiThread
	void refresh() {
		// Skips drawing when the fragment was detached during the fetch, or when no pair of
		// queries has succeeded yet.
		if(isAdded()&&in_values!=null) {
			jsInterface=new JsInterface(getActivity(), webView);
			ChartData chartData=new ChartData();
			chartData.setName(dkb_statistics_titles2[0]);
			chartData.setColor("#5b9ec9");
			chartData.setValue(in_values);
			jsInterface.getData().add(chartData);
			chartData=new ChartData();
			chartData.setName(dkb_statistics_titles2[1]);
			chartData.setColor("#e4af01");
			chartData.setValue(out_values);
			jsInterface.getData().add(chartData);
			jsInterface.setLabels(cates);
			webView.loadUrl("file:///android_asset/dkb2_chart.html");
		}
	}
}
