/*
 * Carries a reply's code and info strings in public fields.
 */
package com.pelnovan.activity.show;

public class InfoBean {
	public String code;
	public String info;
}
