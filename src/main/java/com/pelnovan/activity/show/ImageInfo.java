/*
 * Holds one record about a coach and a piece of content as plain strings, with a getter and setter
 * pair per field and no other logic. Every value, including width, height and the two counts, is
 * kept as a String, so callers that need numbers must parse them and handle null themselves.
 */
package com.pelnovan.activity.show;

class ImageInfo {
	private String coach_id;
	private String coach_name;
	private String content;
	private String social_id;
	private String coach_img;
	/**
	 * Kept as raw text; nothing here parses it.
	 */
	private String json_img;
	/**
	 * Dimensions are text, not numbers, and are never checked here.
	 */
	private String width;
	private String height;
	/**
	 * Stored as given; no mapping to a boolean happens in this class.
	 */
	private String is_zan;
	private String praise_num;
	private String comment_num;
	
	
	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}
	public String getCoach_id() {
		return coach_id;
	}
	public void setCoach_name(String coach_name) {
		this.coach_name = coach_name;
	}
	public String getCoach_name() {
		return coach_name;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setSocial_id(String social_id) {
		this.social_id = social_id;
	}
	public String getSocial_id() {
		return social_id;
	}
	public void setCoach_img(String coach_img) {
		this.coach_img = coach_img;
	}
	public String getCoach_img() {
		return coach_img;
	}
	public void setJson_img(String json_img) {
		this.json_img = json_img;
	}
	public String getJson_img() {
		return json_img;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getWidth() {
		return width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getHeight() {
		return height;
	}
	public void setIs_zan(String is_zan) {
		this.is_zan = is_zan;
	}
	public String getIs_zan() {
		return is_zan;
	}
	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}
	public String getPraise_num() {
		return praise_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public String getComment_num() {
		return comment_num;
	}
}
