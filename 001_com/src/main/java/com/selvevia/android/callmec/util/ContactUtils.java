/*
 * Supports picking a phone contact. pickContact either requests READ_CONTACTS or, once the
 * permission is granted, starts the system contact picker. Both paths use request code 8196, so
 * the caller's permission and activity-result handlers look for that code. The Uri returned by the
 * picker is then passed to readContact, which reads the display name and first phone number.
 */
package com.selvevia.android.callmec.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.selvevia.android.callmec.ui.base.AppThemeActivity;

public class ContactUtils {
	/**
	 * Returns {name, phone}, or null when the contact query gives no cursor or no rows. phone
	 * stays null when the contact has no number, and a CursorIndexOutOfBoundsException is
	 * swallowed, leaving the array partly filled.
	 */
	public static String[] readContact(Context context, Uri uri) {
		ContentResolver reContentResolverol = context.getContentResolver();
		Cursor contactCursor = reContentResolverol.query(uri, null, null, null, null);
		if (contactCursor == null) {
			return null;
		}
		String[] result = {null, null};
		try {
			if (contactCursor.getCount() <= 0) {
				contactCursor.close();
				return null;
			}
			contactCursor.moveToFirst();
			String name = contactCursor.getString(contactCursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			result[0] = name;
			String contactId = contactCursor.getString(contactCursor
					.getColumnIndex(ContactsContract.Contacts._ID));// 取得联系人ID
			// The phone rows are selected by CONTACT_ID, and only the first row is read.
			Cursor phoneCursor = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ contactId, null, null);// 根据联系人的ID获取此人的电话号码
			if (phoneCursor != null && phoneCursor.getCount() > 0) {
				phoneCursor.moveToFirst();
				String phoneString = phoneCursor.getString(phoneCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (!TextUtils.isEmpty(phoneString)) {
					// Strips '-', '+' and spaces and then keeps the last 11 characters, so "+86
					// 138-1234-5678" becomes "8613812345678" and then "13812345678".
					phoneString = phoneString.replace("-", "").replace("+", "").replace(" ", "");
					int len = phoneString.length();
					// 只保留最后11位
					if (len > 11) {
						phoneString = phoneString.substring(len - 11, len);
					}
				}
				result[1] = phoneString;
			}
			if (phoneCursor != null) {
				phoneCursor.close();
			}
			contactCursor.close();
		} catch (CursorIndexOutOfBoundsException e) {
		}
		
		return result;
	}

	public static void pickContact(Activity activity){
		if (ContextCompat.checkSelfPermission(activity.getBaseContext(),
				Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {

			// Without the permission, a request is made when Android suggests showing a rationale,
			// or else only when the activity is an AppThemeActivity; in every other case nothing
			// happens.
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
					Manifest.permission.READ_CONTACTS)) {

				ActivityCompat.requestPermissions(activity,
						new String[]{Manifest.permission.READ_CONTACTS},
						8196);

			} else if (activity instanceof AppThemeActivity){
				ActivityCompat.requestPermissions(activity,
						new String[]{Manifest.permission.READ_CONTACTS},
						8196);
			}

		} else {
			// The picked contact's Uri comes back in onActivityResult under request code 8196.
			Intent intent = new Intent(
					Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 8196);
		}
	}

}
