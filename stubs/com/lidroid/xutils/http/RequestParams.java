// Stand-in for xUtils 2's RequestParams: the text and file parts of a multipart body, in order.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}

	/** Values are String or File. */
	public Map<String, Object> getBodyParams() {
		return bodyParams;
	}
}
