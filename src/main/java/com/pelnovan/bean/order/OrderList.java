/*
 * Read-only holder for the order list reply; code and info stay raw strings, and list is null
 * until deserialization fills it.
 */
package com.pelnovan.bean.order;

import java.util.List;

/**
 * Order/orderList的返回：{"code":"1","info":"...","list":[订单...]}
 */
public class OrderList {

	private String code;
	private String info;
	private List<OderInfo> list;

	public String getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public List<OderInfo> getList() {
		return list;
	}
}
