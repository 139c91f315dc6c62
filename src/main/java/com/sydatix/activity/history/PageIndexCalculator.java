/*
 * Maps a time range to a page index for a ChartPeriod and remembers the index of the page
 * currently shown.
 */
package com.sydatix.activity.history;

public class PageIndexCalculator {
  private int index; // 当前页的index
  private ChartPeriod granularity; // 决定了翻页单位

  /**
   * 在onRangeChanged中通过这个方法获取想对应的pageIndex
   */
  public int findPageIndex(long start, long end) {
    long[] range = {start, end};
    long lastStart;
    long[] lastRange = granularity.rangeOf(getIndex());
    lastStart = lastRange[0];
    // If the current page's range lies inside [start, end], the current index is kept. Otherwise,
    // on either side, the index comes from the millisecond just before end.
    return range[0] <= lastRange[0] && lastRange[1] <= range[1] // 当前页在范围内
        ? getIndex()
        : range[1] <= lastStart // 范围在当前页之前
        ? granularity.pageIndexOf(range[1] - 1)
        : lastRange[1] <= range[0] // 范围在当前页之后
        ? granularity.pageIndexOf(range[1] - 1)
        : granularity.pageIndexOf(range[1] - 1);
  }

  public PageIndexCalculator(ChartPeriod granularity) {
    this.granularity = granularity;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int i) {
    this.index = i;
  }

  public ChartPeriod getGranularity() {
    return granularity;
  }
}
