/*
 * A VideoView that keeps its measured aspect ratio while filling the height it is given, and that
 * sends prepared events through itself.
 */
package com.sydatix.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView
        implements
        MediaPlayer.OnPreparedListener {

    private MediaPlayer.OnPreparedListener preparedListener;

    public VideoView(Context context) {
        super(context);
        registerPreparedListener();
    }

    /**
     * The base view gets this object as its prepared listener; setOnPreparedListener is overridden
     * to only store the caller's listener, which onPrepared then forwards to.
     */
    private void registerPreparedListener() {
        super.setOnPreparedListener(this);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPreparedListener();
    }

    /**
     * 按比例进行拉伸处理
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        // After the normal measure, the width is scaled by the same factor that stretches the
        // measured height to the full height of the spec; for example, a measured 400x300 with a
        // 600 spec height gives scale 2 and a size of 800x600.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float videoWidth = getMeasuredWidth();
        float videoHeight = getMeasuredHeight();
        MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float scale = height / videoHeight;
        int scaledWidth = (int) (videoWidth * scale);
        setMeasuredDimension(scaledWidth, height);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }
}
