/*
 * Hosts a ViewPager of history fragments and keeps it in step with the activity's shared time
 * range. Each page is a new instance of the fragment class from the arguments, given its page
 * start as "day". Pager positions run backwards relative to the PageIndexCalculator index. A
 * settled or selected page writes its range into the activity's subject, and range changes from
 * other observers move the pager to the matching page.
 */
package com.sydatix.activity.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.BundleBuilder;
import com.cymetro.common.util.FragmentUtils;
import com.sydatix.R;
import com.sydatix.activity.history.sleep.SleepHistoryFragment;
import com.sydatix.activity.history.weigh.WeightHistoryFragment;
import com.sydatix.activity.history.weigh.WeightRecordFragment;

public class HistoryPagerFragment extends RangeObserverFragment {

  private ViewPager pager;

  private Class<? extends DayHistoryFragment> fragmentClass;
  private Bundle args;

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Forwarded so the child pages also learn when this fragment is hidden or shown.
    for (Fragment fragment : FragmentUtils.getFragments(getChildFragmentManager())) {
      fragment.onHiddenChanged(hidden);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    this.fragmentClass = BundleUtils.get(getArguments(), "class", SleepHistoryFragment.class);
    args = BundleUtils.get(getArguments(), "args", null);

    int resId = R.layout.fragment_one_day_viewpager;
    // Sleep and weight pages use their own layouts, and the weight page also adds the record
    // fragment to the child manager. Each layout must contain R.id.viewpager.
    if (fragmentClass.equals(SleepHistoryFragment.class)) {
      resId = R.layout.fragment_sleep_view;
    } else if (fragmentClass.equals(WeightHistoryFragment.class)) {
      resId = R.layout.fragment_scale;
      WeightRecordFragment.show(getChildFragmentManager());
    }

    View root = inflater.inflate(resId, container, false);

    pager = (ViewPager) root.findViewById(R.id.viewpager);
    pagerAdapter = new DayPagerAdapter(getChildFragmentManager());
    pager.setAdapter(pagerAdapter);
    // Starts on the last position, which toPagerPosition maps to page index 0; with 5 pages,
    // position 4 is index 0 and position 0 is index 4.
    int currentItem = pagerAdapter.getCount() - 1;
    pager.setCurrentItem(currentItem);
    pager.setOnPageChangeListener(pageListener);
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    pageRefresher.register(getActivity());
  }

  @Override
  public void onPause() {
    super.onPause();
    pageRefresher.unregister(getActivity());
  }

  public void refreshPages() {
    pageRefresher.refresh();
  }

  private int toPagerPosition(int xPos) {
    return pagerAdapter.getCount() - 1 - xPos;
  }

  private void notifyPageSelected(int position) {
    // Callers pass a pager position, so it is turned into a page index before being stored and
    // mapped to a range. Passing this as the source keeps the subject from calling back into this
    // fragment.
    position = toPagerPosition(position);
    pageModel.setIndex(position);
    long[] rangeMillis = pageModel.getGranularity().rangeOf(position);
    ((HistoryActivity) getActivity()).bindViews().setRangeAndNotify(this, rangeMillis[0], rangeMillis[1]);
  }

  private PageIndexCalculator pageModel = new PageIndexCalculator(ChartPeriod.DAY);

  @Override
  public void onRangeChanged(long start, long end, boolean animate) {
    int pageIndex = pageModel.findPageIndex(start, end);
    int xPos = toPagerPosition(pageIndex);
    // ViewPager reports no selection when the item does not change, so the range is announced
    // directly when the pager already sits on the target page.
    if (pager.getCurrentItem() == xPos) {
      notifyPageSelected(xPos);
    }
    pager.setCurrentItem(xPos, animate);
  }

  DayPagerAdapter pagerAdapter;

  class DayPagerAdapter extends FragmentPagerAdapter {

    public DayPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int xPos) {
      final long dayMillis = getDayMillis(xPos);

      return Fragment.instantiate(getActivity(), fragmentClass.getName(), new BundleBuilder()
          .merge(args)
          .put("day", dayMillis)
          .put("taskKey", 1000 + xPos % 3)
          .build());
    }

    @Override
    public int getCount() {
      return pageModel.getGranularity().pageCount();
    }

    private long getDayMillis(int xPos) {
      return pageModel.getGranularity().pageStartMillis(toPagerPosition(xPos));
    }

    @Override
    public long getItemId(int position) {
      // Item ids are page start times, so FragmentPagerAdapter tags its fragments by day rather
      // than by position.
      return getDayMillis(position);
    }

    @Override
    public int getItemPosition(Object object) {
      // Every page counts as changed on notifyDataSetChanged, so visible items are removed and
      // instantiated again.
      return POSITION_NONE;
    }
  }

  private PagerRefresher pageRefresher = new PagerRefreshHandler(this);

  final PageChangeListener pageListener = new PageChangeListener();

  class PageChangeListener implements ViewPager.OnPageChangeListener {
    private boolean settlePending = true; // 为true时, 下一次停止滚动时通知当前页

    private PageChangeListener() {
    }

    public void resetPending() {
      settlePending = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float percent, int positionOffsetPixels) {
      // The first zero-offset scroll after creation or a refresh announces that page once,
      // covering the initial setCurrentItem that ran before the listener was attached.
      if (settlePending && percent == 0.0f) {
        settlePending = false;
        onPageSelected(position);
      }
    }

    @Override
    public void onPageSelected(int position) {
      notifyPageSelected(position);
    }
  }
}
