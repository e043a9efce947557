/*
 * Mutable, serializable record of one HTTP call's measurements, filled by NetWorkInterceptor and
 * turned into JSON by toJson.
 */
package com.ixleria.apm.okhttp3;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpData implements Serializable {
	//请求url
	public String url;
	//请求资源大小
	public long requestSize;
	//响应大小
	public long responseSize;
	//请求时间(毫秒)
	public long costTime;
	//开始时间
	public long startTime;
	//http响应码
	public int code;

	public OkHttpData() {
	}

	/**
	 * Writes url, both sizes, costTime and code, but leaves out startTime. A put failure is
	 * printed and the partly filled object is returned.
	 */
	public JSONObject toJson(){
		JSONObject object = new JSONObject();
		try {
			object.put("url", this.url);
			object.put("requestSize", this.requestSize);
			object.put("responseSize", this.responseSize);
			object.put("costTime", this.costTime);
			object.put("code", this.code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
