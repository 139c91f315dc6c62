package com.cymetro.common.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Rebinds the items a list shows now, so they pick up changed data without a full reload.
 */
public class AdapterUtil {

	public static void refreshItems(RecyclerView.Adapter<?> adapter, LinearLayoutManager layoutManager) {
		if (adapter == null || layoutManager == null) {
			return;
		}
		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		if (first == RecyclerView.NO_POSITION || last < first) {
			return;
		}
		adapter.notifyItemRangeChanged(first, last - first + 1);
	}
}
