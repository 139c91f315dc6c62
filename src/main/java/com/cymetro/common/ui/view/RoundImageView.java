/*
 * An ImageView that draws its image only through a rounded rectangle filled by a BitmapShader.
 * Each image setter turns the new drawable into a bitmap, builds a clamped shader and maps the
 * bitmap onto the view bounds with a centre-fit matrix. onSizeChanged redoes that mapping when the
 * size changes. The radius defaults to 8dp.
 */
package com.cymetro.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.cymetro.common.util.BitmapUtils;

public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context);
		init();
	}
	
	public RoundImageView(Context context, AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	

	private Paint paint;
	
	private RectF viewRect;
	
	private BitmapShader shader;
	private Matrix matrix;
	private RectF bitmapRect;
	
	private float radius;
	
	private void init(){
		// The null guard lets updateBitmap call init as well: an image setter can run inside the
		// superclass constructor, before init is called, and fields without initializers keep what
		// was set then.
		if(paint==null){
			paint=new Paint();
			paint.setAntiAlias(true);
			
			viewRect=new RectF();
			
			radius= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			
			matrix=new Matrix();
			bitmapRect=new RectF();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewRect.set(0, 0, getWidth(), getHeight());
		updateMatrix();
	}

	private void updateMatrix() {
		// Before the first layout the view rect is empty, so the mapping waits for onSizeChanged.
		if (viewRect.right == 0 && viewRect.bottom == 0)
			return;

		if (shader != null) {
			matrix.reset();

			// CENTER keeps the aspect ratio and centres the bitmap; the clamped edges fill any
			// leftover area with the edge pixels.
			matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);
			shader.setLocalMatrix(matrix);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so the image appears only through the shader.
		canvas.drawRoundRect(viewRect, radius,radius,paint);
	}
	
	public void setRadiusId(int radiusId){
		setRadius(getResources().getDimension(radiusId));
	}
	
	public void setRadius(float radius){
		this.radius = radius;
		// A redraw is enough, because onDraw reads the radius.
		invalidate();
	}
	
	private void updateBitmap(){
		init();
		
		Bitmap bitmap=BitmapUtils.drawableToBitmap(getDrawable());
		// Rebuilt for each image, so updateMatrix maps the current bitmap's size.
		bitmapRect=new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());

		shader=new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		updateMatrix();

		paint.setShader(shader);
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}
	

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateBitmap();
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}
}
