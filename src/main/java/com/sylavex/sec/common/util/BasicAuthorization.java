/*
 * Builds Authorization header values by joining a login name and a secret with a colon,
 * Base64-encoding the UTF-8 bytes and adding the scheme word.
 */
package com.sylavex.sec.common.util;

import android.util.Base64;

/**
 * 生成请求头Authorization的值
 */
public class BasicAuthorization {

	/**
	 * 用户名+密码: "Basic " + base64(name:password)
	 */
	public static String encodeBasicAuthenticationString(String loginName, String password) {
		return "Basic " + encode(loginName + ":" + password);
	}

	/**
	 * 用户名+登录令牌: "Basic2 " + base64(name:token)
	 */
	public static String encodeBasic2AuthenticationString(String loginName, String token) {
		return "Basic2 " + encode(loginName + ":" + token);
	}

	private static String encode(String s) {
		try {
			// NO_WRAP keeps the encoded text on a single line, since an inserted line break would
			// split the header value.
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
