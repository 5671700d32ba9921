/*
 * A TextView subclass that adds no behaviour: its constructors and onDraw only delegate to
 * TextView.
 */
package com.brisario.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyMarkView extends TextView {


	public MyMarkView(Context context, AttributeSet attr){
		super(context,attr);

	}

	public MyMarkView(Context context){
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
