/*
 * Framework fragment that routes View clicks through a DebouncedClickListener delegate, which
 * forwards them to onViewClicked for subclasses to override.
 */
package com.cymetro.common.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.view.View;

@TargetApi(11)
public class ClickFragment extends Fragment implements View.OnClickListener {

    private DebouncedClickListener delegate = new ClickFragmentDelegate(this);

    @Override
    public void onClick(View v) {
        delegate.onClick(v);
    }

    public void onViewClicked(View view) {
        // no implementation
    }
}
