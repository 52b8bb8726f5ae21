package com.pelnovan.bean;

/**
 * 提现记录：金额和时间
 */
public class TakingRecords {

	private float money;
	private String date;

	public TakingRecords(float money, String date) {
		this.money = money;
		this.date = date;
	}

	public float getMoney() {
		return money;
	}

	public String getDate() {
		return date;
	}
}
