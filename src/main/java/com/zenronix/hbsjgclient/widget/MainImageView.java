/*
 * Draws a stored bitmap with rounded corners and an inner blur over a white rounded frame, instead
 * of letting ImageView draw it. setImageBitmap stores the bitmap and requests a redraw. onDraw
 * upscales the bitmap to the view width if it is narrower, then paints it through a clamped
 * shader. setRectF sets a resolution string; "320*480" gives a smaller inset.
 */
package com.zenronix.hbsjgclient.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MainImageView extends ImageView {
	private Paint mPaint;
	private Bitmap mBitmap;
	private String str_metric = "480*800";// 默认分辨率
	public MainImageView(Context context) {
		super(context); 
	}
	public MainImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mBitmap!=null){ 
			int padding_brand = 4;
			int radius = 10;
			int alpabit = 1;
			int bleed = 10;
			if(str_metric.equals("320*480")){ 
				padding_brand = 2;
			}
			// The image is inset by padding while the frame is inset by 1, so a white border of
			// padding minus 1 shows (3 px by default).
			RectF rect = new RectF(padding_brand,padding_brand, getWidth()-padding_brand, getHeight()-padding_brand);  
			RectF frame = new RectF(alpabit,alpabit, getWidth()-alpabit, getHeight()-alpabit);  
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);    
			mPaint.setColor(Color.WHITE);
			canvas.drawRoundRect(frame, radius, radius, mPaint);     
			//如果 bitmap的宽度小于 getWidth() 那么按比例进行放大
			if(mBitmap.getWidth()<getWidth()-padding_brand ){
				int width = mBitmap.getWidth();  
		        int height = mBitmap.getHeight(); 
		        int newW = getWidth()-padding_brand;  
		        float scale_x = ((float)newW)/width;
		        float scale_y = scale_x;
		        // CreateMatrix  
		        Matrix matrix = new Matrix();  
		        matrix.postScale(scale_x, scale_y);  
		        Bitmap bmpTmp = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix,true);
		        // The caller's bitmap is recycled here; later draws find the replacement wide
		        // enough and skip scaling.
		        mBitmap.recycle();
		        mBitmap = bmpTmp;
			}
			// CLAMP repeats edge pixels wherever the bitmap is shorter than the rect.
			BitmapShader mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);  
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);    
			mPaint.setColor(Color.WHITE);
			mPaint.setMaskFilter(new BlurMaskFilter(bleed, BlurMaskFilter.Blur.INNER)); // 设置blur 风格    
			mPaint.setShader(mBitmapShader);    
			canvas.drawRoundRect(rect, radius, radius, mPaint);     
		}
	   
	}
	/**
	 * Only stores the bitmap and skips super, so ImageView never draws it itself; onDraw draws it
	 * at the redraw requested here.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) { 
		mBitmap = bm;
		invalidate();
	}
	public void setRectF(String metric) {
		str_metric = metric;
	}
}
