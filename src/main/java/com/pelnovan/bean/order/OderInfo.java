/*
 * One order row from the order list reply. Every value stays a raw string, including the price,
 * the lesson counts and the status code, so callers parse or compare them as text.
 */
package com.pelnovan.bean.order;

/**
 * 订单列表中的一条订单
 */
public class OderInfo {

	private String order_id;// 订单id
	private String user_name;// 学员名字
	private String head_img;// 学员头像（相对路径）
	private String total_time;// 总课时
	private String ag_total_price;// 总价
	private String remnant;// 剩余课时
	private String status;// 0未支付 1已支付 2已完结 3退款中 4已退款 5已取消

	public String getOrder_id() {
		return order_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getTotal_time() {
		return total_time;
	}

	public String getAg_total_price() {
		return ag_total_price;
	}

	public String getRemnant() {
		return remnant;
	}

	public String getStatus() {
		return status;
	}
}
