package com.pelnovan.bean;

import com.pelnovan.activity.sijiao.SlideView;

/**
 * 过往经历
 */
public class ExperienceList {

	public SlideView slideView;

	private String exp_id;// 经历id

	private String startTime;// 开始时间

	private String endTime;// 结束时间

	private String desc;// 经历描述

	public String getExp_id() {
		return exp_id;
	}

	public void setExp_id(String exp_id) {
		this.exp_id = exp_id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
