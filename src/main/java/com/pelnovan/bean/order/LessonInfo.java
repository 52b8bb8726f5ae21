package com.pelnovan.bean.order;

/**
 * 订课列表中的一节课
 */
public class LessonInfo {

	private String user_img;// 学员头像（相对路径）
	private String user_name;// 学员名字
	private String long_time;// 课时
	private String start_time;// 开始时间
	private String end_time;// 结束时间
	private String status;// 0已取消 1进行中 2已结束

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getLong_time() {
		return long_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStatus() {
		return status;
	}
}
