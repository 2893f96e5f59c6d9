/*
 * Turns Android permission strings into localized, human-readable group names taken from string
 * resources. toPermissionGroupNames walks the list once and maps each recognized permission to its
 * group's resource string. It adds each name at most once, in the order the groups are first seen.
 * toPermissionGroupNamesArray is a varargs wrapper around it. Unrecognized permissions contribute
 * nothing, so the result can be shorter than the input or empty.
 */
package com.evriza.platform.widget.crop;

import android.Manifest;
import android.content.Context;

import com.evriza.platform.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PermissionGroupMapper {

    /**
     * Example: [CAMERA, READ_CONTACTS, WRITE_CONTACTS] yields [camera name, contacts name],
     * because the contains check skips the second contacts entry. A null list, or a null element,
     * throws NullPointerException, since the for-each loop and the String switch both dereference
     * it.
     */
    public static List<String> toPermissionGroupNames(Context context, List<String> permissions) {
        List<String> groupNames = new ArrayList<String>();
        for (String permission : permissions) {
            // Cases fall through in groups so that every permission of one group resolves to the
            // same resource string and is deduplicated against it.
            switch (permission) {
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    String calendar = context.getString(R.string.permission_name_calendar);
                    if (!groupNames.contains(calendar)) {
                        groupNames.add(calendar);
                    }
                    break;
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                case Manifest.permission.READ_CONTACTS:
                    String contact = context.getString(R.string.permission_name_contacts);
                    if (!groupNames.contains(contact)) {
                        groupNames.add(contact);
                    }
                    break;
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_CALL_LOG:
                    String phone = context.getString(R.string.permission_name_phone);
                    if (!groupNames.contains(phone)) {
                        groupNames.add(phone);
                    }
                    break;
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.SEND_SMS:
                    String sms = context.getString(R.string.permission_name_sms);
                    if (!groupNames.contains(sms)) {
                        groupNames.add(sms);
                    }
                    break;
                case Manifest.permission.CAMERA:
                    String camera = context.getString(R.string.permission_name_camera);
                    if (!groupNames.contains(camera)) {
                        groupNames.add(camera);
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    String microphone = context.getString(R.string.permission_name_microphone);
                    if (!groupNames.contains(microphone)) {
                        groupNames.add(microphone);
                    }
                    break;
                case Manifest.permission.BODY_SENSORS:
                    String sensor = context.getString(R.string.permission_name_sensors);
                    if (!groupNames.contains(sensor)) {
                        groupNames.add(sensor);
                    }
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    String location = context.getString(R.string.permission_name_location);
                    if (!groupNames.contains(location)) {
                        groupNames.add(location);
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    String storage = context.getString(R.string.permission_name_storage);
                    if (!groupNames.contains(storage)) {
                        groupNames.add(storage);
                    }
                    break;
                // Any permission not listed above is dropped without adding a name.
                default:
                    break;
            }
        }
        return groupNames;
    }


    /**
     * Arrays.asList wraps the varargs array without copying it. A call with no permissions returns
     * an empty list.
     */
    public static List<String> toPermissionGroupNamesArray(Context context, String... permissions) {
        return toPermissionGroupNames(context, Arrays.asList(permissions));
    }
}
