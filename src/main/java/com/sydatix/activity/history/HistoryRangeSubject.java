/*
 * Holds the time range currently shown and broadcasts changes to registered RangeObservers. An
 * update from one observer goes to every other visible observer and never back to the sender.
 * setRangeSilently changes the stored range without any callback.
 */
package com.sydatix.activity.history;

import android.database.Observable;

import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.LogUtils;
import com.sydatix.util.DebugLog;

public class HistoryRangeSubject extends Observable<HistoryRangeSubject.RangeObserver> {
  private long rangeStart;
  private long rangeEnd;
  public interface RangeObserver {
    void onRangeChanged(long start, long end, boolean animate);
    boolean isVisibleToUser();
  }
  public void setRangeAndNotify(RangeObserver o, long start, long end) {
    // A null source excludes nobody; a hidden source has its change dropped, and the stored range
    // stays as it was.
    if (o == null || o.isVisibleToUser()) {
      rangeStart = start;
      rangeEnd = end;
      notifyRangeChanged(o, true);
    } else {
      DebugLog.pHeart("\u81ea\u8eab\u4e0d\u53ef\u89c1, so return: " + o);
    }
  }
  public void notifyRangeChanged(RangeObserver self, boolean animate) {
    DebugLog.pHeart(">>>>>", DateUtils.formatMillisDefault(rangeStart), DateUtils.formatMillisDefault(rangeEnd), LogUtils.formatCaller(Thread.currentThread().getStackTrace()[4]), self);
    for (RangeObserver o : mObservers) {
      // Hidden observers are skipped and get nothing until a later change.
      if (!o.equals(self) && o.isVisibleToUser()) {
        o.onRangeChanged(rangeStart, rangeEnd, animate);
      }
    }
  }
  public void setRangeSilently(long start, long end) {
    this.rangeStart = start;
    this.rangeEnd = end;
  }
  public long getRangeStart() {
    return rangeStart;
  }

  public long getRangeEnd() {
    return rangeEnd;
  }

  @Override
  public String toString() {
    return DateUtils.formatMillisDefault(rangeStart) + "-->" + DateUtils.formatMillisDefault(rangeEnd);
  }
}
