/*
 * Turns one day's cumulative sport readings into per-interval increments before they are charted
 * with a DevSportChart.
 */
package com.sydatix.activity.history;

import com.cymetro.common.util.DateUtils;
import com.sydatix.activity.history.chart.DevSportChart;
import com.sydatix.activity.history.chart.HistoryChart;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3DevSport;

import java.util.ArrayList;
import java.util.List;

/**
 * 产生某一天的运动数据的增量值
 */
public class SportDeltaHistoryFragment extends HistoryFragment<K3DevSport> {
  public SportDeltaHistoryFragment() {
    super(HistoryProxyRegistry.getSportProxy(), 2, new K3DevSport());
  }

  @Override
  protected HistoryChart<K3DevSport> createDataHolder(int color) {
    return new DevSportChart(color);
  }

  @Override
  protected void setupBarView(BarView barView) {
    super.setupBarView(barView);
  }

  @Override
  protected java.util.List<K3DevSport> filterData(java.util.List<K3DevSport> data) {
    // Empty input is returned as is. The first reading stays as the absolute base, each later one
    // becomes its difference from the one before, and a reading after now ends the loop. Example:
    // steps 100, 150, 130, 180 give [100, +50]; then 130 drops below 150 and restarts the list as
    // [130]; then 180 adds +50, so the result is [130, +50].
    if (data.size() <= 0) return data;

    final ArrayList<K3DevSport> list = new ArrayList<>();
    final HistoryTime now = new HistoryTime(DateUtils.currentMillis());
    K3DevSport prev = data.get(0);
    list.add(prev);
    for (int i = 1; i < data.size(); i++) {
      final K3DevSport sport = data.get(i);
      // 剩余全是未来的数据, 不再处理
      if (sport.getTime().compareValue(now) > 0) break;

      if (prev.getStep() <= sport.getStep()) {
        list.add(diffSports(prev, sport));
      } else {
        // step回退的数据, 清空所有数据, 仅以当前的数据作为基本值
        list.clear();
        list.add(sport);
      }
      prev = sport;
    }
    data = list;

    return data;
  }

  private K3DevSport diffSports(K3DevSport prev, K3DevSport sport) {
    // When called from filterData the step check always passes. The delta takes its time from the
    // later reading, so each increment is dated at the end of its interval.
    int step = sport.getStep() - prev.getStep();
    if (step >= 0) {
      int duration = sport.getDuration() - prev.getDuration();
      int distance = sport.getDistance() - prev.getDistance();
      int calorie = sport.getCalorie() - prev.getCalorie();
      final K3DevSport delta = new K3DevSport();
      delta.setStep(step);
      delta.setDuration(duration);
      delta.setDistance(distance);
      delta.setCalorie(calorie);
      delta.setTime(sport.getTime());
      return delta;
    } else {
      return sport;
    }
  }

}
