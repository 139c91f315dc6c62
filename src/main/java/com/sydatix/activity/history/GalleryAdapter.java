package com.sydatix.activity.history;

import android.support.v7.widget.GalleryPlus;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Feeds a GalleryPlus list from a BarChart, delegating creation, binding, item width and item
 * count to the chart, so the gallery shows exactly the bars the chart reports.
 */
public class GalleryAdapter extends android.support.v7.widget.GalleryPlusAdapter {
  private final BarChart pageSource;

  public GalleryAdapter(GalleryPlus recyclerView, BarChart pageSource) {
    super(recyclerView);
    this.pageSource = pageSource;
  }

  public BarChart.BarViewHolder createHolder(ViewGroup parent, int viewType) {
    return pageSource.createViewHolder(parent, viewType);
  }

  public void bindHolder(BarChart.BarViewHolder holder, int positionStart) {
    pageSource.bindItem(holder, positionStart);
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because every holder this adapter creates comes from
    // BarChart.createViewHolder.
    bindHolder((BarChart.BarViewHolder) holder, position);
  }

  @Override
  public int getItemWidth() {
    return pageSource.getBarTotalWidth();
  }

  @Override
  public int getItemCount() {
    return pageSource.getTotalItemCount();
  }
}
