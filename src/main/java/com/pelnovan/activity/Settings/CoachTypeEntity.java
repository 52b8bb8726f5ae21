/*
 * Holds one coach category: its id and the resource ids of its name string, color, icon and shape
 * drawable.
 */
package com.pelnovan.activity.Settings;

/**
 * 教练按类别实体类，用于保存某类教练基本信息。根据自己需要可以添加变量
 */
public class CoachTypeEntity {
	public int name = 0;
	public int color = 0;
	public int icon = 0;
	public int  shape = 0;
	public int id = 0;
	
	public CoachTypeEntity(int _id,int _name,int _color,int _icon,int _shape){
		this.id = _id;
		this.name = _name;
		this.color = _color;
		this.icon = _icon;
		this.shape = _shape;
	}
}
