/*
 * Draws one unit label centred vertically between two horizontal rules, with a vertical gradient
 * that fades toward the top and bottom edges. Callers set the text, alignment type and sizes
 * through setters, none of which calls invalidate, so changes appear on the next draw. onMeasure
 * caches the measured size that onDraw reads.
 */
package com.sydatix.activity.homepage.setgoalfragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.sydatix.App;
import com.sydatix.R;

public class UnitView extends View {
    private String unitString="";
    private int textOffset=0;
    private int positionType=0;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Defaults are given in sp and converted to pixels for the current display.
     */
    private float maxTextSize= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,20, getResources().getDisplayMetrics());;
    private float minTextSize=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,17,
            getResources().getDisplayMetrics());;

    /**
     * The argument goes through dpToPx, so it is read as sp and truncated to whole pixels.
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = dpToPx(maxTextSize);;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = dpToPx(minTextSize);;
    }

    public UnitView(Context context) {
        super(context);
        initPaint();
    }
    public UnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public UnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }



    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    private void initPaint(){
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.gray_66));
    }

    /**
     * Width and height are cached here so that onDraw can position the rules and text from them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight=getMeasuredHeight();
        viewWidth=getMeasuredWidth();
        invalidate();
    }

    public void setPositionType(int positionType){
        this.positionType=positionType;
    }

    private Shader shader;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is built once from the height at the first draw and reused, so a later
        // height change keeps the old gradient.
        if (shader==null){
            shader=new LinearGradient(0,0,0,getHeight(),new int[]{
                    0xffffffff, 0xff000000,0xff000000,0xffffffff},new float[]{
                    0,0.25f,0.75f,1},Shader.TileMode.CLAMP);
        }
        paint.setShader(shader);
        paint.setColor(getResources().getColor(R.color.gray_66));
        // The rules sit 0.9 × minTextSize above and below the centre; with height 100 and
        // minTextSize 40 they land at y = 14 and y = 86.
        canvas.drawLine(0,viewHeight/2+minTextSize*1.8f/2,viewWidth,viewHeight/2+minTextSize*1.8f/2,paint);
        canvas.drawLine(0,viewHeight/2-minTextSize*1.8f/2,viewWidth,viewHeight/2-minTextSize*1.8f/2,paint);
        Log.d("sam","mViewHeight="+viewHeight+" mMinTextSize="+minTextSize);
        paint.setTextSize(maxTextSize);
        // Subtracting the midpoint of top and bottom from the view centre puts the glyph box's
        // middle on the centre line.
        Paint.FontMetricsInt fontMetrics=paint.getFontMetricsInt();
        //计算文字的基线
        float y= (float) (viewHeight/2.0-(fontMetrics.bottom/2.0+fontMetrics.top/2.0));
        float x= (float) (viewWidth/2.0);
        // Because the text is drawn centre-aligned, type 0 hugs the left edge, type 2 hugs the
        // right edge and any other value centres it.
        if (positionType==0){
            x=paint.measureText(unitString)/2;
        }else if (positionType==2){
            x=viewWidth-paint.measureText(unitString)/2;
        }
        canvas.drawText(unitString,x+textOffset,y,paint);
    }

    /**
     * Uses sp units and truncates toward zero.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, App.getInstance().getResources().getDisplayMetrics());
    }
}
