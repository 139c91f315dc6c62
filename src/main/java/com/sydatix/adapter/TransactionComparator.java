/*
 * Orders LaserNFCTransaction objects by time, latest first, for NfcOrderAdapter's sort. The raw
 * compare casts both arguments, so any other element type throws ClassCastException. Equal times
 * return 0. Explicit comparisons avoid the overflow that subtracting long times into an int could
 * cause.
 */
package com.sydatix.adapter;

import com.sydatix.datamanager.entity.LaserNFCTransaction;

import java.util.Comparator;

class TransactionComparator implements Comparator {

   final NfcOrderAdapter adapter;

    TransactionComparator(NfcOrderAdapter nfcOrderAdapter) {
        adapter = nfcOrderAdapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTransactions((LaserNFCTransaction) o1, (LaserNFCTransaction) o2);
    }

    // newest first
    public int compareTransactions(LaserNFCTransaction leftTransaction, LaserNFCTransaction rightTransaction) {
        if (leftTransaction.getTime() < rightTransaction.getTime()) {
            return 1;
        }
        if (leftTransaction.getTime() > rightTransaction.getTime()) {
            return -1;
        }
        return 0;
    }

}
