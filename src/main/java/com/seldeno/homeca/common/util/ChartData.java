/*
 * A plain holder with no checks; the value array is stored and returned as the same object, so
 * later changes to it show in the series.
 */
package com.seldeno.homeca.common.util;

/**
 * One series of a chart page: its name (for the legend, may be null), its colour ("#rrggbb") and
 * one value per label.
 */
public class ChartData {
	private String name;
	private String color;
	private double[] value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public double[] getValue() {
		return value;
	}

	public void setValue(double[] value) {
		this.value = value;
	}
}
