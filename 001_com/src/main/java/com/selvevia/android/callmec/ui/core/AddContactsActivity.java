/*
 * Lets the user type or pick a rider's name and phone number and saves it as a common rider with
 * MiscApi.addCommonRider. Picking a contact goes through the system contacts picker: onClick
 * checks READ_CONTACTS, asks for it when missing, and starts ACTION_PICK. onActivityResult then
 * reads the chosen contact's name and first phone number through readContactFromUri and puts them
 * in the two input fields. The confirm button starts disabled, and a text watcher enables it only
 * while the phone field holds a valid number. After a successful save, the name and phone go back
 * to the caller as extras with RESULT_OK.
 */
package com.selvevia.android.callmec.ui.core;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evriza.platform.api.callback.ResultBean;
import com.evriza.platform.config.callback.ResponseCallback;
import com.evriza.platform.util.PhoneUtils;
import com.evriza.platform.util.permission.PermissionHelper;
import com.evriza.platform.util.permission.SimplePermissionCallback;
import com.selvevia.android.callmec.R;
import com.selvevia.android.callmec.data.remote.MiscApi;
import com.selvevia.android.callmec.ui.base.AppThemeActivity;

import java.util.List;

public class AddContactsActivity extends AppThemeActivity {

    /**
     * One request code serves both the permission request and the contact picker, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    private static final int REQUEST_CODE_READ_CONTACT = 0x2004;//读取通讯录
    @BindView(R.id.input_name_tv)
    EditText mInputNameTv;
    @BindView(R.id.input_phone_tv)
    EditText mInputPhoneTv;
    @BindView(R.id.choose_passengers_iv)
    ImageView mChoosePassengersIv;
    @BindView(R.id.confirm_tv)
    TextView mConfirmTv;

    /**
     * Only a successful server call returns the values and closes the screen. On failure the
     * activity stays open and shows the server message, so the user can try again.
     */
    private void saveContact(final String name, final String phone) {
        MiscApi.addCommonRider(mContext, name, phone, new ResponseCallback<ResultBean>() {

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(ResultBean bean) {
                // These extra keys are the ones CommonRiderActivity.onActivityResult reads back
                // into its list.
                Intent it = new Intent();
                it.putExtra("key_other_name", name);
                it.putExtra("key_other_phone", phone);
                setResult(RESULT_OK, it);
                showToast(bean.message);
                finish();
            }
        });
    }

    /**
     * Returns {name, phone} for the picked contact, or null when the query gives no cursor or no
     * rows. The phone slot stays null when the contact has no phone rows. A
     * CursorIndexOutOfBoundsException is swallowed, and the partly filled array is still returned.
     */
    private String[] readContactFromUri(Uri uri) {
        String[] result = new String[2];
        ContentResolver resolver = getContentResolver();

        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            result[0] = name;
            // The contact's _ID matches Phone.CONTACT_ID, so the second query on the phone table
            // fetches this contact's numbers.
            String id = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            //查询该联系人电话的cursor游标
            Cursor phones = resolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
            if (phones != null && phones.getCount() > 0) {
                // Only the first phone row is read, even when the contact has several numbers.
                phones.moveToFirst();

                String number = phones.getString(phones
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (!TextUtils.isEmpty(number)) {
                    // Dashes, plus signs and spaces are stripped, then only the last 11 characters
                    // are kept, which drops a leading country prefix. For example, "+86
                    // 139-1234-5678" becomes "8613912345678" (13 characters), and substring(2, 13)
                    // gives "13912345678".
                    number = number.replace("-", "").replace("+", "").replace(" ", "");
                    int m = number.length();
                    if (m > 11) {
                        number = number.substring(m - 11, m);
                    }
                }
                result[1] = number;
            }
            if (phones != null) {
                phones.close();
            }
        } catch (CursorIndexOutOfBoundsException e) {

        } finally {
            // The finally block closes the contact cursor on every path once it exists, including
            // the early return for an empty result.
            cursor.close();
        }
        return result;
    }

    @Override
    protected View getContentView() {
        return inflate(R.layout.act_add_contacts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves both fields untouched.
        if (data == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        String[] mInfo = null;
        switch (requestCode) {
            case REQUEST_CODE_READ_CONTACT:
                Uri uri = data.getData();
                mInfo = readContactFromUri(uri);
                break;
        }
        if (mInfo == null) {
            return;
        }
        // This overwrites what the user typed. Setting the phone field also fires the text
        // watcher, so the confirm button's enabled state follows the picked number.
        mInputNameTv.setText(mInfo[0]);
        mInputPhoneTv.setText(mInfo[1]);
    }

    @OnClick({R.id.choose_passengers_iv, R.id.confirm_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_passengers_iv:
                // There are three paths. If the permission is already granted, the picker opens
                // directly. If a rationale should be shown, the system request runs and
                // onRequestPermissionsResult opens the picker. Otherwise PermissionHelper makes
                // the request and opens the picker in onGranted.
                if (ContextCompat.checkSelfPermission(getBaseContext(),
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CONTACTS)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                                REQUEST_CODE_READ_CONTACT);
                    } else {
                        PermissionHelper.getInstance().requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                                new SimplePermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions) {
                                        Intent it = new Intent(Intent.ACTION_PICK,
                                                ContactsContract.Contacts.CONTENT_URI);
                                        startActivityForResult(it, REQUEST_CODE_READ_CONTACT);
                                    }

                                    @Override
                                    public boolean interceptDenied(List<String> permissions) {
                                        return false;
                                    }
                                }
                        );
                    }

                } else {
                    Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(it, REQUEST_CODE_READ_CONTACT);
                }
                break;
            case R.id.confirm_tv:
                String name = mInputNameTv.getText().toString().trim();
                String phone = mInputPhoneTv.getText().toString().trim();
                // An empty phone passes this check and is saved as empty. A non-empty phone must
                // pass PhoneUtils.isValidPhone. The name is never checked and may be empty.
                if (!TextUtils.isEmpty(phone) && !PhoneUtils.isValidPhone(phone)) {
                    showToast(R.string.toast_hint_validate_phone);
                    return;
                }
                saveContact(name, phone);
                break;
        }
    }

    @Override
    protected void onContentAdded() {
        // The button starts disabled. The watcher re-checks it after every change to the phone
        // field, whether typed or filled in from a picked contact.
        mConfirmTv.setEnabled(false);
        mInputPhoneTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()) || !PhoneUtils.isValidPhone(s.toString())) {
                    mConfirmTv.setEnabled(false);
                } else {
                    mConfirmTv.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_READ_CONTACT) {
            // The picker opens only when the first result is a grant. An empty result array or a
            // denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(it, REQUEST_CODE_READ_CONTACT);
            }
        }
    }
}
