package com.syvanex.painting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.syvanex.brush.Brush;
import com.syvanex.colorpicker.RandomColorPicker;
import com.syvanex.minipaint.Paintor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Holds the ordered stroke list and three same-sized bitmaps: mBitmap shown on screen, an
 * off-screen copy used to restore areas while drawing, and a bitmap for replay.
 */
public class Painting implements Serializable  {
	private String TAG = "Painting";

	//The arraylist of strokes after any strokes are drawn to display.
	//This contains an ordered list of strokes we used to draw the image of display.
	private ArrayList<Stroker> mStrokerList = new ArrayList<Stroker>();
	//The index to strokes which are already drawn to the display, we got for redo/undo
	private int mCurStrokeIndex = -1; 

	//The deleted strokes by undo, are cached in case redo
	private Stack<Stroker> mDeletedStrokes = new Stack<Stroker>();

	private Bitmap	mBitmap = null; 	//the background bitmap used to display
	private Canvas 	mCanvas = null; 	//the background canvas to draw on
	private Bitmap	mReplayBitmap = null; 	//the bitmap the replay is drawn on
	private Canvas 	mReplayCanvas = null; 	//the canvas the replay is drawn on
	private Bitmap	mOffScreenBitmap = null; 	//the off screen copy of the painting
	private Canvas 	mOffScreenCanvas = null; 	//the canvas of the off screen copy
	/**
	 * Set after undo or redo change mBitmap; mDirtyRegion then bounds what syncToOffScreen copies.
	 */
	private boolean mIsDirty; 					//if the off screen is updated yet		
	private Rect mDirtyRegion = new Rect(); //the dirty region of the bitmap

	private Rect mClipRegion;

	//Control variables shared with Paintor
	public boolean mSaved = true;
	public Bitmap mBackgroundBitmap = null;
	public int mBrushStyle = Brush.NEON;
	public int  mBrushKidOrArtistMode = Brush.KID_MODE;
	public int mBrushColor = Color.RED;
	public float mBrushSize = 5;
	public int mBrushAlpha = 0xff; //255
	public int mBackgroundColor;

	//Control variables for Painting
	public int mPaintingWidth; //actual paiting width and height in pixels
	public int mPaintingHeight;
	private float mXDensity;
	private float mYDensity;

//////// for Color Picker 
	private RandomColorPicker mRandomDarkColorPicker;
	private RandomColorPicker mRandomBrightColorPicker;

	// data structure to record start and stop positions of the brush
	private Point mStartPoint = new Point();
	private Point mStopPoint = new Point();

////////// Replay variables
	public enum MovieSpeed { Fast, Medium, Slow }
	public final static int MOVIE_PLAYING   = 1;
	public final static int MOVIE_PAUSED   = 2;
	public final static int MOVIE_STOP    = 4;
	public volatile int mMovieStatus = MOVIE_STOP;
	private int mFastForwardSpeed = 1; //from 1 up to 8
	private Thread mReplayPaintingThread;
	private boolean mShallStopReplay;
	private int mReplayPaintingSpeed;

	private Paintor mParent;
	private Stroker mCurStroker;
	private Brush mCurrentBrush;	 //the brush currently used to paint

	private class CachedIntermediatePaint {
		public int drawToIndex;
		public Bitmap bitmap;
	}
	private final int MAX_CACHE_NUM = 3;
	private final int CACHE_INTERVAL = 20;
	private ArrayList<CachedIntermediatePaint> mCachedPaintingList = new ArrayList<CachedIntermediatePaint>();


	public void setParent( Paintor parent )
	{
		mParent = parent;
	}

	private void MyDbgLog(String tag, String msg) 
	{
	}


	// setDensity() needs to call before any operation in the Painting
	public void setDensity(float xDensity, float yDensity){

		mXDensity = xDensity;
		mYDensity =yDensity;
		// Brush size is 5 at density 240; at 160 it becomes about 3.33.
		mBrushSize = 5.0f * mXDensity / 240.0f;
	}

	public ArrayList<Stroker> getStrokeList(){
		return mStrokerList;
	}
	
	public Painting() {
		mBrushStyle = 16;
		mBackgroundColor = Color.BLACK;
		mRandomBrightColorPicker = new RandomColorPicker(32, RandomColorPicker.ColorPref.BRIGHT_COLOR);
		mRandomDarkColorPicker = new RandomColorPicker(32, RandomColorPicker.ColorPref.DARK_COLOR);
	}

	public boolean isEmpty()
	{
		return mStrokerList != null ? mStrokerList.size() == 0 : true;
	}

	public boolean isSaved()
	{
		return mSaved;
	}

	public void hasSaved()
	{
		mSaved = true;
	}

	/**
	 * Bitmaps are re-created only when the size changes; the same size keeps the current content
	 * and skips the background fill.
	 */
	public void createCanvas(int width, int height){

		//Release canvas, and re-create only when we have different dimension 
		if( mPaintingWidth != width ||
				mPaintingHeight != height ){
			
			mPaintingWidth = width;
			mPaintingHeight = height;

			mClipRegion = new Rect(0,0, width, height);
			if(mBitmap != null)
			{
				mBitmap.recycle();
				mBitmap = null;
			}			
			// Each ARGB_8888 bitmap takes 4 bytes per pixel, so at 480x800 each of the three takes
			// 1,536,000 bytes.
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);

			if( mOffScreenBitmap != null )
			{
				mOffScreenBitmap.recycle();
				mOffScreenBitmap = null;
			}
			mOffScreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mOffScreenCanvas = new Canvas(mOffScreenBitmap);

			if( mReplayBitmap != null )
			{
				mReplayBitmap.recycle();
				mReplayBitmap = null;
			}
			mReplayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mReplayCanvas = new Canvas(mReplayBitmap);

			//draw background
			drawBackground(mBackgroundColor);
		}		
	}

	/**
	 * Copies only the dirty region from the display bitmap to the off-screen copy, then clears the
	 * flag and region.
	 */
	private void syncToOffScreen(){
		if( mIsDirty ){
			mOffScreenCanvas.drawBitmap(mBitmap, mDirtyRegion, mDirtyRegion, null);

			MyDbgLog(TAG, "On->Off " + mDirtyRegion.toString());

			mIsDirty = false;
			mDirtyRegion.setEmpty();
		}
	}

	/**
	 * Reverse copy, from the off-screen copy to the display bitmap.
	 */
	private void syncToOnScreen(){
		
		if(mIsDirty){
			mCanvas.drawBitmap(mOffScreenBitmap, mDirtyRegion, mDirtyRegion, null);
			mIsDirty = false;
			mDirtyRegion.setEmpty();
		}
	}

	public void setBackgroundColor( int bgColor ) {
		mBackgroundColor = bgColor;
	}

	public void setBackgroundBitmap( Bitmap bitmap ) {
		mBackgroundBitmap = bitmap;
	}

	public void setBrushColor(int color ) {
		mBrushColor = color;
	}

	private void drawBackground(int bgColor){

		mCanvas.drawColor(bgColor);
		mOffScreenCanvas.drawColor(bgColor);
	}

	private void drawBackground(Bitmap bgBitmap){

		mCanvas.drawBitmap(bgBitmap, 0, 0, null);
		mOffScreenCanvas.drawBitmap(bgBitmap, 0, 0, null);
	}

	public void setBrushStyle( int style ) {
		mBrushStyle = style;
	}

	public void setBrushSize( float size ) {
		mBrushSize = size;
	}

	public void setBrushMode( int brushMode ) {
		mBrushKidOrArtistMode = brushMode;
	}

	public int getBrushStyle() {
		return mBrushStyle;
	}

	public Brush getBrush() {
		return mCurrentBrush;
	}

	public Brush createBrush() {
		Brush aBrush = Brush.createBrush( mBrushStyle );

		// setParent must have been called before any brush is created.
		float density = mParent.getResources().getDisplayMetrics().density;

		aBrush.setScale( density );

		// Random colours are dark on a white background and bright on any other.
		if( mBackgroundColor == Color.WHITE) {
			aBrush.setRandomColorPicker(mRandomDarkColorPicker);
		} else {
			aBrush.setRandomColorPicker(mRandomBrightColorPicker);
		}
		aBrush.setColor( mBrushColor );
		aBrush.setSize( mBrushSize );
		aBrush.setMode( mBrushKidOrArtistMode );

		return aBrush;
	}

	private void clipDirtyRegion()
	{
		mDirtyRegion.intersect(mClipRegion);
	}

	public void addStroke( Stroker aStroke ){
		mStrokerList.add(aStroke);
		mCurStrokeIndex++;
		MyDbgLog(TAG, "add storke " + mCurStrokeIndex);
	}

	/**
	 * user press down the paintbrush
	 */
	public void strokeFrom(float x, float y){

		// Style 16, the style set by the constructor, turns drawing off; strokeFrom, strokeTo and
		// strokeEnd all return at once.
		if( mBrushStyle == 16)
			return;

		// Carries any undo or redo change in mBitmap into the off-screen copy before a new stroke
		// relies on it.
		syncToOffScreen();
		mStartPoint.x = x;
		mStartPoint.y = y;

		mCurrentBrush = createBrush();
		mCurStroker = new Stroker();
		mCurStroker.setBrush( mCurrentBrush );

		mCurStroker.strokeFrom(x,y);
		mDirtyRegion.setEmpty();
	}

	public Rect strokeTo(float x, float y){
		
		Rect dirtyRect;
		if( mBrushStyle == 16)
			return null;

		try {
			// Brushes with mMustRedrawWholeStrokePath repaint the whole path on every move, so the
			// area touched by the previous move is first restored from the off-screen copy, which
			// still holds the painting as it was before this stroke; otherwise each redraw would
			// pile on top of the last one.
			if( mCurrentBrush.mMustRedrawWholeStrokePath ) {
				
				if( !mDirtyRegion.isEmpty() )
					mCanvas.drawBitmap(this.mOffScreenBitmap, mDirtyRegion, mDirtyRegion, null); //draw the prework first
			}
	
			dirtyRect = mCurStroker.strokeTo(mCanvas, x, y);
	
			if(dirtyRect == null){
				return null;
			}
	
			mDirtyRegion.set(dirtyRect);
			clipDirtyRegion();
	
			// Other brushes only add to the canvas, so the off-screen copy is kept level with the
			// display after every segment.
			if (!mCurrentBrush.mMustRedrawWholeStrokePath) {
				mOffScreenCanvas.drawBitmap(mBitmap, mDirtyRegion, mDirtyRegion, null); // sync bitmap to offscreen
				MyDbgLog(TAG, "On->Off " + mDirtyRegion.toString());
			}			
		} catch(NullPointerException e) {
			e.printStackTrace();
			// A failed segment reports an empty dirty region, so the caller repaints nothing.
			mDirtyRegion.setEmpty();
		}

		// The returned Rect is the mDirtyRegion field itself, so its value changes on the next
		// stroke call.
		return mDirtyRegion;
	}

	/**
	 * user lift the paintbrush
	 */
	public Rect strokeEnd(float x, float y){

		if( mBrushStyle == 16)
			return null;

		mStopPoint.x = x;
		mStopPoint.y = y;

		// When the lift point matches the press point, a half-pixel offset gives the stroke a
		// non-zero length so a tap still leaves a mark.
		if(mStopPoint.equals(mStartPoint)){
			mStopPoint.x += 0.5f; //offset
			mStopPoint.y += 0.5f;
		}
		Rect dirtyRect = new Rect();
		Rect rect = strokeTo(mStopPoint.x, mStopPoint.y);
		if( rect != null)
			dirtyRect.set(strokeTo(mStopPoint.x, mStopPoint.y));

		rect = strokeTo(mStopPoint.x, mStopPoint.y);

		mDirtyRegion.union(dirtyRect);

		// For whole-path brushes the off-screen copy is brought up to date only here, once the
		// stroke is final.
		if( mCurrentBrush.mMustRedrawWholeStrokePath )
		{
			mOffScreenCanvas.drawBitmap(mBitmap, mDirtyRegion, mDirtyRegion, null); // sync bitmap to offscreen
			
			MyDbgLog(TAG, "On->Off " + mDirtyRegion.toString());

		}

		mCurStroker.strokeFinish();

		// Keeps mCurStrokeIndex equal to the last list index, which undo depends on.
		mStrokerList.add(mCurStroker); // the Stroker is good, register with Painting
		mCurStrokeIndex++;

		mSaved = false;
		
		//cache current painting in some fixed interval
		cacheIntermediatePainting(mCurStrokeIndex);

		// A new stroke makes the undone strokes no longer redoable.
		invalidateUndoStrokes();

		return mDirtyRegion;
	}

	public Bitmap getBitmap(){
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap){
		
		MyDbgLog(TAG, "setBitmap");
		if(bitmap != null) {
			createCanvas(bitmap.getWidth(), bitmap.getHeight());			
			
			mCanvas.drawBitmap(bitmap, 0, 0, null);
			mOffScreenCanvas.drawBitmap(bitmap, 0, 0, null);
		}
		MyDbgLog(TAG, "setBitmap End");
	}

	public void clearPainting(){
		
		// The replay thread reads the stroke list, so replay is stopped before the list is
		// replaced.
		if(mParent.inMovie)
			mParent.stopReplayPaint();

		drawBackground(mBackgroundColor);
		
		// Create a new strock list in case the Paintor still has a link to the old list.
		mStrokerList = new ArrayList<Stroker>(); 
		
		// Every cache has drawToIndex of at least 20, so index 0 drops them all.
		invalidateCachedPaintingAfterwards(0);
		invalidateUndoStrokes();
		mCurStrokeIndex = -1;
	}

	private int getStrokePathSegmentCount(){
		
		int number = 0;
		for(int i=0; i<mStrokerList.size(); i++){
			Stroker stroker = mStrokerList.get(i);
			number += stroker.mQuadToPaths.size();
		}
		return number;
	}

	public int getStrokeCount(){
		return mStrokerList.size();
	}
	
	public void resetMovieSpeed(){
		mFastForwardSpeed = 1;
	}
	
	public int getMovieSpeed(){
		return mFastForwardSpeed;
	}

	public void makeMovieFaster() {
		mFastForwardSpeed++;
		// Speed stays within 1 to 8.
		if ( mFastForwardSpeed > 8) {
			mFastForwardSpeed = 8;
		}
		showForwardSpeed();
	}

	public void makeMovieSlower() {
		if ( mFastForwardSpeed > 1) {
			mFastForwardSpeed--;
		}		
		showForwardSpeed();
	}

	private void showForwardSpeed(){
	}
	
	private MovieSpeed getMovieSpeedEstimate(){

		int lines = getStrokePathSegmentCount();
		// Assumes 60 segments a second: 600 segments gives 10 s (Slow), 1200 gives 20 s (Medium),
		// 4000 gives about 67 s (Fast).
		float movieTime = lines / 60.0f; //in senconds
		if( movieTime < 15 ) {
			return MovieSpeed.Slow;
		} else if (movieTime > 60){
			return MovieSpeed.Fast;
		} else {
			return MovieSpeed.Medium;
		}		
	}

	// Starts the replay thread, or resumes a paused replay
	public void startReplayPainting(SurfaceHolder holder) {
		MyDbgLog(TAG, "Movie Status " + mMovieStatus);
		if(mMovieStatus != MOVIE_PLAYING ){
			// A paused replay thread is still running in its poll loop, so resuming only changes
			// the status; a new thread is started only from stop.
			if( mMovieStatus == MOVIE_PAUSED ){
				mMovieStatus = MOVIE_PLAYING;
			} else {
				mMovieStatus = MOVIE_PLAYING;
				mReplayPaintingThread = new Thread(new replayPaintingThread(holder));
				mShallStopReplay = false;
 				MyDbgLog(TAG,"thread created for movie");
				mReplayPaintingThread.start();
			}
		}
	}

	public void pauseReplayPainting() {
		MyDbgLog(TAG, "Movie Status " + mMovieStatus);
		if (mMovieStatus == MOVIE_PLAYING) {
			mMovieStatus = MOVIE_PAUSED;
		}
	}

	public void stopReplayPainting() {
		MyDbgLog(TAG, "Movie Status " + mMovieStatus);
		if (mMovieStatus == MOVIE_STOP) {
			mParent.inMovie = false;
			return;
		}
		mMovieStatus = MOVIE_STOP;
		mShallStopReplay = true;
		boolean retry = true;
		// Blocks the caller until the replay thread returns, retrying the join after an interrupt;
		// the thread notices MOVIE_STOP in its segment loop.
		while (retry) {
			try {
				mReplayPaintingThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	class replayPaintingThread implements Runnable {
		private SurfaceHolder holder;
		private Canvas displayCanvas;

		public replayPaintingThread( SurfaceHolder _holder ) {
			holder = _holder;
		}
		
		public void run() {
			MyDbgLog(TAG, "movie thread runs");

			//use the replay bitmap as the offscreen bitmap to draw the movie on
			Bitmap replayBitmap = mReplayBitmap;
			Canvas replayCanvas = mReplayCanvas;
			
			Rect displayRect = new Rect();
			Rect accumulatedDisplayRect = new Rect();
			// Marks the whole painting dirty so the next syncToOffScreen copies all of mBitmap
			// back over the off-screen copy, which the replay uses as scratch space.
			mIsDirty = true;
			mDirtyRegion.set(0, 0, mPaintingWidth, mPaintingHeight);
			MovieSpeed movieSpeed = getMovieSpeedEstimate();
			MyDbgLog(TAG, "movie speed " + movieSpeed.toString());
			replayCanvas.drawColor(mBackgroundColor); //clean bitmap with backgound
			// During replay the off-screen copy plays the same role as in live drawing: the state
			// before the current stroke, for whole-path brushes.
			mOffScreenCanvas.drawBitmap(replayBitmap, 0, 0, null);
			displayCanvas = holder.lockCanvas(null);  //Lock the surface, in order not to be modified by the system
			displayCanvas.drawBitmap(replayBitmap, 0, 0, null);
			holder.unlockCanvasAndPost(displayCanvas); //unlock the surface

			int strokeListSize = mStrokerList.size();
			if( strokeListSize == 0 ) {
				mParent.inMovie = false;
				mMovieStatus = MOVIE_STOP;
				return; 
			}
			//for each stroke, i.e.strokeObject from startPoint to endPoint
			for(int i=0; i<strokeListSize; i++){
				Stroker aStroker = mStrokerList.get(i);

				int strokePathSegmentListSize = aStroker.mQuadToPaths.size();
				if( strokePathSegmentListSize == 0 )
					break;
				Brush aBrush = aStroker.getBrush();

				PathQuadTo aStrokePathSeg = aStroker.mQuadToPaths.get(0);
				aStroker.initReplay();
				// Short gap between strokes: 100 ms for slow movies, 50 ms otherwise.
				if (i != 0){                         //pause before starting a new stroke
					int sleepMSec = 100;
					if(movieSpeed == MovieSpeed.Slow)
						sleepMSec = 100;
					else
						sleepMSec = 50;
					try {
						Thread.sleep(sleepMSec);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				int paintSegIndex, paintSegIndexAfterLastDisplay;
				displayRect.setEmpty();
				for (paintSegIndex = 0, paintSegIndexAfterLastDisplay=0; 
				paintSegIndex < strokePathSegmentListSize;
				paintSegIndex++) {
					// Paused replay polls every 30 ms; on stop the finished painting in mBitmap is
					// put back on the surface before the thread returns.
					while( mMovieStatus != MOVIE_PLAYING) { //pause or stop
						if( mMovieStatus == MOVIE_STOP) { //draw bitmap
							displayCanvas = holder.lockCanvas(null);
							displayCanvas.drawBitmap(mBitmap, 0, 0, null);
							holder.unlockCanvasAndPost(displayCanvas);
							mParent.inMovie = false;
							return;
						}
						if( mMovieStatus == MOVIE_PAUSED){
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}	
						}
					}

					//movie is playing
					aBrush = aStroker.getBrush();
					//get a stroke segment (QuadTo line) of the stroke
					aStrokePathSeg = aStroker.mQuadToPaths
					.get(paintSegIndex);

					if( aBrush.mMustRedrawWholeStrokePath ){
						if( !displayRect.isEmpty() ) {
							replayCanvas.drawBitmap(mOffScreenBitmap, 
									displayRect, displayRect, null); //draw the prework first
							MyDbgLog(TAG, "Replay Off->On " + displayRect.toString());
						}
					}
					Rect replayRect = aStroker.replayStrokeTo(replayCanvas, aStrokePathSeg);
					
					displayRect.set(replayRect);
					
					accumulatedDisplayRect.union(replayRect);
					displayRect.intersect(mClipRegion);
					accumulatedDisplayRect.intersect(mClipRegion);
					if (!aBrush.mMustRedrawWholeStrokePath) {
						mOffScreenCanvas.drawBitmap(replayBitmap, 
								displayRect, displayRect, null); // sync bitmap to offscreen
						MyDbgLog(TAG, "Replay On->Off " + displayRect.toString());
					}
					paintSegIndexAfterLastDisplay++;
					//Just draw for a constant speed
					if((paintSegIndexAfterLastDisplay >= mFastForwardSpeed) 
							|| (paintSegIndex == strokePathSegmentListSize - 1)){
						displayCanvas = holder.lockCanvas(accumulatedDisplayRect);
						displayCanvas.clipRect(accumulatedDisplayRect);
						displayCanvas.drawBitmap(replayBitmap, 0, 0, null);
						holder.unlockCanvasAndPost(displayCanvas);
						accumulatedDisplayRect.setEmpty();
						if(paintSegIndexAfterLastDisplay >= mFastForwardSpeed){
							paintSegIndexAfterLastDisplay = 0;
						}
						long sleepMsec = 0;
						// Only slow movies wait 20 ms per surface update, and not for two brush
						// styles.
						if (movieSpeed == MovieSpeed.Slow) {
							sleepMsec = 20;
							if((aStroker.getBrushStyle() == Brush.NEON) 
									|| (aStroker.getBrushStyle() == 96))
								sleepMsec = 0;
						}
						if(sleepMsec>0){
							try {
								Thread.sleep(sleepMsec);//50ms = 1/20s, 10ms=1/100s
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				if( aStroker.getBrush().mMustRedrawWholeStrokePath ) {
					mOffScreenCanvas.drawBitmap(replayBitmap, 
							displayRect, displayRect, null); // sync bitmap to offscreen
					MyDbgLog(TAG, "Replay On->Off " + displayRect.toString());
				}
			} //end for

			mMovieStatus = MOVIE_STOP;
		} //end run
	} //end class

	//********Undo redo function********//

	public void setStrokerList(ArrayList<Stroker> list){
		mStrokerList = list;
	}

	private Stroker getLastStroke(){
		if( mStrokerList.isEmpty())
			return null;

		int listSize = mStrokerList.size();
		// The index must always equal size - 1; if not, null is returned and undo does nothing.
		if( listSize != mCurStrokeIndex + 1) {
			MyDbgLog(TAG,"!!! Error. mCurStrokeIndex set incorrectly ");
			return null;
		}

		Stroker lastStroke = mStrokerList.get( mCurStrokeIndex );
		return lastStroke;
	}

	private void drawStrokes( int startIndex, int endIndex ){
		MyDbgLog(TAG, "draw Strokes from " + startIndex + " to " + endIndex);

		// When startIndex > endIndex nothing is drawn. Caching after each stroke lets a long
		// redraw leave new cache points behind.
		for( int index = startIndex; index <= endIndex; index ++){
			Stroker aStroke = mStrokerList.get(index);
			Rect strokeRect = aStroke.draw(mCanvas);
			cacheIntermediatePainting(index);
			mDirtyRegion.union(strokeRect);
		}
	}

	/**
	 * Undo the last stroke. The dirty region is set, the caller can get it and use it to sync with the view
	 */
	public boolean undoStroke() {

		Stroker lastStroker = getLastStroke();
		if( lastStroker == null) {
			return false;
		}

		//Simply remove the last stroker and re-draw anything except this stroker
		mStrokerList.remove(mCurStrokeIndex);
		mCurStrokeIndex --;

		//for each cached painting, if its index is larger than curStrokeIndex, delete it.
		invalidateCachedPaintingAfterwards(mCurStrokeIndex);
		mDeletedStrokes.push(lastStroker);


		//find the best fit cached painting
		CachedIntermediatePaint cachedPainting = 
			getBestFitCachedPainting(mCurStrokeIndex);
		
		int startingIndex, endingIndex;
		// Without a usable cache the canvas is rebuilt from the background and every remaining
		// stroke; when the last stroke is gone (index -1) only the background is drawn.
		if( cachedPainting == null ) {
			MyDbgLog( TAG, "undo.. find no cache");
			drawBackground(mBackgroundColor);
			startingIndex = 0;
			endingIndex = mCurStrokeIndex;
		} else {
			// mCurStrokeIndex >= cachedPainting.drawToIndex

			mCanvas.drawBitmap(cachedPainting.bitmap, 0, 0, null);
			// The cached bitmap already contains strokes up to drawToIndex, so redrawing starts
			// right after it.
			startingIndex = cachedPainting.drawToIndex + 1;
			endingIndex = mCurStrokeIndex;
		}
		
		//and draw the strokes from cached painting index to current index        	
		MyDbgLog(TAG, "undo draw stokes");
		drawStrokes(startingIndex, endingIndex);
		
		// set dirty region
		mIsDirty = true;
		clipDirtyRegion();
		mSaved = false;
		return true;
	}

	public void redoStroke(){
		if( mDeletedStrokes.isEmpty() ) {
			Toast.makeText(mParent, "No more stroke to redo.", Toast.LENGTH_SHORT).show();
			return;
		}

		//get the stroke top on stack, simply draw it after current stroke index
		Stroker lastStroker = mDeletedStrokes.pop();
		mStrokerList.add(lastStroker);
		mCurStrokeIndex ++;
		MyDbgLog(TAG, "redo stroke " + mCurStrokeIndex);
		// The redone stroke was the last one when it was undone, so drawing it on top of the
		// current canvas is enough.
		Rect strokeRect = lastStroker.draw(mCanvas);
		cacheIntermediatePainting(mCurStrokeIndex); //cache the painting

		// set dirty region
		mIsDirty = true;
		mDirtyRegion.union(strokeRect);
		clipDirtyRegion();
		mSaved = false;
	}

	/////////manage the cache painting, called by strokeEnd, drawStrokes and redo
	// cache a painting if there are no cache or 
	// 		current index is at least CACHE_INTERVAL larger than the latest cache index.
	// reuse the oldest cache when there are too many or a new bitmap cannot be allocated.

	private void cacheIntermediatePainting(int endStrokeIndex) {

		//return directly if there are no strokes
		if( mStrokerList.size() == 0 )
			return;

		//get the last cached painting, and check if we need a new one
		int lastDrawToIndex;
		// With no cache yet the base index is 0, so the first cache is taken at stroke index 20,
		// then 40, 60 and so on, each at least CACHE_INTERVAL past the newest one.
		if( mCachedPaintingList.size() == 0 ) 
			lastDrawToIndex = 0;
		else
			lastDrawToIndex = 
				mCachedPaintingList.get(mCachedPaintingList.size()-1).drawToIndex;

		if( endStrokeIndex - lastDrawToIndex < CACHE_INTERVAL)
			return;

		CachedIntermediatePaint cachedPainting = null; 
		// A new entry is added only while the list holds MAX_CACHE_NUM entries or fewer, so it
		// holds at most MAX_CACHE_NUM + 1; after that the oldest entry and its bitmap are reused.
		if( mCachedPaintingList.size() > MAX_CACHE_NUM) { //need to remove one to add one
			cachedPainting = mCachedPaintingList.get(0);
			mCachedPaintingList.remove(0);
		} else {//still need a new bitmap for caching
			Bitmap cacheBitmap = null;
			try {
				cacheBitmap = Bitmap.createBitmap(
						mPaintingWidth,
						mPaintingHeight,
						Bitmap.Config.ARGB_8888);
				
			} catch( OutOfMemoryError error ) {
				error.printStackTrace();
				cacheBitmap = null;
			}

			if( cacheBitmap == null && mCachedPaintingList.size() > 0 ) { 
				//memory is not enough for a new bitmap, try to use old one
				cachedPainting = mCachedPaintingList.get(0);
				mCachedPaintingList.remove(0);
			} else {
				cachedPainting = new CachedIntermediatePaint();
				cachedPainting.bitmap = cacheBitmap;
			}
		}
		
		// Reached when allocation failed and there was no old entry to reuse; nothing is cached.
		if( cachedPainting.bitmap == null ) {
			MyDbgLog(TAG, "fail to create cache image");
			return;
		}
		
		cachedPainting.drawToIndex = endStrokeIndex;
		Canvas cachedCanvas = new Canvas(cachedPainting.bitmap);
		cachedCanvas.drawBitmap(mBitmap, 0, 0, null);
		mCachedPaintingList.add(cachedPainting);

		MyDbgLog(TAG, "cache index " + endStrokeIndex); 

	}

	private void shrinkCachedPainting() {
		for( int index = mCachedPaintingList.size()-1; index >= MAX_CACHE_NUM; index --) {
			MyDbgLog(TAG, "Shrink cache");
			CachedIntermediatePaint cachedPainting = 
				mCachedPaintingList.get(0);
			mCachedPaintingList.remove(0);
			cachedPainting.bitmap.recycle();    			
		}
	}

	/**
	 * search for cached painting whose cached index is the best fit for the given index.
	 */
	private CachedIntermediatePaint getBestFitCachedPainting(int strokeIndex) {
		CachedIntermediatePaint lastCachePainting = null;
		Iterator<CachedIntermediatePaint> i = mCachedPaintingList.iterator();
		while (i.hasNext()) {
			CachedIntermediatePaint cachePainting = i.next();
			// Entries are in ascending drawToIndex order, so this returns the newest cache at or
			// before strokeIndex; with caches at 20, 40 and 60, index 45 gets the cache at 40.
			if (strokeIndex < cachePainting.drawToIndex)
				break;

			lastCachePainting = cachePainting;
		}

		MyDbgLog(TAG, "getBestFitCachedPainting for index " + strokeIndex + lastCachePainting);
		return lastCachePainting;
	}

	private void invalidateCachedPaintingAfterwards(int strokeIndex) {
		// Runs from the end so removing an entry does not shift entries not yet checked.
		for( int index = mCachedPaintingList.size()-1; index >= 0; index --) {
			CachedIntermediatePaint cachedPainting = 
				mCachedPaintingList.get(index);
			if( strokeIndex < cachedPainting.drawToIndex ) {
				mCachedPaintingList.remove(index);
				cachedPainting.bitmap.recycle();    			
			}
		}
	}

	private void invalidateUndoStrokes( ) {
		mDeletedStrokes.clear();
	}

}
