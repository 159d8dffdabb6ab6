/*
 * Holds one period's counts for the people-counter statistics, as a plain Serializable holder with
 * no logic.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * Visitor counts of a DKB people counter for one period: Day is the period label ("HH:mm" for
 * hours of a day, a date otherwise), TrafficIn and TrafficOut the people counted in and out.
 */
public class CustomerStatistics implements Serializable {
	private static final long serialVersionUID = -8338826931290452163L;

	private String Day;
	/**
	 * The counts are doubles, so JSON numbers load with or without a fraction, and an absent key
	 * leaves 0.
	 */
	private double TrafficIn;
	private double TrafficOut;

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public double getTrafficIn() {
		return TrafficIn;
	}

	public void setTrafficIn(double trafficIn) {
		TrafficIn = trafficIn;
	}

	public double getTrafficOut() {
		return TrafficOut;
	}

	public void setTrafficOut(double trafficOut) {
		TrafficOut = trafficOut;
	}
}
