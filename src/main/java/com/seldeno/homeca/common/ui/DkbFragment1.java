/*
 * Requests customer statistics for a numeric type and draws in and out traffic as a two-series
 * AChartEngine line chart. runOnceImpl starts the task. onPostExecute turns the returned list into
 * a dataset and a renderer, then calls refresh, which replaces the container's contents with a new
 * chart view. onCreateView also calls refresh, so a chart built earlier is shown again when the
 * view is recreated; before any result arrives, the container is left empty.
 */
package com.seldeno.homeca.common.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.bean.CustomerStatistics;
import com.seldeno.homeca.common.newtask.CustomerStatisticsTask;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.gd.HomecaApplication_;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DkbFragment1 extends BaseFragment {
	/**
	 * Stays null until the first successful result, and refresh uses that to skip drawing.
	 */
	private XYMultipleSeriesDataset mDataset;

	private XYMultipleSeriesRenderer mRenderer;

	private XYSeries mCurrentSeries;

	private XYSeriesRenderer mCurrentRenderer;

	GraphicalView chartView;

	ViewGroup mChart;

	int type;

	@Override
	protected void runOnceImpl() {
		super.runOnceImpl();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		runTask(CustomerStatisticsTask.class, params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		mChart = (ViewGroup) inflater.inflate(R.layout.dkbfragment1, container, false);
		// The "type" argument chooses both the statistics requested and the dkb_statistics_titles
		// array that names the series.
		type = getArguments().getInt("type");
		refresh();
		return mChart;
	}

	private void refresh() {
		if (mDataset != null) {
			chartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
			mChart.removeAllViews();
			mChart.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

				// Looks up an array resource by name at runtime: type 2 resolves
				// "dkb_statistics_titles2". If no such array exists, getIdentifier returns 0 and
				// getStringArray throws.
				int resId = getResources().getIdentifier("dkb_statistics_titles" + type, "array", HomecaApplication_.getInstance().getPackageName());
				final String[] titles = getResources().getStringArray(resId);

				final List<int[]> values = new ArrayList<int[]>();
				// Index 0 colors the in series and index 1 the out series, matching the order in
				// which the value arrays are added below.
				final int[] colors = new int[] { getResources().getColor(R.color.chart_in), getResources().getColor(R.color.chart_out) };

				int[] in_values = new int[customerStatistics.size()];
				int[] out_values = new int[customerStatistics.size()];

				values.add(in_values);
				values.add(out_values);

				mRenderer = new XYMultipleSeriesRenderer();
				mDataset = new XYMultipleSeriesDataset();

				int maxY = 0;
				CustomerStatistics cs;

				String[] cates = new String[customerStatistics.size()];

				for (int ii = 0; ii < customerStatistics.size(); ii++) {
					cs = customerStatistics.get(ii);
					// Traffic values are cast to int for the chart, which drops any fractional
					// part.
					in_values[ii] = (int) cs.getTrafficIn();
					out_values[ii] = (int) cs.getTrafficOut();
					// Keeps the largest in or out value seen so far, which later sets the Y axis
					// maximum.
					if (in_values[ii] > maxY) {
						maxY = in_values[ii];
					}
					if (out_values[ii] > maxY) {
						maxY = out_values[ii];
					}
					cates[ii] = cs.getDay();
					// X text labels sit at 1-based positions, one per statistics entry.
					mRenderer.addXTextLabel(ii + 1, cs.getDay());
				}

				// Builds one series per title, and each index also picks from values and colors,
				// so the titles array must have at most two entries.
				for (int ii = 0; ii < titles.length; ii++) {
					final CategorySeries series = new CategorySeries(titles[ii]);
					for (int jj = 0; jj < values.get(ii).length; jj++) {
						series.add(cates[jj], values.get(ii)[jj]);
					}

					mDataset.addSeries(series.toXYSeries());
					XYSeriesRenderer r = new XYSeriesRenderer();
					r.setColor(colors[ii]);
					r.setDisplayChartValues(true);
					r.setChartValuesTextSize(20);
					r.setChartValuesTextAlign(Paint.Align.RIGHT);
					r.setPointStyle(PointStyle.CIRCLE);
					mRenderer.addSeriesRenderer(r);
				}

				mRenderer.setAxisTitleTextSize(22);
				mRenderer.setChartTitleTextSize(22);
				mRenderer.setLabelsTextSize(22);
				mRenderer.setLegendTextSize(22);
				mRenderer.setMargins(new int[] { 10, 50, 40, 10 });
				mRenderer.setChartTitle("");
				mRenderer.setXTitle("");
				mRenderer.setYTitle("");
				mRenderer.setYAxisMin(0);
				// Adds about 10% headroom using integer division: a maxY of 57 gives 57/10 + 57 =
				// 62.
				mRenderer.setYAxisMax(maxY / 10 + maxY);
				mRenderer.setXAxisMin(-0.1);
				// Shows roughly the first five categories at once; the pan limits below let
				// horizontal panning reach the rest, up to size + 1.
				mRenderer.setXAxisMax(5);
				mRenderer.setBarSpacing(0.3);
				// No numeric X labels are drawn, so only the per-entry text labels appear.
				mRenderer.setXLabels(0);
				mRenderer.setPanEnabled(true, false);
				mRenderer.setPanLimits(new double[] { -0.1, customerStatistics.size() + 1, 0, 0 });
				mRenderer.setApplyBackgroundColor(true);
				mRenderer.setBackgroundColor(Color.WHITE);
				mRenderer.setMarginsColor(Color.WHITE);
				mRenderer.setLegendHeight(60);
				mRenderer.setYLabelsAlign(Paint.Align.RIGHT);

				refresh();
			}
			break;
		default:
			break;
		}
	}
}
