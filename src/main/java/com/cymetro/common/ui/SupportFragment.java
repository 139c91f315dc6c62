/*
 * Support-library counterpart of ClickFragment: clicks reach onViewClicked through
 * SupportFragmentDelegate, and findView adds a typed view lookup.
 */
package com.cymetro.common.ui;

import android.support.v4.app.Fragment;
import android.view.View;

public class SupportFragment extends Fragment implements View.OnClickListener {

    private DebouncedClickListener delegate = new SupportFragmentDelegate(this);

    /**
     * Valid only while the fragment's view exists, because getView() returns null otherwise; the
     * cast is unchecked, so a wrong type fails at the caller's assignment.
     */
    public <V extends View> V findView(int id) {
        return (V) getView().findViewById(id);
    }

    @Override
    public void onClick(View v) {
        delegate.onClick(v);
    }

    public void onViewClicked(View view) {
        // no implementation
    }
}
