/*
 * Holds the column projection for a phone-contacts query and the index of each column in it. Each
 * *_INDEX value (0 to 4) must match its column's position in PHONES_PROJECTION, so reordering the
 * array means renumbering the indexes.
 */
package com.sylavex.sec.common.constant;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

public class UtilConstants {
	final static public String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID, "sort_key" };

	// 联系人名称
	final static public int PHONES_DISPLAY_NAME_INDEX = 0;

	// 联系人电话
	final static public int PHONES_NUMBER_INDEX = 1;

	// 联系人头像ID
	final static public int PHONES_PHOTO_ID_INDEX = 2;

	// 联系人的ID
	final static public int PHONES_CONTACT_ID_INDEX = 3;

	// 联系人名称拼音索引值
	final static public int PHONES_SORT_KEY_INDEX = 4;
}
