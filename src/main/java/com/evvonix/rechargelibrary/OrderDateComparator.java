/*
 * Comparator that orders record maps by their "sh_date" string in descending order, for sorting
 * the NFC query activity's records.
 */
package com.evvonix.rechargelibrary;

import java.util.Comparator;
import java.util.Map;

class OrderDateComparator implements Comparator {
    final NfcQueryActivity activity;

    OrderDateComparator(NfcQueryActivity activity) {
        this.activity=activity;
    }

    /**
     * This is a raw Comparator, so arguments that are not Maps throw ClassCastException at the
     * cast.
     */
    public int compare(Object o1, Object o2) {
        return compareShDate((Map<String, Object>) o1,
                (Map<String, Object>) o2);
    }

    public int compareShDate(Map<String, Object> o1,
                             Map<String, Object> o2) {
        String shDate1 = (String) o1.get("sh_date");
        String shDate2 = (String) o2.get("sh_date");

        // The arguments are swapped to sort descending: "b" sorts before "a". A map without
        // sh_date yields null, and the comparison then throws NullPointerException.
        return shDate2.compareTo(shDate1);
    }
}
