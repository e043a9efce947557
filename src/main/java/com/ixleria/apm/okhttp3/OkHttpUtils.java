/*
 * Adds one NetWorkInterceptor to an interceptor list unless an instance is already there, so
 * repeated calls never stack duplicates.
 */
package com.ixleria.apm.okhttp3;

import java.util.List;

import okhttp3.Interceptor;

public class OkHttpUtils {

	/**
	 * 向OkHttpClient.Builder加入网络拦截器
	 */
	public static void insertToOkHttpClientBuilder(List<Interceptor> originInterceptors){
		// Any exception, such as from a null or unmodifiable list, is printed and the list is left
		// as it was.
		try{
			boolean insert = false;
			for (Interceptor interceptor : originInterceptors) {
				if(interceptor instanceof NetWorkInterceptor) {
					insert = true;
					break;
				}
			}
			//插入NetWorkInterceptor
			if(!insert) {
				originInterceptors.add(new NetWorkInterceptor());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
