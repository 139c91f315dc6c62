/*
 * Base activity that wraps a page layout under a shared title bar, drives the title bar's buttons,
 * frame-animation progress and a loading dialog, routes clicks to overridable hooks and can close
 * itself on a rightward fling. Title bar views are looked up again in onStart and lazily by each
 * setter. Clicks from onClick or onBaseClick pass through BaseClickListener into handleBaseClick
 * for the four title bar ids, otherwise to onSingleClick. dispatchTouchEvent feeds a
 * GestureDetector whose SwipeGestureListener reads this class's swipe thresholds and calls back
 * into it.
 */
package com.cymetro.common.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.R;
import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的Activity基类<br>
 * <h2>TitleBar相关提供以下方法</h2>
 * 在标题栏显示进度 <br/>
 * {@link #showProgress()} <br/>
 * {@link #hideProgress()} <br/>
 * 在标题栏右侧显示自定义按钮<br/>
 * {@link #setRightImageIcon(int)} <br/>
 * {@link #showRightImageButton() } <br/>
 * 在标题栏左侧显示自定义按钮<br/>
 * {@link #setLeftImageIcon(int)}<br/>
 * {@link #hideLeftButton()} <br/>
 * {@link #showLeftButton} <br/>
 * 设置标题栏标题 <br/>
 *
 * <h2>设置内容布局</h2> 通过 {@link #setContentLayout(int)}设置布局文件 <br/>
 *
 *
 * */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * ---------------------屏幕左右滑动手势配置------------------------#
     */
    private GestureDetector gestureDetector;
    /**
     * Created in onCreate by createHandler, so it is null until then.
     */
    public Handler handler;
    protected TextView titleView;
    protected ImageView progressView; // 标题栏中的帧动画
    protected ImageButton leftButton;
    public Button rightButton;
    public ImageButton rightImageButton;
    protected ProgressBar rightProgressBar;
    protected AnimationDrawable progressAnimation;
    /**
     * Kept so that a title set before the title view exists can be applied in onStart.
     */
    protected CharSequence title = ""; // title
    protected boolean titleVisible = true; // 标题是否显示
    protected boolean rightVisible = true; // 是否显示右侧按钮
    protected LoadingDialog loadingDialog; // 加载动画对话框
    /**
     * Read again in onDestroy and onStop, so changing it after onCreate can pair a register with
     * no matching unregister.
     */
    protected boolean eventBusEnabled = true; //为true时在onCreate/onDestroy中注册/注销事件,否则在onStart/onStop中,默认为true
    protected RelativeLayout titleBar;
    /**
     * These record which right-side buttons were made visible, so hideLoading can restore exactly
     * the ones showLoading hid.
     */
    private boolean rightButtonShown = false;
    private boolean rightImageShown = false;
    private boolean leftButtonShown;

    /**
     * Unchecked cast to whatever type the caller assigns. A mismatched view type throws
     * ClassCastException at the call site, and an id not in the layout gives null.
     */
    public <V extends View> V findView(int resId) {
        return (V) findViewById(resId);
    }

    /**
     * 点击标题
     */
    protected void onTitleClick() {

    }

    /**
     * 右边文字按钮点击
     */
    protected void onRightButtonClick() {

    }

    /**
     * 左边按钮点击
     */
    @Deprecated
    protected void onLeftButtonClick() {
        // Default left-button action; subclasses override this to replace going back.
        onBackPressed();
    }

    /**
     * 右边按钮点击
     */
    protected void onRightImageClick() {

    }

    /**
     * 设定右侧的自定义按钮图标
     *
     * @param iconRes 图标
     */
    protected void setRightImageIcon(int iconRes) {
        // Each title bar setter looks its view up on first use, because the field is still null
        // before onStart has run bindViews.
        if (rightImageButton == null) {
            rightImageButton = (ImageButton) findViewById(R.id.base_right_imgBtn);
        }
        rightImageButton.setImageDrawable(getResources().getDrawable(iconRes));
    }

    /**
     * 设定左侧的自定义按钮图标
     *
     * @param iconRes 按钮图标
     */
    protected void setLeftImageIcon(int iconRes) {
        if (leftButton == null) {
            leftButton = (ImageButton) findViewById(R.id.base_left_imgBtn);
        }
        leftButton.setImageDrawable(getResources().getDrawable(iconRes));
    }

    /**
     * 设定右侧文字按钮
     *
     * @param text 按钮文字
     */
    public void setRightButtonText(String text) {
        if (rightButton == null) {
            rightButton = (Button) findViewById(R.id.base_right_btn);
        }
        rightButton.setText(text);
        // Setting text also shows the button and marks it for restoring in hideLoading.
        showRightButton();
    }

    /**
     * 设定右侧文字按钮的图片
     *
     * @param iconRes 图片
     */
    public void setRightButtonImage(int iconRes) {
        if (rightButton == null) {
            rightButton = (Button) findViewById(R.id.base_right_btn);
        }
        rightButton.setBackgroundResource(iconRes);
    }

    /**
     * 显示右侧文字按钮
     */
    public void showRightButton() {
        if (rightButton == null) {
            rightButton = (Button) findViewById(R.id.base_right_btn);
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButtonShown = true;
    }

    /**
     * 显示右侧图片按钮
     */
    public void showRightImageButton() {
        if (rightImageButton == null) {
            rightImageButton = (ImageButton) findViewById(R.id.base_right_imgBtn);
        }
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageShown = true;
    }

    /**
     * 隐藏左侧按钮
     */
    protected void hideLeftButton() {
        if (leftButton == null) {
            leftButton = (ImageButton) findViewById(R.id.base_left_imgBtn);
        }
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        leftButton.setVisibility(View.INVISIBLE);
        leftButtonShown = false;
    }

    /**
     * 设定标题文字颜色
     *
     * @param color 颜色
     */
    protected void setTitleTextColor(int color) {
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.base_title_tv);
        }
        titleView.setTextColor(color);
    }

    /**
     * 显示左侧按钮
     */
    protected void showLeftButton() {
        if (leftButton == null) {
            leftButton = (ImageButton) findViewById(R.id.base_left_imgBtn);
        }
        leftButton.setVisibility(View.VISIBLE);
        leftButtonShown = true;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        // Before onStart the view can be null; the stored title is then applied in onStart.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * 标题栏正在加载动画
     */
    public void showProgress() {
        if (progressView == null)
            progressView = (ImageView) findViewById(R.id.iv_progress);
        progressView.setVisibility(View.VISIBLE);
        // The frame animation starts only when the background is an AnimationDrawable; the
        // reference is kept so hideProgress can stop it.
        if (progressView.getBackground() instanceof AnimationDrawable) {
            progressAnimation = ((AnimationDrawable) progressView.getBackground());
            if (progressAnimation != null)
                progressAnimation.start();
        }
    }

    /**
     * 停止加载动画
     */
    public void hideProgress() {
        if (progressView == null)
            progressView = (ImageView) findViewById(R.id.iv_progress);
        progressView.setVisibility(View.GONE);
        if (progressAnimation != null) {
            // Rewinds to the first frame before stopping, so the next showProgress does not begin
            // mid-animation.
            progressAnimation.selectDrawable(0);
            progressAnimation.stop();
        }
    }

    /**
     * The dialog is created once and reused; the isShowing check keeps repeated calls from showing
     * it again.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        //显示加载提示时隐藏右侧操作按钮
        if (rightButton != null && rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setVisibility(View.GONE);
        }
        if (rightImageButton != null
                && rightImageButton.getVisibility() == View.VISIBLE) {
            rightImageButton.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // Restores only buttons recorded as shown. For example, after setRightButtonText then
        // showLoading, the text button comes back, while an image button that was never shown
        // stays gone.
        if (rightImageShown)
            rightImageButton.setVisibility(View.VISIBLE);
        if (rightButtonShown)
            rightButton.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 屏幕左右手势滑动
         */
        ignoredViews = new ArrayList<View>();
        // Swipe-to-close is off by default. ignoredViews is created here, so calling
        // addIgnoredView before onCreate throws NullPointerException.
        swipeEnabled = false;
        // swipeListener is a field initializer, so it already exists when the detector is built
        // here.
        gestureDetector = new GestureDetector(this, swipeListener);

        // onCreate runs on the main thread, so the default Handler from createHandler is bound to
        // the main looper.
        handler = createHandler();
        if (eventBusEnabled) {
            EventPoster.register(this);
        }
    }

    protected void setContentLayout(int res) {
        // Inflates the shared title bar layout without a parent, then inflates the page layout
        // into it with attach true, so the page becomes a child of the title bar root. Pages that
        // use setContentView instead have no title bar views, and the setters then dereference
        // null.
        ViewGroup viewRoot = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base_top_title, null);
        getLayoutInflater().inflate(res, viewRoot, true);
        setContentView(viewRoot);
    }

    @Override
    protected void onDestroy() {
        // Closes a still-visible dialog before the activity is torn down.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        if (eventBusEnabled) {
            EventPoster.unregister(this);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!eventBusEnabled) {
            EventPoster.register(this);
        }
        // Views are looked up again on every start, once the content layout exists. rightButton is
        // not included here and stays bound lazily by its setters.
        bindViews();
        progressView = (ImageView) findViewById(R.id.iv_progress);
        titleView = (TextView) findViewById(R.id.base_title_tv);
        // Applies any title stored by setTitle before the view was available.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!eventBusEnabled) {
            EventPoster.unregister(this);
        }
    }

    @Override
    public void finish() {
        // Closes the dialog whenever the activity finishes, including a finish caused by a swipe.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.finish();
    }

    /**
     * Override to supply a different Handler; it is called once, from onCreate.
     */
    protected Handler createHandler() {
        return new Handler();
    }

    private void bindViews() {
        leftButton = (ImageButton) findViewById(R.id.base_left_imgBtn);
        rightImageButton = (ImageButton) findViewById(R.id.base_right_imgBtn);
        rightProgressBar = (ProgressBar) findViewById(R.id.base_right_proBar);
        titleBar = (RelativeLayout) findViewById(R.id.base_titleView_top);
    }

    protected void setTitleBarColorRes(int colorRes) {
        setTitleBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void setTitleBarColor(int color) {
        if (titleBar == null)
            titleBar = (RelativeLayout) findViewById(R.id.base_titleView_top);
        titleBar.setBackgroundColor(color);
        // The status bar colour is set only when DeviceUtils.isLollipop() is true, since
        // Window.setStatusBarColor exists from API 21.
        if(DeviceUtils.isLollipop()){
            getWindow().setStatusBarColor(color);
        }
    }

    protected void showToast(String text) {
        Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int resId) {
        Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Default no-op handler for EventMessage; subclasses override it.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        // none
    }

    /**
     * -------------------------滑动控制------------------------#
     */
    private boolean swipeEnabled;

    /**
     * ---------------------屏幕左右滑动手势配置------------------------#
     */
    private final GestureDetector.SimpleOnGestureListener swipeListener = new SwipeGestureListener(this);
    private ProgressDialog progressDialog = null;

    /**
     * 启用滑动执行退出操作
     */
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * 设置启用左右滑动关闭
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        // This flag also decides whether dispatchTouchEvent feeds the gesture detector at all.
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * 忽略滑动控件
     */
    private List<View> ignoredViews;

    /**
     * 添加左右滑动手势控件，这些控件的左右滑动不会执行关闭Activity
     */
    public void addIgnoredView(View view) {
        // Touches inside views added here skip gesture detection, so a horizontal fling inside
        // them never closes the activity.
        ignoredViews.add(view);
    }

    public boolean isSwipeBackPending() {
        // When true, gestures are detected even with swiping disabled, and a rightward fling calls
        // onSwipeBack instead of finishing.
        return swipeBackPending;
    }

    /**
     * Pending
     */
    private boolean swipeBackPending;

    /**
     * 移除控件
     */
    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    /**
     * 事件发生点是否在忽略控件内部<br>
     * Don't override this
     */
    private boolean isInIgnoredView(MotionEvent ev) {
        // Hit-tests the touch point against each view's global visible rect. For example, a view
        // showing at (0,200)-(1080,600) and a touch at (500,300) gives true. One Rect is reused
        // because getGlobalVisibleRect overwrites it.
        final Rect rect = new Rect();
        for (View view : ignoredViews) {
            view.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 滑动结束，在{@link #finish()}之前调用，子类覆盖可执行自己的动作
     */
    public void onSwipeFinish() {

    }

    /**
     * Package-private thresholds read by SwipeGestureListener.onFling. Distances are in
     * MotionEvent pixels, and velocity is in the units GestureDetector reports.
     */
    int swipeMinDistance = 100;//Swipe最小距离
    int swipeMaxOffset = 100;// 上下偏移宽度
    int swipeMinVelocity = 200;
    /**
     * 滑动返回，{@link #isSwipeBackPending()}为true时右滑执行，代替关闭Activity
     */
    public void onSwipeBack() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 事件在忽略控件内时不做手势处理
        if (isInIgnoredView(ev)) {
            // Touches inside an ignored view bypass the detector entirely.
            return super.dispatchTouchEvent(ev);
        }
        if (isSwipeBackPending() || isSwipeEnabled()) {
            // The detector's result is ignored, so every event still reaches super and the child
            // views; swipe detection never consumes a touch.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ---------------------------##----------------------------#
     */


    /**
     * -----------------------点击事件处理------------------------#
     **/
    boolean baseClickEnabled = true;

    /**
     * When false, onClick sends every view, title bar ids included, straight to onSingleClick, and
     * onBaseClick runs only handleBaseClick.
     */
    public void setBaseClickEnabled(boolean baseClickEnabled) {
        this.baseClickEnabled = baseClickEnabled;
    }

    /**
     * 点击事件监听
     */
    private DebouncedClickListener clickListener = new BaseClickListener(this);

    /**
     * With base clicks enabled, the click goes through the listener. Otherwise handleBaseClick is
     * called directly, and a view outside the title bar gets no callback.
     */
    public final void onBaseClick(View v) {
        if (baseClickEnabled) {
            clickListener.onClick(v);
        } else {
            handleBaseClick(v);
        }
    }

    /**
     * 交给点击事件监听处理<br>
     * Don't override this
     */
    @Override
    public void onClick(View v) {
        // Every click goes through the listener, whose onDebouncedClick chooses between
        // handleBaseClick and onSingleClick.
        clickListener.onClick(v);
    }

    /**
     * 所有View的点击事件在此处理,标题栏的点击事件已经内置处理{@link #handleBaseClick(View)}
     */
    public void onSingleClick(View v) {

    }

    /**
     * Don't override this
     */
    boolean handleBaseClick(View v) {
        // Base类中对点击事件处理
        if (v.getId() == R.id.base_left_imgBtn) {
            // Each of the four title bar ids returns true, so the caller skips onSingleClick; any
            // other id falls through to false.
            onLeftButtonClick();
            return true;
        } else if (v.getId() == R.id.base_right_btn) {
            onRightButtonClick();
            return true;
        } else if (v.getId() == R.id.base_right_imgBtn) {
            onRightImageClick();
            return true;
        } else if (v.getId() == R.id.base_title_tv) {
            onTitleClick();
            return true;
        }
        return false;
    }

}
