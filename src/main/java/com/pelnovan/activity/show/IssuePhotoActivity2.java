package com.pelnovan.activity.show;

import com.pelnovan.utils.HttpConstant;

/**
 * 上传照片：同执教风采，只是没有文字介绍
 */
public class IssuePhotoActivity2 extends IssuePhotoActivity1 {

	public IssuePhotoActivity2() {
		withText = false;
		title = "上传照片";
		picsExtra = "img_url_uploadphotos";
		url = HttpConstant.UPLOAD_PICTURE;
	}
}
