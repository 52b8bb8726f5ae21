/*
 * Holds one hour slot as three strings, the hour, its status and its time tab, each with a plain
 * getter and setter.
 */
package com.pelnovan.bean;

public class DateTimeBean {
	private String hour;
	private String status;
	private String time_tab;
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getTime_tab() {
		return time_tab;
	}
	public void setTime_tab(String time_tab) {
		this.time_tab = time_tab;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
