/*
 * Converts Chinese characters to toneless lowercase pinyin through pinyin4j, one character at a
 * time. Both public methods share one per-character lookup and keep characters that have no
 * reading.
 */
package com.sylavex.sec.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(pinyin4j),非汉字原样保留;多音字取第一个读音
 */
public class PingYinUtil {

	/**
	 * 全拼,如"张三"得到"zhangsan"
	 */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String py = toPinyin(c);
			// Characters without a reading, such as Latin letters or digits, are copied unchanged,
			// so "张A" gives "zhangA".
			sb.append(py == null ? String.valueOf(c) : py);
		}
		return sb.toString();
	}

	/**
	 * 每个字的首字母,如"张三"得到"zs"
	 */
	public static String converterToFirstSpell(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String py = toPinyin(c);
			// Both branches yield a char, so a non-Chinese character is kept as it is and a
			// Chinese one is replaced by its first pinyin letter.
			sb.append(py == null ? c : py.charAt(0));
		}
		return sb.toString();
	}

	private static String toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// No tone marks and ü written as v, so the results contain only ASCII letters.
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A null or empty result means the character has no pinyin, and the callers treat it
			// as a character to keep.
			return pys == null || pys.length == 0 ? null : pys[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
