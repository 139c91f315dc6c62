/*
 * Adapter that hands the onDebouncedClick calls of DebouncedClickListener back to the owning
 * ClickFragment's onViewClicked.
 */
package com.cymetro.common.ui;

import android.view.View;

class ClickFragmentDelegate extends DebouncedClickListener {

    final ClickFragment fragment;

    ClickFragmentDelegate(ClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        fragment.onViewClicked(view);
    }
}
