/*
 * Fills in the pinyin fields of CityInfo objects on a background thread so a city list can be
 * grouped by letter. It changes the objects of the passed list in place and returns that same
 * list.
 */
package com.selvevia.android.callmec.ui.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.selvevia.android.callmec.data.info.CityInfo;

import java.util.List;
import java.util.Locale;

public class CityPinyinLoader extends AsyncTask<List<CityInfo>, Void, List<CityInfo>> {
    @Override
    protected List<CityInfo> doInBackground(List<CityInfo>... params) {
        List<CityInfo> list = params[0];
        for (int i = 0; i < list.size(); i++) {
            CityInfo dut = list.get(i);
            if (null != dut) {
                // A blank city falls back to name. If both are blank, the entry is skipped and
                // gets no pinyin.
                if (TextUtils.isEmpty(dut.city)) {
                    dut.city = dut.name;
                }
                if (TextUtils.isEmpty(dut.city)) {
                    continue;
                }
                dut.city = dut.city.trim();
                String wholeSpell, simpleSpell, name = "";
                try {
                    // For example, 北京 gives wholeSpell beijing, simpleSpell BJ and letter B. If a
                    // conversion throws, none of the three fields is set for that entry, but city
                    // stays trimmed.
                    wholeSpell = PinyinHelper.convertToPinyinString(dut.city, "", PinyinFormat.WITHOUT_TONE);
                    simpleSpell = PinyinHelper.getShortPinyin(dut.city).toUpperCase(Locale.CHINESE);
                    if (null != simpleSpell && simpleSpell.length() > 0) {
                        name = simpleSpell.substring(0, 1);
                    }
                    dut.letter = name;
                    dut.simpleSpell = simpleSpell;
                    dut.wholeSpell = wholeSpell;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
