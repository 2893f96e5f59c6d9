/*
 * Collects a contact name and phone number, either typed in or picked from the device contacts,
 * and returns them to the caller. They go back as "name" and "phone" extras with RESULT_OK when
 * the title bar's right view is tapped and the checks pass. One request code is used both for the
 * READ_CONTACTS permission request and for the contact picker. After a grant,
 * onRequestPermissionsResult opens the picker, and onActivityResult fills the fields from
 * getContactInfo. The message switch mirrors the static AppSettings.messageSwitchOn, which is set
 * to on each time the screen is built.
 */
package com.selvevia.android.callmec.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.config.AppSettings;
import com.selvevia.android.callmec.ui.base.BaseActivity;
import com.selvevia.android.callmec.util.DeviceUtils;

public class HelpContactsActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView contactsButton;
    private TextView messageSwitchView;

    @Override
    protected void onTitleBarReady(View barView, TextView leftView, TextView centerView, TextView rightView) {
        centerView.setText("");
        rightView.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_helpcontacts;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        contactsButton = (TextView) findViewById(R.id.tv_directories);
        messageSwitchView = (TextView) findViewById(R.id.tv_message_switch);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The flag is set to on every time the screen is built, so an earlier off state does not
        // carry over. The switch view is then selected to match.
        AppSettings.messageSwitchOn = true;
        messageSwitchView.setSelected(AppSettings.messageSwitchOn);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        contactsButton.setOnClickListener(this);
        messageSwitchView.setOnClickListener(this);
        // Asks for permission as soon as the screen opens. If the user grants it,
        // onRequestPermissionsResult opens the contact picker straight away.
        int hasContactsPermission = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_CONTACTS);
        if (hasContactsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 8196);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_directories:
                // Checked again on each tap. If the permission is missing, the request is made and
                // the picker opens only from the permission callback.
                int hasContactsPermission = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_CONTACTS);
                if (hasContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 8196);
                    return;
                }
                Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactIntent, 8196);
                break;
            case R.id.tv_message_switch:
                // The flag becomes the inverse of the current selected state, and the view is then
                // flipped too, so the two stay in step.
                AppSettings.messageSwitchOn = !messageSwitchView.isSelected();
                this.messageSwitchView.setSelected(!messageSwitchView.isSelected());
                break;
            case R.id.tv_bar_right:
                // Checks run in order: name present, phone present, then phone format. The first
                // failure shows a toast and keeps the screen open.
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (!DeviceUtils.isMobileNumber(phone)) {
                    Toast.makeText(this, "手机号填写有误!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, with no data or a result other than RESULT_OK, leaves the fields
        // unchanged.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8196:
                    String[] contactInfos = getContactInfo(data.getData());
                    // If the contact query returns no cursor, the fields are left as they are.
                    if (contactInfos != null) {
                        nameEdit.setText(contactInfos[0]);
                        phoneEdit.setText(contactInfos[1]);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 8196:
                // An empty result array, as when the request is interrupted, does nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactIntent, 8196);
                    } else {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Reads the picked contact's display name and id, then queries the phone table for that
     * contact id and uses only the first number. It returns null only when the first query gives
     * no cursor. The phone entry stays null when the phone query gives no cursor or no rows.
     */
    private String[] getContactInfo(Uri uri) {
        String[] contacts = null;
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            contacts = new String[2];
            cursor.moveToFirst();
            contacts[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phoneCursor =
                    resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phoneCursor != null) {
                String phone = phoneCursor.moveToFirst()
                        ? phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) : null;
                if (!TextUtils.isEmpty(phone)) {
                    if (phone.length() >= 11) {
                        // Only numbers of 11 or more characters are cleaned. Dashes, plus signs
                        // and spaces are removed before trimming. Example: "+12 345-6789-0123"
                        // becomes "1234567890123" (13 characters), and then "34567890123".
                        phone = phone.replace("-", "").replace("+", "").replace(" ", "");
                        // keep only the last 11 digits
                        if (phone.length() >= 11) {
                            phone = phone.substring(phone.length() - 11, phone.length());
                        }
                    }
                }
                contacts[1] = phone;
                // Both cursors are closed once the values are read.
                phoneCursor.close();
            }
            cursor.close();
        }
        return contacts;
    }
}
