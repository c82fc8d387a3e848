package com.syvanex.minipaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syvanex.painting.Painting;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {
	
	private String TAG = "PaintView";
	public SurfaceHolder mHolder = null;
	private Context mContext = null;
	private Paintor mActivity = null; 
	
	
	private Painting mPainting = null;
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 2;
	
	private void MyDbgLog(String toptag, String msg) {
	}
    
    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mHolder = getHolder();
        mHolder.addCallback(this);

        mContext = context;
        mActivity = (Paintor)context;
        mHandler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
            }
        };
        
        setFocusable(true);
    }
    
    
    public Handler mHandler;

        
    /**
     * Returns true when the point is within TOUCH_TOLERANCE of the last accepted point;
     * otherwise records it as the new last point.
     */
    private boolean neglectPoint(float x, float y) {
		boolean neglect = true;
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// A point is kept only if it moves more than 2 pixels on some axis. For example, (10,10)
		// to (12,12) is dropped, but (10,10) to (13,10) is kept.
		if (dx > TOUCH_TOLERANCE || dy > TOUCH_TOLERANCE) {
			mX = x;
			mY = y;
			neglect = false;
		}

		return neglect;
	}
    
    
    public void setPainting(Painting painting) {
    	mPainting = painting;
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// While a menu or the movie is showing, touches are consumed without drawing anything.
    	if (mActivity.inMenu() || mActivity.inMovie()) {
    		return true;
    	}
    	
    	// A touch that reaches drawing first stops any running replay.
    	mActivity.stopReplayPaint();

    	/*
    	 * Each touch point is stroked into the painting's Bitmap, then the
    	 * dirty part of the Bitmap is drawn to the surface.
    	 */	
    	
    	/*
    	 * STEP 1: Calculate the point x,y offset relative to this surfaceView.
    	 */
    	int action = event.getAction();
    	int x = (int)event.getRawX();	// event point x to screen
    	int y = (int)event.getRawY();	// event point y to screen
    	int offset[] = {0, 0}; 
    	getLocationOnScreen(offset);	// Get the position (x,y) to screen where this view is. So offsetted need to get the relative point.    	
    	x -= offset[0]; y -= offset[1];	// Get the offseted relative

    	if (action == MotionEvent.ACTION_DOWN) {
    		// The last point is reset on each down, so the first move is measured from where the
    		// stroke starts.
    		mX =  x;
    		mY =  y;		
    		mPainting.strokeFrom(x, y);
    	} 
    	else if (action == MotionEvent.ACTION_MOVE) {
    		if (!neglectPoint(x, y)) {
    			try {
	    			// Only the rectangle from strokeTo is locked and copied. It is used as both
	    			// source and destination because bitmap and surface share coordinates. Null
	    			// means there is nothing to redraw.
	    			Rect to = mPainting.strokeTo(x, y);
	    			if(to != null) {	    	    		
	    		    	Canvas canvas = mHolder.lockCanvas(to);	    		    	
	    		        canvas.drawBitmap(mPainting.getBitmap(),to,to,null);
	    		        mHolder.unlockCanvasAndPost(canvas);
	    			}
    			}catch(NullPointerException e) {
    				e.printStackTrace();
    			}
    		}		
    	}
    	else if (action == MotionEvent.ACTION_UP) {    
    		mPainting.strokeEnd(x, y);
    		// On finger up the whole bitmap is posted, not just a dirty rectangle.
    		Canvas canvas = mHolder.lockCanvas(null);
    		if (canvas != null) {
    			canvas.drawBitmap(mPainting.getBitmap(),0,0,null);
    			mHolder.unlockCanvasAndPost(canvas);
    		}
    	}
        
    	return true;
    }

    
    /**
     * surfaceChanged does not need handle for this Activity
     */
    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		MyDbgLog(TAG, "On surfaceChanged");
	}
    
	/**
     * Creates the painting's canvas if it has none yet, then draws it to the surface.
     */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		MyDbgLog(TAG, "On surfaceCreated");

		// The bitmap is created once and sized to the view. When the surface is recreated later,
		// the existing bitmap is reused, so the drawing survives.
		if (mPainting.getBitmap() == null) {
			mPainting.createCanvas(getWidth(), getHeight());
		}
		Canvas canvas = mHolder.lockCanvas(null);
		canvas.drawBitmap(mPainting.getBitmap(),0,0,null);
		mHolder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Stops the replay when the surface goes away.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { 
		mActivity.stopReplayPaint();
		MyDbgLog(TAG,"On surfaceDestroyed");
	}
	
	
	public void redraw() {
		if (mPainting.getBitmap() != null) {
    		Canvas canvas = mHolder.lockCanvas(null);
            canvas.drawBitmap(mPainting.getBitmap(),0,0,null);
            mHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		MyDbgLog(TAG,"onDraw");
        canvas.drawBitmap(mPainting.getBitmap(),0,0,null);
	}
	


    
}
