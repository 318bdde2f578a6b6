/*
 * Custom text view that paints its own text one character at a time, without calling the base
 * drawing, and wraps whenever the next glyph would pass the width between the paddings. Line
 * baselines are scaled by a fixed 1.4 factor, and after drawing the view resizes itself to the
 * number of lines used. Paint settings and paddings are captured once when the view is built,
 * while the text and the width are read again on every draw.
 */
package com.norrorix.album.store.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	private Paint paint1 = new Paint();  
	private float LineSpacing = (float) 1.4;
	private String text = getText().toString();  
	private float textSize = getTextSize();    
	private int textColor = getTextColors().getDefaultColor();    

	private float paddingLeft = getPaddingLeft();  
	private float paddingRight = getPaddingRight();   
	private float paddingBottom = getPaddingBottom();       
	private float textShowWidth;


	public MyTextView(Context context,AttributeSet set){    	
		super(context, set);    	 	 	 	
		paint1.setTextSize(textSize);    	  
		paint1.setTextScaleX(1.0f);    
		paint1.setColor(textColor);    
		paint1.setAntiAlias(true);

	}       
	@Override    
	protected void onDraw(Canvas canvas) {
		textShowWidth = getMeasuredWidth() - paddingLeft - paddingRight;  
		int lineCount = 0;  
		text = getText().toString();  
		if(text != null){  
			char[] textCharArray = text.toCharArray();  
			float textload = 0;  
			// draw char by char, wrapping when the line is full
			for(int i = 0;i< textCharArray.length;i++){ 
				float loadLength = paint1.measureText(textCharArray, i, 1);  
				if(textCharArray[i] == '\n'){
					lineCount++;  
					textload = 0;  
				}else{  
					if((textShowWidth-textload)<loadLength){  
						lineCount++;  
						textload = 0;                     
					}  

					float fx = paddingLeft + textload;
					float fy = (lineCount+1)*textSize;
					canvas.drawText(textCharArray, i, 1 , fx , fy * LineSpacing , paint1);  
					textload+=loadLength;  
				}  
			}  
			// With textSize 20 and two lines drawn, the height becomes 2*20*1.4 + paddingBottom =
			// 56 + paddingBottom.
			setHeight((int) ((lineCount+1)*(int)textSize*LineSpacing+paddingBottom));
		}
	}
}
