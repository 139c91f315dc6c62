/*
 * Base for a fragment that shows one day of history items of type T. On create it reads its day
 * start and task key from the arguments and looks up the proxy registered for the item class. On
 * resume it pulls that day's data once and then listens for changes until pause. Subclasses
 * receive data only through onDataLoaded.
 */
package com.sydatix.activity.history;

import android.os.Bundle;

import com.cymetro.common.ui.SupportFragment;
import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.DateUtils;
import com.sydatix.datamanager.control.historyproxy.HistoryProxy;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.history.HistoryTypes;

import java.util.List;

/**
 * 某一天数据
 */
public abstract class DayHistoryFragment<T extends HistoryTypes.HistoryEntity> extends SupportFragment
    implements HistoryTypes.HistoryChangeListener {
  private Long day; // 该fragment持有的时间戳

  private Integer taskKey;
  private Class<T> itemClass;

  public DayHistoryFragment(Class<T> itemClass) {
    this.itemClass = itemClass;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the day defaults to the start of the current day and the task key to this
    // fragment's hash code.
    day = BundleUtils.get(getArguments(), "day", DateUtils.startOfDayMillis(DateUtils.currentMillis()));
    taskKey = BundleUtils.get(getArguments(), "taskKey", hashCode());
    proxy = HistoryProxyRegistry.getProxy(itemClass);
  }

  public boolean isToday() {
    return day == DateUtils.getTodayStartMillis();
  }

  protected long getDay() {
    return day;
  }

  protected HistoryProxy<T, ? extends HistoryTypes.HistoryRecord> getProxy() {
    return proxy;
  }

  protected HistoryProxy<T, ? extends HistoryTypes.HistoryRecord> proxy;

  @Override
  public void onResume() {
    super.onResume();
    onDataLoaded(proxy.getDayData(taskKey, day));

    proxy.registerObserver(this);
  }

  @Override
  public void onPause() {
    super.onPause();

    // unregister必须调用. 否则: can not Register Observer, the Observer is already registered.
    proxy.unregisterObserver(this);
  }

  /**
   * 通过这个方法把结果返回给调用者
   * 注意: 不要在子类中实现onHistoryChanged方法
   */
  protected abstract void onDataLoaded(List<T> history);

  @Override
  public final void onHistoryChanged(HistoryProxy proxy, Long[] startMillis) {
    // Reloads only when a changed day start equals this fragment's day, once per matching entry,
    // and passes a null task key, unlike onResume.
    for (Long item : startMillis) {
      if (day.equals(item)) {
        onDataLoaded(this.proxy.getDayData(null, day));
      }
    }
  }
}
