package com.pelnovan.bean;

import java.util.List;

public class DateTimeBeanTest {
	public String code;//0：成功
	public String info;//提交的操作信息
	public List<DateTime> list;//课程可预约时间的对象集合
	  //item 数据
	public class DateTime{
		public String hour; //24小时间点
		public String status;//是否可以预约 0：不能预约；1：可以预约
		public String time_tab;//该时间段当前的标签0：半价；1：折扣
	}
}
