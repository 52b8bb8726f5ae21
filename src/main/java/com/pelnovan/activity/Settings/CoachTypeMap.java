/*
 * Turns a coach category id into a CoachTypeEntity of resource ids. The id indexes the name table
 * directly, while colors and shapes cycle through six-entry tables.
 */
package com.pelnovan.activity.Settings;

import com.example.youti_jiaolian.R;

/**
 * 保存所有教练类别数据，用于生成对应于每个类别的图片，字眼等
 */
public class CoachTypeMap {
	// 下标即类别id，0 不对应任何类别
	private static int[] nameArr = new int[]{0, R.string.index_wangqiu, R.string.index_jianshen, R.string.index_yujia
		, R.string.index_youyong, R.string.index_yumaoqiu, R.string.index_wudao, R.string.index_gaoerfu,
		R.string.index_lanqiu, R.string.index_taiqiu, R.string.index_taiquandao, R.string.index_zuqiu, R.string.index_mashu,
		R.string.index_pingpang, R.string.index_wushu, R.string.index_jianmeicao, R.string.index_jijian, R.string.index_sheji,
		R.string.index_baolingqiu, R.string.index_tineng, R.string.index_tuancao, R.string.index_biqiu, R.string.index_lunhua};
	
	/**
	 * Index 0 serves ids that are multiples of six, such as 6 and 12.
	 */
	private static int[] colorArr = new int[]{R.color.color_wudao, R.color.color_wangqiu, R.color.color_jianshen
		, R.color.color_yujia, R.color.color_youyong, R.color.color_yumaoqiu};
	
	private static int[] shapeArr = new int[]{R.drawable.shape_wudao, R.drawable.shape_wangqiu, R.drawable.shape_jianshen,
		R.drawable.shape_yujia, R.drawable.shape_youyong, R.drawable.shape_yumaoqiu};
	
	private static int[] iconArr = new int[1];

	/**
	 * Returns null for id 0; other ids must lie from 1 to 22, the name table's last index, or the
	 * array access throws.
	 */
	public static CoachTypeEntity getCoachWithId(int id){
		CoachTypeEntity coach = null;
		if(id!=0){
			// With six colors, id 7 takes index 1 for both color and shape, the same as id 1.
			// iconArr holds one entry, so any nonzero id gets icon 0.
			coach = new CoachTypeEntity(id,nameArr[id],colorArr[id%colorArr.length],id < iconArr.length ? iconArr[id] : 0,shapeArr[id%colorArr.length]);
		}	
		return coach;
	}
}
