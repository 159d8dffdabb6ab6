/*
 * Requests customer statistics for the type fragment argument and draws in and out traffic in a
 * WebView chart page. onPostExecute fills the title, value and label arrays from the task result
 * and calls refresh. refresh hands the arrays to a JsInterface and loads the local chart HTML.
 * afterViews also calls refresh, so a recreated view is redrawn from arrays that are already
 * filled.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.CustomerStatisticsTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.ChartData;
import com.seldeno.homeca.common.util.JsInterface;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.simple_webview)
public class DkbFragment2 extends BaseFragment {
	JsInterface jsInterface;

	@FragmentArg
	int type;
	@ViewById
	WebView webView;

	String[] titles;

	/**
	 * Stays null until a successful result. refresh checks only this field, because onPostExecute
	 * sets all four arrays together.
	 */
	double[] in_values;
	double[] out_values;

	String[] cates;

	@AfterInject
	void afterInject() {

	}

	@AfterViews
	void afterViews() {
		refresh();
	}

	@Override
	protected void runOnceImpl() {
		super.runOnceImpl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		runTask(CustomerStatisticsTask.class, params);
	}

	void refresh() {
		if (in_values != null) {
			jsInterface = new JsInterface(getActivity(), webView);
			ChartData chartData = new ChartData();
			// The two series are added in-then-out with titles[0] and titles[1], so the resolved
			// titles array needs at least two entries.
			chartData.setName(titles[0]);
			chartData.setColor("#5b9ec9");
			chartData.setValue(in_values);
			jsInterface.getData().add(chartData);
			chartData = new ChartData();
			chartData.setName(titles[1]);
			chartData.setColor("#e4af01");
			chartData.setValue(out_values);
			jsInterface.getData().add(chartData);
			jsInterface.setLabels(cates);
			// The page is loaded only after the interface holds both series and the labels.
			webView.loadUrl("file:///android_asset/dkb_chart.html");
		}
	}

	@Override
	public void onPostExecute(GenericTask task, Bundle bundle) {
		super.onPostExecute(task, bundle);
		TaskResult result = (TaskResult) bundle.getSerializable("RESULT");
		switch (result) {
		case OK:
			if (task instanceof CustomerStatisticsTask) {

				@SuppressWarnings("unchecked")
				List<CustomerStatistics> customerStatistics = (List<CustomerStatistics>) bundle.getSerializable("INFO");

				// Uses the same by-name lookup as elsewhere: type 1 resolves
				// "dkb_statistics_titles1", and an unknown type makes getStringArray throw.
				int resId = getResources().getIdentifier("dkb_statistics_titles" + type, "array", HomecaApplication_.getInstance().getPackageName());
				titles = getResources().getStringArray(resId);

				in_values = new double[customerStatistics.size()];
				out_values = new double[customerStatistics.size()];
				cates = new String[customerStatistics.size()];
				CustomerStatistics cs;
				for (int ii = 0; ii < customerStatistics.size(); ii++) {
					cs = customerStatistics.get(ii);
					in_values[ii] = cs.getTrafficIn();
					out_values[ii] = cs.getTrafficOut();
					cates[ii] = cs.getDay();
				}
				refresh();
			}
			break;
		default:
			break;
		}
	}
}
