package com.syvanex.painting;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.syvanex.brush.Brush;

import java.util.ArrayList;
import java.util.Iterator;

public class Stroker
{		
	public Point mFirstPoint = new Point();//starting nth stroke point
    public Point mPrevPoint = new Point();
    Point mStartPoint = new Point();	//start point from strokeTo() calls which is in turn the mid point between previous two points
    Point mCtrlPoint = new Point();	//last point from last strokeTo() calls
    Point mEndPoint = new Point();	//mid point between last two points
	
    private String TAG = "Stroker";
	private Path mStrokePath = new Path();
	private Rect mDirtyRect = new Rect();
	
	public ArrayList<PathQuadTo> mQuadToPaths = new ArrayList<PathQuadTo>();
	private Brush mBrush = null;
	
	// debug logging is disabled
	private void MyDbgLog(String strFuncName, String strLogMsg)
	{
	}

	public void setBrush(Brush aBrush)
	{
		mBrush = aBrush;
	}
	
	public Brush getBrush()
	{
		return mBrush;
	}

	public int getBrushStyle()
	{
		return mBrush.mBrushStyle;
	}
	
	public Point getStartPoint()
	{
		return mFirstPoint;
	}
	
	public PathQuadTo getNextQuadTo()
	{
		// This always returns null.
		return null;
	}
	
	// add quad bezier path part
	public void addQuadTo(PathQuadTo aQuadToPath)
	{
		this.mQuadToPaths.add(aQuadToPath);
	}
	
	public void strokeFrom(float x, float y)
	{
		mFirstPoint.x = x; 
		mFirstPoint.y = y; 
		
		// Start and control both begin at the first point, so the first segment starts there.
		mStartPoint.set(x, y);
		mCtrlPoint.set(x, y);
		mBrush.prepareBrush();

		// just reset and start a new path w/o updating brush.
		mStrokePath.reset();
		mStrokePath.moveTo(x, y);
	}
	
	public void strokeFrom(Point aPt)
	{
		this.strokeFrom(aPt.x, aPt.y);
	}
	
	public Rect strokeTo(Canvas canvas, float x, float y)
	{
		try
		{
			// obtain the middle point of prev 2 points, which is to be the end point of this stroke 
			mEndPoint.x = (mCtrlPoint.x+x)/2.0f;  
			mEndPoint.y = (mCtrlPoint.y+y)/2.0f;

			// A brush that redraws the whole stroke gets the path extended, otherwise the path
			// holds only this one segment.
			if (!mBrush.mMustRedrawWholeStrokePath)
			{
				mStrokePath.reset();
				mStrokePath.moveTo(mStartPoint.x, mStartPoint.y);
				// use mCtrl.x, mCtrl.y to connect start point and end point to make a qbezier 
				mStrokePath.quadTo(mCtrlPoint.x, mCtrlPoint.y, mEndPoint.x, mEndPoint.y);
			}
			else
			{
				mStrokePath.quadTo(mCtrlPoint.x, mCtrlPoint.y, mEndPoint.x, mEndPoint.y);
			}

			mBrush.updateBrush();
			Rect dirtyRectOrNull = mBrush.drawStroke(canvas, mStrokePath);
			// When the brush draws nothing, no segment is recorded and the start and control
			// points stay put, so the next call bridges over this point.
			if (dirtyRectOrNull == null)
			{
				return null;
			}

			mDirtyRect.set(dirtyRectOrNull);
			
			// add path
			PathQuadTo newQuad = new PathQuadTo(mCtrlPoint, mEndPoint);
			
			// Each segment keeps the brush state it was drawn with, so a replay can restore it.
			float[] currentBrushData = mBrush.archiveBrush();
			newQuad.storeBrushData(currentBrushData);

			this.mQuadToPaths.add(newQuad);
			dumpQuadTo(0, newQuad);
			
			// The state advances only after the segment is stored, because the segment reads the
			// old control and end points.
			mStartPoint.set(mEndPoint);
			mCtrlPoint.set(x, y);	
		}
		catch(NullPointerException ex)
		{
			ex.printStackTrace();
			mDirtyRect.setEmpty();
		}
		// The same rect object is returned on every call and is overwritten by the next one. After
		// a NullPointerException it is empty.
		return mDirtyRect;
	}

	public void strokeFinish()
	{
		mBrush.endStroke();
	}
	
	public void composeStrokePath()
	{
		// A path that is not empty is left as it is. The path is rebuilt from the stored segments
		// only when it is empty.
		if (mStrokePath.isEmpty() == false)
		{
			return;
		}

		this.mStrokePath.reset();
		this.mStrokePath.moveTo(mFirstPoint.x, mFirstPoint.y);
		
		Iterator<PathQuadTo> iterator = mQuadToPaths.iterator();
	    while (iterator.hasNext()) 
	    {
	    	PathQuadTo quad = iterator.next();
			this.mStrokePath.quadTo(quad.cp.x, quad.cp.y, quad.p2.x, quad.p2.y);
	    }
	}
	
	public Rect draw(Canvas canvas)
	{
		if (mBrush.mMustRedrawWholeStrokePath)
		{
			Rect aRectOrNull = mBrush.drawStroke(canvas, mStrokePath);
			if (aRectOrNull == null)
			{
				return null;
			}
			mDirtyRect.set(aRectOrNull);
		}
		else
		{
			Iterator<PathQuadTo> iterator = this.mQuadToPaths.iterator();
			Rect drawnRect = new Rect();
			// Replay starts at the first point and chains each segment's end into the next one's
			// start.
			mStartPoint.set(mFirstPoint);
		    while (iterator.hasNext()) 
		    {
		    	PathQuadTo quad = iterator.next();
		    	Rect newRectOrNull = replayStrokeTo(canvas, quad);
		    	if (newRectOrNull != null)
		    	{
		    		drawnRect.union(newRectOrNull);
		    	}
		    }
			mDirtyRect.set(drawnRect);
		}

		return mDirtyRect;
	}
	
	public void initReplay()
	{
		mStrokePath.reset();
		mStrokePath.moveTo(mFirstPoint.x, mFirstPoint.y);
		mStartPoint.set(mFirstPoint);
	}
	
	public Rect replayStrokeTo(Canvas canvas, PathQuadTo aQuad)
	{
		dumpQuadTo(0, aQuad);

		// reset the path unless the brush redraws the whole stroke path
		if (mBrush.mMustRedrawWholeStrokePath == false)
		{
			mStrokePath.reset();
			mStrokePath.moveTo(mStartPoint.x, mStartPoint.y);
			mStrokePath.quadTo(aQuad.cp.x, aQuad.cp.y, aQuad.p2.x, aQuad.p2.y); 
		}
		else
		{
			mStrokePath.quadTo(aQuad.cp.x, aQuad.cp.y, aQuad.p2.x, aQuad.p2.y); 
		}
		
		// The next segment starts where this one ends.
		mStartPoint.set(aQuad.p2.x, aQuad.p2.y);
		mBrush.restoreBrush(aQuad.brushData);

		Rect aRectOrNull = mBrush.drawStroke(canvas, mStrokePath);
		if (aRectOrNull == null)
		{
			return null;
		}

		mDirtyRect.set(aRectOrNull);
	    MyDbgLog(TAG, "replay stroke to " + mDirtyRect.toString());

	    return mDirtyRect;	
	}

	public Rect replayStrokeTo(Canvas canvas, Point sp, Point cp, Point dp, float[] brushData)
	{
		// reset the path unless the brush redraws the whole stroke path
		if (mBrush.mMustRedrawWholeStrokePath == false)
		{
			mStrokePath.reset();
			mStrokePath.moveTo(sp.x, sp.y);
			mStrokePath.quadTo(cp.x, cp.y, dp.x, dp.y); 
		}
		else
		{
			mStrokePath.quadTo(cp.x, cp.y, dp.x, dp.y); 
		}
		
		mBrush.restoreBrush(brushData);
		
		Rect aRectOrNull = mBrush.drawStroke(canvas, mStrokePath);
		if (aRectOrNull == null)
		{
			return null;
		}

		mDirtyRect.set(aRectOrNull);
	    MyDbgLog(TAG, "replay stroke to " + mDirtyRect.toString());

	    return mDirtyRect;	
	}

	// debug dump of a quad segment, disabled
	private void dumpQuadTo(int idx, PathQuadTo aQuad)
	{
	}
}
