/*
 * A Shape that fills a rounded rectangle at the canvas origin in a colour given as a string. The
 * size comes from the constructor, not from the Shape's own bounds.
 */
package com.brisario.android.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;
import android.util.Log;

public class MyRoundShape extends Shape {
	
	private int width;
	private int height;
	private String colorString;
	private String content;


	public MyRoundShape(String _colorString,int _width,int _height,String _content){
		colorString= _colorString;
		width=_width;
		height=_height;
		content=_content;
		Log.e("TTTT", "width = "+width);
		Log.e("TTTT", "height = "+height);
	}
	
	
	/**
	 * Color.parseColor throws IllegalArgumentException for a colour it does not recognise. A width
	 * or height of zero or less, such as 0 by 40, falls back to a square-cornered 250 by 80
	 * rectangle.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setColor(Color.parseColor(colorString));
		
        if(width > 0 && height > 0)         {
    		canvas.drawRoundRect(new RectF(0, 0, width, height),5,5, paint);
        }else{
        	canvas.drawRoundRect(new RectF(0, 0, 250, 80),0,0, paint);
        }
	}

}
