package com.pelnovan.bean;

/**
 * 已提现记录
 */
public class AlreadTakeRecords extends TakingRecords {

	public AlreadTakeRecords(float money, String date) {
		super(money, date);
	}
}
