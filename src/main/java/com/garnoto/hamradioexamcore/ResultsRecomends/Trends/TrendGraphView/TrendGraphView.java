/*
 * Draws a line graph of fractional scores over a shaded pass/fail background. onDraw paints a grey
 * backdrop, a white shadowed frame, the axes and two tinted zones split at the height where a 0.74
 * score lands. It then joins the scores from left to right and writes the title near the bottom.
 * setResults and setTitle only store their arguments, so both must be called before the view is
 * drawn.
 */
package com.garnoto.hamradioexamcore.ResultsRecomends.Trends.TrendGraphView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TrendGraphView extends View 
{
	public float[] results;
	public String title;
	
	public TrendGraphView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		int h = getHeight();
		int w = getWidth();
	    
	    Rect rect;
	    Paint paint;
	    
		rect = new Rect(0, 0, w, h);
		paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(rect, paint);
		
        // The frame covers the whole view, since the 0.0 and 1.0 factors leave it the same size as
        // the backdrop.
        Rect frame = new Rect((int)(0.0f * w), (int)(0.0f * h), (int) (w * 1.0f), (int) (h * 1.0f));

        //The fill...
        paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(10.0f, 8.0f, 8.0f, Color.DKGRAY);
        canvas.drawRect(frame, paint);
        
        //The border...
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2);
        canvas.drawRect(frame, paint);
        
        // The plot area is inset by 10% of the view on each side...
        int top = (int) (h * 0.1f);
        int bottom = (int) (h * 0.9f);
        int left = (int) (w * 0.1f);
        int right = (int) (w * 0.9f);
        
        int passEnd = (int) ((bottom - top) * 0.26f);
        passEnd += top;
        
        // Draw the vertical line...
        Paint linePaint = new Paint();
        linePaint.setStyle(Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.BLACK);
        canvas.drawLine(left, top, left, bottom, linePaint);

        // Draw the Horizontal Line...
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        
        // Fill the pass zone for green...
        Rect passZone = new Rect(left + 4, top, right, passEnd - 2);
        paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        paint.setAlpha(25);
        canvas.drawRect(passZone, paint);
        
        // Fill the fail zone for red...
        Rect failZone = new Rect(left + 4, passEnd + 2, right, bottom - 4);
        paint.setColor(Color.RED);
        paint.setAlpha(25);
        canvas.drawRect(failZone, paint);
 
        // Letter the zones...
        paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(72);
        Rect bounds = new Rect();

        // Each label is measured first so it can be centred in its zone. drawText takes a
        // baseline, so the y value is the zone bottom raised by half of the height left over.
        paint.getTextBounds("Pass", 0, 4, bounds);
        canvas.drawText(
        				"Pass", 
        				passZone.left + (passZone.width() - bounds.width()) /  2, 
        				passZone.bottom - (passZone.height() - bounds.height()) /  2, 
        				paint);
        
        paint.getTextBounds("Fail", 0, 4, bounds);
        canvas.drawText(
						  "Fail", 
						  failZone.left + (failZone.width() - bounds.width()) /  2, 
						  failZone.bottom - (failZone.height() - bounds.height()) /  2, 
						  paint);
        
        // Nothing to plot with fewer than two results...
        int segmentCount = results.length - 1;
        if (segmentCount <= 0)
        	return;
        
        // Calculate plot points and plot them...
        int segments = (right - left) / segmentCount;
        
        // Build the path...
        Path path = new Path();
        
        for(int ii = 0; ii < results.length; ++ii)
        {
        	float result = results[ii];
        	
        	int x = (ii * segments)  + left;
        	int y = (int) (bottom - result * (bottom - top));
        	
        	// The first x always equals left, so it is always moved to left + 4 to match the
        	// zones' inset. rMoveTo on a new path starts from the origin, so it acts as an
        	// absolute move.
        	if (ii == 0)
        	{
        		// we need to check the x (1st) point to see it is less than the left edge + 4;
        		//if so, we need to nudge it to the right...
        		if(x < (left + 4))
        			x = left + 4;
        		
        		path.rMoveTo(x, y);
        	}
        	else
        	{
        		path.lineTo(x, y);
        	}
        }
        
        canvas.drawPath(path, linePaint);
   
        // Write the title...
        paint = new Paint();
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(36);
        bounds = new Rect();
        // The title is centred horizontally, and its baseline sits one text height above the
        // bottom of the frame.
        paint.getTextBounds(title, 0, title.length(), bounds);

        canvas.drawText(
                        title, 
                        (w - bounds.width()) /  2, 
                        frame.bottom - bounds.height(), 
                        paint);
      
	}

	public void setResults(float[] results) 
	{
		this.results = results;		
	}
	public void setTitle(String title) 
	{
		this.title = title;		
	}
}
