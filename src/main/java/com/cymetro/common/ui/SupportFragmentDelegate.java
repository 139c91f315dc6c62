/*
 * Adapter that hands the onDebouncedClick calls of DebouncedClickListener back to the owning
 * SupportFragment's onViewClicked.
 */
package com.cymetro.common.ui;

import android.view.View;

class SupportFragmentDelegate extends DebouncedClickListener {

    final SupportFragment fragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        fragment.onViewClicked(view);
    }
}
