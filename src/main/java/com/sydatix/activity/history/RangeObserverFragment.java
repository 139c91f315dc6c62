/*
 * Base for fragments that follow the activity's shared time range: it counts as visible while not
 * hidden, joins the range subject when its view is created and leaves when the view is destroyed.
 */
package com.sydatix.activity.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.common.ui.SupportFragment;

public abstract class RangeObserverFragment extends SupportFragment implements HistoryRangeSubject.RangeObserver {
  @Override
  public boolean isVisibleToUser() {
    return !isHidden();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ((HistoryActivity) getActivity()).bindViews().registerObserver(this);
    // Returns no view; subclasses call super for the registration and inflate their own layout.
    return null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ((HistoryActivity) getActivity()).bindViews().unregisterObserver(this);
  }
}
