/*
 * Supplies a round shape for the image view by overriding getBitmap. That override builds a bitmap
 * the size of the view and draws an opaque black oval that fills its bounds.
 */
package com.dortavia.teacherhelper.view.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {
	
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/** 
     * 创建一个圆形的Bitmap 
     */  
    public static Bitmap createCircleBitmap(int width, int height)   
    {  
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmap);  
        //use anti alias
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        // The bitmap starts fully transparent, so only the oval's pixels are opaque and everything
        // outside it stays clear.
        paint.setColor(0xFF000000);  
        canvas.drawOval(new RectF(0, 0, width, height), paint);  
 
        return bitmap;  
    }  
 
	@Override
	public Bitmap getBitmap() {
		// The oval follows the current view size, so a 100x60 view gives an ellipse rather than a
		// circle. A width or height of 0, as before layout, makes Bitmap.createBitmap throw.
		return createCircleBitmap(getWidth(), getHeight());
	}

}
