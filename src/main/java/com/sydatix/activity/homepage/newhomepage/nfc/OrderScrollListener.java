/*
 * Loads the next page when scrolling stops with the last list row visible, or shows a notice when
 * every order is already loaded.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.Toast;

import com.sydatix.R;

class OrderScrollListener implements AbsListView.OnScrollListener {

    final LaserCardFragment fragment;

    OrderScrollListener(LaserCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the header and any footer, so this compares against the last row
            // of the whole list.
            if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                // An orderCount of 0 gives nothing to extend, since initOrderList reloads an empty
                // list itself. loadingMore blocks a second load while one is in flight.
                if (fragment.orderCount != 0 && !fragment.loadingMore) {
                    // Until a response sets the real total, totalCount sits one above orderCount,
                    // so the first end-of-list scroll loads.
                    if (fragment.totalCount <= fragment.orderCount) {
                        //toast只弹一次，也算个小技巧
                        if (fragment.toast != null) {
                            fragment.toast.setText(fragment.getString(R.string.nfc_not_more_order));
                            fragment.toast.setDuration(Toast.LENGTH_SHORT);
                            fragment.toast.show();
                        } else {
                            fragment.toast = Toast.makeText(fragment.getActivity(), fragment.getString(R.string.nfc_not_more_order), Toast.LENGTH_SHORT);
                            fragment.toast.show();
                        }
                    } else {
                        Log.d("rd96", "到末尾了吗？？？");
                        fragment.loadOrders(false);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
