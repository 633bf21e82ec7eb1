/*
 * Orders PersonInfo objects by the pinyin form of their names, using plain case-sensitive String
 * ordering.
 */
package com.sylavex.sec.common.util;

import com.sylavex.sec.component.core.facade.bean.PersonInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PersonInfo> {

	public PinyinComparator(){
	}
	@Override
	public int compare(PersonInfo o1, PersonInfo o2) {
		String str1 = PingYinUtil.getPingYin(o1.getName());
		String str2 = PingYinUtil.getPingYin(o2.getName());
		return str1.compareTo(str2);
	}
}
