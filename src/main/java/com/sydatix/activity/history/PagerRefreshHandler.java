/*
 * Refreshes the owner's pager, re-arming the page listener's pending flag before rebuilding the
 * adapter so the rebuilt current page is announced again.
 */
package com.sydatix.activity.history;

class PagerRefreshHandler extends PagerRefresher {
  final HistoryPagerFragment owner;

  PagerRefreshHandler(HistoryPagerFragment owner) {
    this.owner = owner;
  }

  @Override
  public void refresh() {
    owner.pageListener.resetPending(); // 下一次停止滚动时重新通知当前页
    owner.pagerAdapter.notifyDataSetChanged();
  }
}
