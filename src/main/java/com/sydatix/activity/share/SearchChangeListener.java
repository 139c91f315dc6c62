/*
 * Forwards each search query from the search box into RelayActivity's keyword field, replacing the
 * previous value.
 */
package com.sydatix.activity.share;

import com.sydatix.view.SearchLinearLayout;

class SearchChangeListener implements SearchLinearLayout.OnSearchListener {
    final RelayActivity owner;

    SearchChangeListener(RelayActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onSearch(String keyword) {
        owner.keyword = keyword;
    }
}
