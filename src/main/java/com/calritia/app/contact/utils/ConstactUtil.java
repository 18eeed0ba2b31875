/*
 * Builds one name-to-number map from the phone's contacts and then from its call log. Each source
 * is read with a ContentResolver query for just the name and number columns, through the same
 * reader.
 */
package com.calritia.app.contact.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取手机通讯录和通话记录
 */
public class ConstactUtil {

	/**
	 * 通讯录联系人和通话记录：键为联系人姓名（通话记录中无姓名的用号码），值为电话号码
	 */
	public static Map<String, String> getAllCallRecords(Context context) {
		// A LinkedHashMap keeps contacts ahead of call-log entries, each in cursor order.
		Map<String, String> records = new LinkedHashMap<String, String>();
		read(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, records);
		read(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, records);
		return records;
	}

	private static void read(Context context, android.net.Uri uri, String nameColumn, String numberColumn,
			Map<String, String> records) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { nameColumn, numberColumn }, null, null,
					null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				// Rows with no number are skipped, and a missing name falls back to the number, so
				// an unnamed call from 12345 becomes the entry 12345 → 12345.
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				if (TextUtils.isEmpty(name)) {
					name = number;
				}
				// The first number seen for a name wins, so a call-log row never replaces a
				// contact's number, and a person with two numbers keeps only the first.
				if (!records.containsKey(name)) {
					records.put(name, number);
				}
			}
		} catch (Exception e) {
			// 未获得读取通讯录/通话记录的权限
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including after a failed read.
				cursor.close();
			}
		}
	}
}
