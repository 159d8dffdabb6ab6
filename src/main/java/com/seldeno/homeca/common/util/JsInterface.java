/*
 * Turns the chart state a screen fills in into JSON strings that a web page pulls through a
 * JavaScript bridge. Callers fill the series list and set the labels, and the page's calls to the
 * two bridge methods serialize that state afresh each time, so later changes show on the next
 * read.
 */
package com.seldeno.homeca.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands chart data to the chart pages in assets (dkb_chart.html, dkb1_chart.html,
 * dkb2_chart.html). Made for one web view, it turns on JavaScript there and registers itself as
 * the page object "chart", replacing an earlier one on the next page load. The pages read
 * chart.getLabels() (JSON array of the x labels) and chart.getSeries() (JSON array of
 * {name, color, value}).
 */
public class JsInterface {
	public static final String NAME = "chart";

	private final List<ChartData> data = new ArrayList<ChartData>();
	/**
	 * Starts empty, so getLabels gives "[]" until setLabels is called.
	 */
	private String[] labels = new String[0];

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public JsInterface(Context context, WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, NAME);
	}

	/** The series, in drawing order; callers add to it. */
	public List<ChartData> getData() {
		return data;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	@JavascriptInterface
	public String getLabels() {
		// A null passed to setLabels reaches the page as the JSON text null.
		return GsonHelper.getGson().toJson(labels);
	}

	@JavascriptInterface
	public String getSeries() {
		return GsonHelper.getGson().toJson(data);
	}
}
