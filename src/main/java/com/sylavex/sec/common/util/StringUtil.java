/*
 * String helpers for request building, padding, spans, int and string list conversion, JID
 * handling and the clipboard. generateGetUrl produces a stable, URL-encoded query, and
 * generatePostBody turns the same kind of parameter map into JSON. splitToIntArray and
 * arrayToString are inverses of each other for comma lists.
 */
package com.sylavex.sec.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.sylavex.sec.common.constant.HttpConstants;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * 拼接GET地址: url?k1=v1&k2=v2,参数按名称排序(结果也用作图片缓存key,须固定),值做URL编码。
	 * params为null或空时原样返回url。
	 */
	public static String generateGetUrl(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Appends with '&' when the URL already has a query; for example, "a?x=1" plus {y=2} gives
		// "a?x=1&y=2".
		char sep = url.indexOf('?') == -1 ? '?' : '&';
		// TreeMap sorts the keys, so {b=2, a="x y"} always gives "url?a=x+y&b=2" whatever the
		// caller's map order.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			Object value = entry.getValue();
			sb.append(sep).append(entry.getKey()).append('=')
					.append(urlEncode(value == null ? "" : value.toString()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String urlEncode(String s) {
		try {
			// URLEncoder uses form encoding, so a space becomes "+" and non-ASCII text is
			// percent-encoded from UTF-8.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * POST请求体:参数表转成JSON对象字符串
	 */
	public static String generatePostBody(Map<String, Object> params) {
		return new JSONObject(params).toString();
	}

	/**
	 * 左补齐到指定长度,如format("5", 2, '0')得到"05"
	 */
	public static String format(String str, int len, char pad) {
		StringBuilder sb = new StringBuilder();
		// Longer input is not cut: format("123", 2, '0') returns "123".
		for (int i = str.length(); i < len; i++) {
			sb.append(pad);
		}
		return sb.append(str).toString();
	}

	/**
	 * 把[start,end)范围内的文字设为指定颜色
	 */
	public static void ChangeCharacter(int start, int end, int color, SpannableStringBuilder builder) {
		// EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the range later is not
		// colored.
		builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * int数组转成","分隔的字符串(splitToIntArray的逆操作),数组为null时返回null
	 */
	public static String arrayToString(int[] array) {
		if (array == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	public static String arrayToString(String[] array, String separator) {
		if (array == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	public static String[] split2(String str, String separator) {
		if (isNullOrEmpty(str)) {
			return new String[0];
		}
		// The separator is a regular expression and trailing empty items are dropped: "1,2," gives
		// {"1","2"}.
		return str.split(separator);
	}

	/**
	 * ","分隔的数字串转成int数组,null或空串得到空数组
	 */
	public static int[] splitToIntArray(String str, String separator) {
		String[] items = split2(str, separator);
		int[] result = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			// Each item is trimmed first, so "1, 2" parses; a non-numeric item throws
			// NumberFormatException.
			result[i] = Integer.parseInt(items[i].trim());
		}
		return result;
	}

	/**
	 * 语音时长如 12" 只保留数字部分
	 */
	public static String subRecorderTime(String recordTime) {
		// Removes everything that is not a digit: 12" gives "12".
		return recordTime.replaceAll("[^0-9]", "");
	}

	public static String getJidByName(String name) {
		return name + "@" + HttpConstants.XMPP_DOMAIN;
	}

	/**
	 * 取JID中'@'前的账号部分,如 12@im.example/Smack 得到 12
	 */
	public static String getAccountFromJid(String jid) {
		int index = jid.indexOf('@');
		if (index == -1) {
			// A bare resource JID such as "12/Smack" falls back to the slash and still gives "12".
			index = jid.indexOf('/');
		}
		return index == -1 ? jid : jid.substring(0, index);
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is null; only the plain text is placed on the clipboard.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
