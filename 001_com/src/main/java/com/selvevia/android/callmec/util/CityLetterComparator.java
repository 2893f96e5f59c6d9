/*
 * Orders cities by their letter field with case-sensitive compareTo, except that a city whose
 * letter matches the priority letter, ignoring case, sorts after every other city.
 */
package com.selvevia.android.callmec.util;

import com.selvevia.android.callmec.data.info.CityInfo;

import java.util.Comparator;

public class CityLetterComparator implements Comparator<CityInfo> {

    private String priorityLetter;

    public CityLetterComparator(String priorityLetter) {
        this.priorityLetter = priorityLetter;
    }

    @Override
    public int compare(CityInfo lhs, CityInfo rhs) {
        if (lhs.letter.equalsIgnoreCase(priorityLetter)) {
            // When both sides match the priority letter, plain compareTo decides; with priority
            // "A", "a" against "B" returns 1, so "a" goes last.
            return rhs.letter.equalsIgnoreCase(priorityLetter) ? lhs.letter.compareTo(rhs.letter) : 1;
        }
        if (rhs.letter.equalsIgnoreCase(priorityLetter)) {
            return -1;
        }
        return lhs.letter.compareTo(rhs.letter);
    }
}
