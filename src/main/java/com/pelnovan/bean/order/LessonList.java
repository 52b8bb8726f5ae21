/*
 * Read-only holder for the lesson list reply; both getters return null until deserialization fills
 * the fields.
 */
package com.pelnovan.bean.order;

import java.util.List;

/**
 * Order/lessonList的返回：{"code":"1","list":[课程...]}
 */
public class LessonList {

	private String code;
	private List<LessonInfo> list;

	public String getCode() {
		return code;
	}

	public List<LessonInfo> getList() {
		return list;
	}
}
