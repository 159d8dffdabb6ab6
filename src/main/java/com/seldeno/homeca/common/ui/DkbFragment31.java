/*
 * Each time the fragment resumes, fetches today's customer statistics for the camerain argument on
 * a background thread. It keeps only the entries labelled from 09:00 to 22:00 and draws their in
 * traffic as one series in a WebView chart. getData runs through AndroidAnnotations' @Background
 * and ends by calling refresh, which @UiThread posts back to the main thread.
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
public class DkbFragment31 extends BaseFragment {
	JsInterface jsInterface;

	@FragmentArg
	String camerain;

	@ViewById
	WebView webView;

	double[] in_values;

	String[] cates;

	@Background
	void getData() {
		Date today = new Date();
		ServiceResult sr = DkbService.customerStatistics(today, camerain, 1);
		if (sr.getResultCode() == TaskResult.OK) {
			// This unchecked cast requires the service's return data to be a list of
			// CustomerStatistics whenever the result code is OK.
			List<CustomerStatistics> customerStatistics = (List<CustomerStatistics>) sr.getReturnData();

			List<Double> lv = new ArrayList<Double>();
			List<String> ll = new ArrayList<String>();
			CustomerStatistics cs;

			// keep only entries between 09:00 and 22:00
			for (int ii = 0; ii < customerStatistics.size(); ii++) {
				// Labels are compared as strings, which follows clock order only for zero-padded
				// HH:mm text. For example, "9:30" compares greater than "22:00" and is dropped;
				// "22:00" itself is kept.
				if (customerStatistics.get(ii).getDay().compareTo("09:00") >= 0 && customerStatistics.get(ii).getDay().compareTo("22:00") <= 0) {
					cs = customerStatistics.get(ii);
					lv.add(cs.getTrafficIn());
					ll.add(cs.getDay());
				}
			}

			cates = new String[ll.size()];
			ll.toArray(cates);
			in_values = new double[lv.size()];
			for (int ii = 0; ii < in_values.length; ii++) {
				in_values[ii] = lv.get(ii);
			}

		}
		// Also runs when the result is not OK. The arrays then keep their previous values, and the
		// chart is redrawn from them if any exist.
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	@UiThread
	void refresh() {
		// This runs later on the UI thread, after the background fetch. It is skipped if the
		// fragment is no longer added by then (detached, or removed when the user left).
		if (this.isAdded()) {
			if (in_values != null) {
				jsInterface = new JsInterface(getActivity(), webView);
				ChartData chartData = new ChartData();
				chartData.setColor("#5b9ec9");
				chartData.setValue(in_values);
				jsInterface.getData().add(chartData);
				jsInterface.setLabels(cates);
				webView.loadUrl("file:///android_asset/dkb1_chart.html");
			}
		}
	}
}
