/*
 * Holds one coach discount entry, with its time, label, description and activity id stored as
 * strings, plus a publicly settable SlideView reference. The class implements Serializable so
 * entries can be written as Java serialized objects.
 */
package com.pelnovan.bean;

import com.pelnovan.activity.sijiao.SlideView;

import java.io.Serializable;

public class DiscountHours  implements Serializable{

	/**
	 * A fixed version id keeps earlier serialized forms readable as long as it stays 1.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Callers set this public field directly, unlike the private string fields, which use
	 * accessors.
	 */
	public SlideView slideView;

	private String coach_id;//教练id

	private String long_time;//优惠时间

	private String youhui_discount;// 优惠标签

	private String youhui_desc;// 优惠描述

	private String youhui_id;//优惠活动id

	/**
	 * Leaves every field null until its setter is called.
	 */
	public DiscountHours() {
		super();
	}

	public String getCoach_id() {
		return coach_id;
	}

	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}

	public String getLong_time() {
		return long_time;
	}

	public void setLong_time(String long_time) {
		this.long_time = long_time;
	}

	public String getYouhui_discount() {
		return youhui_discount;
	}

	public void setYouhui_discount(String youhui_discount) {
		this.youhui_discount = youhui_discount;
	}

	public String getYouhui_desc() {
		return youhui_desc;
	}

	public void setYouhui_desc(String youhui_desc) {
		this.youhui_desc = youhui_desc;
	}

	public String getYouhui_id() {
		return youhui_id;
	}

	public void setYouhui_id(String youhui_id) {
		this.youhui_id = youhui_id;
	}


}
