/*
 * On each resume, fetches type-3 customer statistics for now on a background thread and draws
 * their traffic-in values, labelled by day, as one series in a local HTML chart. getData fills
 * in_values and cates, then always posts refresh, which draws only while the fragment is attached
 * and after a fetch has succeeded. A failed fetch leaves the earlier values in place.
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
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.simple_webview)
public class DkbFragment33 extends BaseFragment{
	
	@FragmentArg
	String camerain;

	@ViewById
	WebView webView;
	
	JsInterface jsInterface;
	
	double[] in_values;
	
	String[] cates;
	
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}
	
	@Background
	void getData() {
		Date today=new Date();
		ServiceResult sr=DkbService.customerStatistics(today,camerain,3);
		if(sr.getResultCode()==TaskResult.OK) {
			List<CustomerStatistics> customerStatistics=(List<CustomerStatistics>)sr.getReturnData();
			List<Double> lv=new ArrayList<Double>();
			List<String> ll=new ArrayList<String>();
			// Values and labels are appended in the same loop, so in_values[i] matches cates[i].
			// An empty result still sets in_values, so an empty chart is loaded rather than
			// nothing.
			for(int ii=0;ii<customerStatistics.size();ii++) {
				CustomerStatistics cs=customerStatistics.get(ii);
				lv.add(cs.getTrafficIn());
				ll.add(cs.getDay());
			}
			cates=new String[ll.size()];
			ll.toArray(cates);
			in_values=new double[lv.size()];
			for(int ii=0;ii<in_values.length;ii++) {
				in_values[ii]=lv.get(ii);
			}
		}
		refresh();
	}
	
	@UiThread
	void refresh() {
		if(isAdded()&&in_values!=null) {
			jsInterface=new JsInterface(getActivity(), webView);
			ChartData chartData=new ChartData();
			chartData.setColor("#5b9ec9");
			chartData.setValue(in_values);
			jsInterface.getData().add(chartData);
			jsInterface.setLabels(cates);
			webView.loadUrl("file:///android_asset/dkb1_chart.html");
		}
	}
}
