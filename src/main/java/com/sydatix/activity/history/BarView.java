/*
 * A bar chart view that inflates a layout holding a grid line view, a horizontal gallery and a
 * center marker, then wires the gallery with an adapter, a layout manager, an item animator, an
 * item decoration and an idle listener. The BarChart delegate is built from this view, the gallery
 * and a RangeController that wraps the line view, and the adapter is given that delegate, so the
 * delegate, adapter and line controller all work against the same gallery. Public methods forward
 * selection, scrolling and refresh requests to the adapter and gallery. In the layout editor none
 * of this is built, so the fields stay null.
 */
package com.sydatix.activity.history;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GalleryPlus;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SmoothScrollLinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymetro.common.util.AdapterUtil;
import com.sydatix.R;
import com.bralaro.lineview.LineView;
import com.bralaro.lineview.RangeController;

public class  BarView extends RelativeLayout {

    /**
     * Draws the background grid lines; it is driven through lineController, not directly.
     */
    private LineView lineView;
    private GalleryPlus gallery;
    private ImageView centerMarkView;

    GalleryAdapter adapter;
    private SmoothScrollLinearLayoutManager layoutManager;
    private RangeController lineController;
    private BarChart delegate;
    private android.support.v7.widget.GalleryItemDecoration itemDecoration;
    private SimpleItemAnimator itemAnimator;

    /**
     * Set by callers through setUiCallback; package-private like adapter, so other classes in this
     * package can reach it.
     */
    UiCallback uiCallback;

    public BarView(Context context) {
        super(context);
        initView(null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public BarChart getDelegate() {
        return delegate;
    }

    public RangeController getLineController() {
        return lineController;
    }

    private void initView(AttributeSet attrs) {
        // Returns before inflating in the layout editor, so the preview shows only an empty
        // RelativeLayout.
        if (isInEditMode())
            return;

        LayoutInflater.from(getContext()).inflate(R.layout.view_bar_chart, this);
        lineView = (LineView) findViewById(R.id.grid_line_view);
        gallery = (GalleryPlus) findViewById(R.id.recycler_view);
        centerMarkView = (ImageView) findViewById(R.id.iv_center_mark);

        // Turning off clipping lets children and their drawing reach outside this view's bounds
        // and padding.
        setClipChildren(false);
        setClipToPadding(false);

        lineController = new RangeController(lineView);
        // Created after the line controller because it takes it as a constructor argument.
        delegate = new BarValueProvider(this, gallery, lineController);

        adapter = new GalleryAdapter(gallery, delegate);
        // The third argument reverses the layout, so position 0 is laid out at the end of the
        // horizontal axis instead of the start.
        layoutManager = new SmoothScrollLinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, true);
        layoutManager.setSpeed(2f);
        layoutManager.setDuration(102);

        itemAnimator = new DefaultItemAnimator();
        itemDecoration = new BarItemCountAdapter(this);
        // With change animations off, notifyItemChanged rebinds an item in place instead of
        // cross-fading old and new views.
        itemAnimator.setSupportsChangeAnimations(false);

        gallery.setAdapter(adapter);
        gallery.setLayoutManager(layoutManager);
        gallery.setItemAnimator(itemAnimator);
        gallery.setGalleryItemDecoration(itemDecoration);
        gallery.setHasFixedSize(true);
        gallery.setOnIdleListener(new BarScrollListener(this));
    }

    /**
     * Always rebinds every item; delAll adds the gallery's own resetItems on top of that.
     */
    public void reset(boolean delAll) {
        adapter.notifyDataSetChanged();
        if (delAll)
            gallery.resetItems();
    }

    public void scrollToPosition(int position) {
        // If the position already equals adapter.getSelectedPosition(), the item listener is called
        // directly with a null view.
        if (adapter.getSelectedPosition() == position && gallery.getItemListener() != null) {
            gallery.getItemListener().onItemSelected(gallery, null, position);
        }
        if (delegate.isShowLine()) {
            // When the line is shown, the neighbours of the selected item also need a redraw, so
            // three items starting one before it are refreshed; for position 5 that is items 4, 5
            // and 6.
            adapter.notifyItemRangeChanged(position - 1, 3);
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    public void notifyItemRangeChanged(int startPosition, int itemCount) {
        // The gallery is reset after every range change, unlike reset, which only does so when
        // asked.
        adapter.notifyItemRangeChanged(startPosition, itemCount);
        gallery.resetItems();
    }

    public void syncPositionState() {
        AdapterUtil.refreshItems(adapter, layoutManager);
    }

    public void setItemListener(GalleryPlus.ItemListener itemListener) {
        this.gallery.setItemListener(itemListener);
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        gallery.addOnScrollListener(listener);
    }

    public void selectItem(int position, boolean smooth) {
        // Does nothing when the position already equals adapter.getSelectedPosition(). The smooth
        // flag picks which gallery call is made.
        if (position != adapter.getSelectedPosition()) {
            if (smooth) {
                gallery.smoothScrollToPosition(position);
            } else {
                gallery.scrollToPosition(position);
            }
        }
    }

    public void setItemSelected(int position) {
        adapter.setSelectedPosition(position);
    }

    public int getCenterPosition() {
        // The position comes from the child the gallery reports as centered, so it reflects the
        // current scroll offset, not the adapter's selected position.
        return gallery.getChildLayoutPosition(gallery.findCenterChild());
    }

    public void setIvMark(int visibility){
        centerMarkView.setVisibility(visibility);
    }

    public void setClearSelectWhenNotifyChang(boolean clear){
        adapter.setClearSelectWhenNotifyChange(clear);
    }

    public void setScrollToItemMid(boolean b) {
        gallery.setScrollIntoSlots(b);
    }

    /**
     * Lets the owner supply per-item index mapping, a per-holder offset and a change notice.
     */
    public static interface UiCallback {
        int computeIndex(int index, int total);

        float getOffset(BarChart.BarViewHolder holder, int currentPosition);

        void onChanged();
    }
}
