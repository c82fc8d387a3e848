/*
 * Runs a full-screen painting screen in which a PaintView draws a shared Painting model, and two
 * GridView icon bars pass drawable ids to switch handlers that clear, undo, redo, replay or
 * restyle the painting. Brush style, color, size, mode and background live in the mPref fields.
 * These are written to activity preferences in onPause and after picker or gallery results, then
 * read back and pushed into the painting in onResume. The inMovie flag tracks replay: replayPaint
 * swaps the painting bar for the movie bar, and stopReplayPaint or the back key swaps them back.
 * Brush picker and gallery results return through onActivityResult by request code, and sharing
 * saves an image through ImageManager, whose saved callback sends the share intent.
 */
package com.syvanex.minipaint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.brush.Brush;
import com.syvanex.brush.RoundBrush;
import com.syvanex.brushpicker.BrushEffectView;
import com.syvanex.brushpicker.BrushPickerActivity;
import com.syvanex.brushpicker.OpacityPickerView;
import com.syvanex.brushpicker.SizePickerView;
import com.syvanex.colorpicker.ColorPickerView;
import com.syvanex.colorpicker.StaticColorPicker;
import com.syvanex.gallery.GalleryPickerActivity;
import com.syvanex.painting.MenuIconAdapter;
import com.syvanex.painting.MovieMenuIconAdapter;
import com.syvanex.painting.Painting;
import com.syvanex.paintjoy.file.ImageManager;
import com.flurry.android.FlurryAgent;

public class Paintor extends Activity implements View.OnClickListener, View.OnKeyListener{
	
	private static int index = 0;
	
	private String TAG = "Paintor Activity";
	
	/**
	 * Created in onCreate and handed to mPaintView, so the view and this activity act on the same
	 * strokes, brush and background.
	 */
	private Painting mPainting;
	private PaintView mPaintView;
	private TextView  mMovieSpeedInfo;
	
	// menu, menu status
	public boolean inMenu = false;
	/**
	 * True from replayPaint until stopReplayPaint; the replay guard and the back key read it
	 * through inMovie().
	 */
	public boolean inMovie = false;
	private RelativeLayout mMenuPage;
	private GridView mPaintingMenuBar;
	private MenuIconAdapter mPaintingMenuAdapter;
	private GridView mMoviePlayerMenuBar;
	private MovieMenuIconAdapter mMovieMenuAdapter; 
	
	// button
	private Button mButtonRainbowI;
	private Button mButtonRainbowII;
	private Button mButtonGuohuaI;
	private Button mButtonGuohuaII;
	private Button mGalleryButton;
	private Button mClearButton;
	private Button mReplayButton;
	private Button mSaveButton;
	
	// screen 
	private int mScreenHeight, mScreenWidth;
	/**
	 * Pixels per inch, filled by getDisplayMetrics during getScreenSize and then passed to the
	 * painting in onCreate.
	 */
	private float mXDensity, mYDensity;
	
	// preference 
	private int  mPrefBackgroundColor = Color.BLACK;
	/**
	 * These defaults match the fallbacks in restorePaintingPreference, so a first run with nothing
	 * stored gets the same brush and background either way.
	 */
	private int  mPrefBrushStyle = Brush.NEON;
	private float mPrefBrushSize = 8.0F;
	private int   mPrefBrushColor = Color.RED;
	private int   mPrefBrushMode = Brush.KID_MODE;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the gallery result from the
	 * brush picker result by comparing against these.
	 */
	private int   SELECT_IMAGE_ACTIVITY = 1;
	private int   SELECT_PAINT_REQUEST = 2;
	private int   SELECT_BRUSH_REQUEST = 100;
	
	/**
	 * Item ids given to menu.add and matched again in onOptionsItemSelected.
	 */
	private  final int CMD_SAVE   = 0;
	private  final int CMD_CLEAR  = 1;
	private  final int CMD_QUIT	  = 10;
	private  final int CMD_ABOUT  = 20;
	private  final int CMD_SETTING = 30;
	private  final int CMD_BACKGROUND = 40;
	private  final int CMD_SHARE  = 50;
	private  final int CMD_BRUSH_PICKER = 60;
	private  final int CMD_GALLERY = 70;
	
	private StaticColorPicker mStaticColorPicker;
	public ImageManager mImageManager;
	
	/**
	 * Set by selectJpgPng to 1 for JPEG or 2 for PNG; sharePainting treats any value other than 1,
	 * the initial 0 included, as PNG.
	 */
	private int mCompressionFormat;

	private void MyDbgLog(String tag, String msg){
		Log.d(tag, msg);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// getScreenSize fills mXDensity and mYDensity as a side effect of its logging call, so it
		// must run before setDensity below or the painting would receive 0 for both.
		getScreenSize();
		setContentView(R.layout.main); 
		
		mMyAdsBar = (TextView)findViewById(R.id.ad_bk_view);
		mMyAdsBar.setOnClickListener(this);
		mPaintView = (PaintView)findViewById(R.id.my_canvas);

		mPainting = new Painting();
		mPainting.setParent(this);
		mPainting.setDensity(mXDensity, mYDensity);

		mPaintView.setPainting(mPainting);
		mPaintView.setOnKeyListener(this);
		mMovieSpeedInfo = (TextView)findViewById(R.id.movie_speed);
		 		
		// Both bars are built first, then hideMoviePlayerMenuBar hides the movie bar and its speed
		// label and shows the painting bar, so the screen opens in drawing mode.
		setupPaintingMenuBar(); 
		setupMoviePlayerMenuBar();
		hideMoviePlayerMenuBar();
		
		mImageManager = new ImageManager(this);
		
		// Preferences are not read here; onResume, which follows onCreate, loads them and applies
		// them to the painting.
		if(savedInstanceState != null) {
			MyDbgLog(TAG, "try to restore status");
			restoreState(savedInstanceState);
		} 		
	}
	
	private void getScreenSize(){
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		mScreenWidth  = d.getWidth();
		mScreenHeight = d.getHeight();
		
		MyDbgLog(TAG, "w, h pixels " + mScreenWidth+ " " + mScreenHeight);
		MyDbgLog(TAG, this.getDisplayMetrics(this));
	}
	
	private void setupPaintingMenuBar(){
		mPaintingMenuBar = (GridView)findViewById(R.id.painting_menu_bar);
		mPaintingMenuAdapter = new MenuIconAdapter(this);
		mPaintingMenuBar.setAdapter(mPaintingMenuAdapter);	 
		mPaintingMenuBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View v, 
					                int position, long id){
				// Adapter items are Integer drawable ids such as R.drawable.icon_undo_stroker,
				// which onClickPaintingMenuBar switches on.
				Integer menuItem = (Integer) mPaintingMenuAdapter.getItem(position);
				onClickPaintingMenuBar(menuItem.intValue());
			}
		});		
	}
	
	private void setupMoviePlayerMenuBar(){
		mMoviePlayerMenuBar = (GridView)findViewById(R.id.movie_menu_bar);
		
		MyDbgLog(TAG, "Movie Menu Bar: w/h " +
				 mMoviePlayerMenuBar.getWidth()+ " " + mMoviePlayerMenuBar.getHeight()
				 );
		mMovieMenuAdapter = new MovieMenuIconAdapter(this);
		mMoviePlayerMenuBar.setAdapter(mMovieMenuAdapter);	 
		mMoviePlayerMenuBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, 
	                int position, long id){
				Integer buttonItem = (Integer) mMovieMenuAdapter.getItem(position);
				onClickMovieMenuBar(buttonItem.intValue());
			}
		});				
	}
	
	/**
	 * Play and pause go straight to the painting. Stop goes through stopReplayPaint so inMovie and
	 * the bars are reset as well. Speed changes refresh the label so it shows the new value.
	 */
	private void onClickMovieMenuBar(int buttonItem){
		MyDbgLog(TAG, "Click Movie menu"+buttonItem);
		switch (buttonItem)
		{
		case R.drawable.btn_movie_play:
			mPainting.startReplayPainting(mPaintView.mHolder);
			break;
		case R.drawable.btn_movie_pause:
			mPainting.pauseReplayPainting();
			break;
		case R.drawable.btn_movie_stop:
			stopReplayPaint();
			break;
		case R.drawable.btn_movie_faster:
			mPainting.makeMovieFaster();
			showMovieSpeedInfo();
			break;
		case R.drawable.btn_movie_slower:
			mPainting.makeMovieSlower();
			showMovieSpeedInfo();
			break;
		default:
			break;
		}
	}
	
	private void showMovieSpeedInfo(){
		// For example, a speed of 2 shows the label "x2".
		String info = "x" + mPainting.getMovieSpeed();
		mMovieSpeedInfo.setText(info);
		mMovieSpeedInfo.setVisibility(View.VISIBLE);
	}

	private void hideMovieSpeedInfo(){
		mMovieSpeedInfo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returning to drawing mode also hides the speed label and brings the painting bar back.
	 */
	private void hideMoviePlayerMenuBar(){
		mMoviePlayerMenuBar.setVisibility(View.INVISIBLE);
		hideMovieSpeedInfo();
		showPaintingMenuBar();
	}
	
	private void showMovieMenuBar(){
		mMoviePlayerMenuBar.setVisibility(View.VISIBLE);
		showMovieSpeedInfo();
	}
	
	private void hideDrawMenuBar(){   
		mPaintingMenuBar.setVisibility(View.INVISIBLE);
	}

	private void showPaintingMenuBar(){
		mPaintingMenuBar.setVisibility(View.VISIBLE);
	}
	
	private void onClickPaintingMenuBar(int menuID){
		MyDbgLog(TAG, "Clikc menu " + menuID);
		switch(menuID)
		{
		case R.drawable.icon_new_canvas:
			// An empty or already saved painting is cleared at once. Only a painting that is
			// non-empty and unsaved asks for confirmation first.
			if(mPainting.isEmpty()){
				clearPainting();
			} else if(!mPainting.isSaved()){
				confirmClearPainting();
			} else {
				clearPainting();
			}
			break;
		case R.drawable.icon_movie_replay:
			replayPaint();
			break;
		case R.drawable.icon_brush_style:
			startBrushPicker();
			break;
		case R.drawable.icon_brush_color:
			pickBrushStaticColor();
			break;
		case R.drawable.icon_undo_stroker:
			undo();
			break;
		case R.drawable.icon_redo_stroker:
			redo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Save writes the painting out and then clears it; Not Save clears it at once. Cancel has no
	 * listener, so it only closes the dialog and the painting stays. The dialog is not cancelable,
	 * so back does not dismiss it.
	 */
	private void confirmClearPainting(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("New Canvas");
		
		builder.setMessage("\nPainting not saved yet.\n" +
							"Do you want to save?\n")
		       .setCancelable(false)       
		       .setPositiveButton("Save", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   savePainting();
		        	   clearPainting();
		           }
		       })
		       .setNeutralButton("Not Save", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   clearPainting();
		           }
		       })
		       .setNegativeButton("Cancel", null);
		AlertDialog alert = builder.create();    
		alert.show();       
	}
	
	private void undo(){
		// The painting is changed first and the view is redrawn right after, so the undone stroke
		// disappears at once.
		mPainting.undoStroke();
		mPaintView.redraw();
	}
	
	private void redo(){
		// Same order as undo: change the painting, then redraw so the restored stroke shows.
		mPainting.redoStroke();
		mPaintView.redraw();
	}
	
	public  void pickBrush(){
		final CharSequence[] items = {"Kid Oil Brush", "Kid Rainbow Brush",          // kid mode, 0 , 1
				 					  "Kid Color Brush", "Kid Shape Brush", 		  // kid mode, 2, 3
				 					  "Kid Neon Brush", 
				 					  "Color Brush", "Shape Brush", "Neon Brush",     // adult mode
									  "Pen Ink Brush"};							  // pro mode

		final CharSequence[] notes = {
				 					  "Brush to draw like oil painting",
				 					  "Brush with colorful rainbow",
									  "Brush with random color",
									  "Brush to draw abbitory shape with random color",
									  "Brush to draw neon light with random color",
									  "Brush with specified color",
									  "Brush to draw arbitory shape",
									  "Brush to draw neon sign",
									  "Brush for pen ink drawing, suggest white background",
									  "Chinese painting, need white background" 
		                             };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick brush");
		// style is indexed by the same item number as items and notes. Entry i of each must
		// describe the same brush, for example item 8, "Pen Ink Brush", uses Brush.PEN_INK. style needs
		// at least as many entries as items.
		final int[] style = {Brush.OIL, Brush.RAINBOW,
							 Brush.RANDOM_COLOR, Brush.SHAPE,
							 Brush.NEON,
							 Brush.COLOR, Brush.SHAPE, Brush.NEON,
							 Brush.PEN_INK};

		builder.setItems(items, new DialogInterface.OnClickListener(){
			// Tapping row i shows notes[i] as a toast, sets style[i] and reapplies
			// mPrefBrushColor. For example, row 8 selects Brush.PEN_INK. The choice goes only to
			// the painting and mPrefBrushStyle is left as it was.
			public void onClick(DialogInterface dialog, int item){
				Toast.makeText(getApplicationContext(), notes[item], Toast.LENGTH_SHORT).show();
				mPainting.setBrushStyle(style[item]);
				mPainting.setBrushColor(mPrefBrushColor);
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void setBrushColor(int color){
		mPainting.setBrushColor(color);
	}
	/**
	 * The picker is built once, starting at whatever mPrefBrushColor holds at that moment.
	 * pickBrushStaticColor reuses it afterwards.
	 */
	public void initBrushStaticColorPicker(){
		StaticColorPicker.OnColorChangedListener listener = 
			new StaticColorPicker.OnColorChangedListener(){
			public void colorChanged(int color){
				MyDbgLog(TAG, "brush color changed " + color);
				// The new color is kept in the preference fields but not written out here; onPause
				// persists it through savePaintingPreference.
				mPrefBrushColor = color;
				// Choosing a fixed color switches to artist mode, so the brush picker will next open
				// in non-kid mode.
				mPrefBrushMode  = Brush.ARTIST_MODE;
				mPainting.setBrushColor(color);
				mPainting.setBrushMode(mPrefBrushMode);
			}
		};
		
		mStaticColorPicker = new StaticColorPicker(this, listener, mPrefBrushColor);
	}
	
	public void pickBrushStaticColor(){
		// Lazy creation: the first tap builds the picker and later taps show the same instance.
		if(mStaticColorPicker == null)
			initBrushStaticColorPicker(); 
		mStaticColorPicker.show();
	}
	
	// test interface for color picker 
	private void testColorPickerView(Context t){
		ColorPickerView v = new ColorPickerView(t, 0);
		setContentView(v);
		v.invalidate();	
	}
	
	private void testSizePickerView(Context t){
		SizePickerView v = new SizePickerView(t);
		setContentView(v);
		v.invalidate();	
	}
	
	private void testOpacityPickerView(Context t){
	    OpacityPickerView v = new OpacityPickerView(t);
		setContentView(v);
		v.invalidate();					
	}
	
	private void testBrushEffectView(Context t){
		BrushEffectView v = new BrushEffectView(t);
		Bitmap pattern = BitmapFactory.decodeResource(getResources(), R.drawable.roundbrush);
		RoundBrush brush = new RoundBrush(pattern);
		v.setBrush(brush);
		brush.setColor(Color.GREEN);
		brush.setSize(60.0F);
		
		setContentView(v);
		v.invalidate();		
	}
	
	private void gotoMyAds(){
		// Opens a market search uri with ACTION_VIEW when the ad bar is tapped.
		Uri uri = Uri.parse("market://search?q=SampleStudio");
   	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(it);
	}
	
	public void onClick(View v){
		// Only the ad bar is registered with this listener in onCreate; any other view id falls to
		// the empty default.
		switch (v.getId()){
	    case R.id.ad_bk_view:
		    gotoMyAds();
		    break;
	    default:
	    	break;
	   }
	}
	
	public void showGallery(){
		// The picked painting comes back in a file_name extra under SELECT_PAINT_REQUEST, handled
		// in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setClass(this, GalleryPickerActivity.class);
		startActivityForResult(intent, SELECT_PAINT_REQUEST);
	}
	
	public static String getBucketId(String path) {
        // Lowercasing first makes paths that differ only in case, such as "/Pics" and "/pics",
        // give the same id. The id is the decimal form of an int hash and can be negative.
        return String.valueOf(path.toLowerCase().hashCode());
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == SELECT_PAINT_REQUEST){ //returned from gallery 
			if(resultCode == RESULT_OK){
				Bundle result = data.getExtras();
				
				// Cleared before loading so the file's content does not pile onto the current
				// strokes.
				mPainting.clearPainting(); 
				mImageManager.loadPaintingFromFile(mPainting, result.getString("file_name"));
				mPaintView.invalidate();
				
				// update preference 
				mPrefBackgroundColor = mPainting.mBackgroundColor;
				savePaintingPreference();
				MyDbgLog(TAG, "pick image: " + result.getString("file_name"));
			} else {
				MyDbgLog(TAG, "pick image: no image selected" );
			}
		} else if(requestCode == SELECT_BRUSH_REQUEST){
			// Results are only stored and saved here. onResume, which runs after onActivityResult
			// when this activity comes back, calls restorePaintingPreference and that pushes them
			// into the painting.
			if(resultCode == RESULT_OK){
				mPrefBrushStyle = data.getIntExtra("Brush Style", 16);
				mPrefBrushColor = data.getIntExtra("Brush Color", Color.RED);
				mPrefBrushSize  = data.getFloatExtra("Brush Size", 10.0F);
				boolean isKidMode = data.getBooleanExtra("Brush Kid Mode", false);
				// This is the reverse of startBrushPicker: a true kid flag gives kid mode, and
				// anything else gives artist mode.
				mPrefBrushMode    = isKidMode ? Brush.KID_MODE : Brush.ARTIST_MODE;
				savePaintingPreference();
				MyDbgLog(TAG, "Brush Picker return with OK");
			} else {
				MyDbgLog(TAG, "Brush Picker return with Cancel");				
			}
		}
	}

	public void replayPaint(){
		// The guard stops a second replay from starting while one is already running.
		if(!inMovie()){  // not in movie
			inMovie=true;
			hideDrawMenuBar();
			showMovieMenuBar();
			mPainting.startReplayPainting(mPaintView.mHolder);
		}
	}
	
	public void stopReplayPaint(){
		// Can also be called when no replay runs; the bars are still put back into drawing mode.
		if(inMovie()){
			mPainting.stopReplayPainting();
			inMovie = false;
		}
		hideMoviePlayerMenuBar();
		showPaintingMenuBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, CMD_BACKGROUND, 0, "Background").setIcon(R.drawable.ic_btn_background);

		menu.add(0, CMD_SAVE, 0, "Save").setIcon(R.drawable.ic_btn_save);
		menu.add(0, CMD_SHARE, 0, "Share").setIcon(R.drawable.ic_btn_share);
		
		menu.add(0, CMD_ABOUT, 0, "About").setIcon( R.drawable.ic_btn_about);
		
		return true;
	}
	
	public void savePainting(){
		// Empty paintings are skipped, so their saved state is unchanged. After a real save,
		// hasSaved marks the painting so New Canvas clears it without asking.
		if(!mPainting.isEmpty()){
			mImageManager.savePaintingToFile(mPainting);
			mPainting.hasSaved();
		}
	}
	
	private void clearPainting(){
		// The background is set before clearing so the fresh canvas takes mPrefBackgroundColor.
		// For example, after White was picked in pickBackGroundColor, the new canvas is white.
		mPainting.setBackgroundColor(mPrefBackgroundColor);
		mPainting.clearPainting();
		mPaintView.redraw();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MyDbgLog(TAG, "onOptionsItemSelected");
		
		switch (item.getItemId()) {
		case CMD_SAVE:
			savePainting();
			break;
		case CMD_ABOUT:
			showAbout();
			break;
		case CMD_BACKGROUND:
			pickBackGroundColor();
			break;
		case CMD_SHARE:
			selectJpgPng();
			break;
		case CMD_CLEAR:
			clearPainting();
			break;
		case CMD_BRUSH_PICKER:
			startBrushPicker();
			break;
		case CMD_GALLERY:
			showGallery();
			break;
		default:
			break;
		}
		// After any handled case, the superclass result is still returned.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends the current preferences so the picker opens showing them. The result comes back under
	 * the same extra keys in onActivityResult.
	 */
	private void startBrushPicker(){
		Intent intent = new Intent();
		intent.setClass(this, BrushPickerActivity.class);
		intent.putExtra("Brush Style", mPrefBrushStyle);
		intent.putExtra("Brush Color", mPrefBrushColor);
		intent.putExtra("Brush Size",  mPrefBrushSize);
		// Only kid mode is sent as true. Every other value, artist mode included, is sent as false.
		intent.putExtra("Brush Kid Mode", mPrefBrushMode == Brush.KID_MODE);
		startActivityForResult(intent, SELECT_BRUSH_REQUEST);
	}
	
	private void selectJpgPng(){
		final CharSequence[] items = {"JPEG - Loss compression, small size", 
								  		"PNG - Lossless compression, large size"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Image Format");

		builder.setItems(items, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int item){
				
				// Row 0 gives 1 (JPEG) and row 1 gives 2 (PNG); sharePainting then saves and
				// shares in that format.
				switch(item){
				case 0:
					mCompressionFormat = 1;
					break;
				case 1:
					mCompressionFormat = 2;
					break;
				default:
					break;
				}
				 sharePainting();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	private void sharePainting(){
		
		// The listener is registered before the save starts, so it is in place when ImageManager
		// reports the image saved. It reads mCompressionFormat for the MIME type: 1 gives
		// image/jpeg and anything else gives image/png.
		mImageManager.setImageSavedListener(new ImageManager.OnImageSavedListener(){
			public void onImageSaved() {
				Uri uri = mImageManager.getUri();
				// Without a uri there is nothing to share, so the user is told and no intent is sent.
				if(uri == null){
					MyDbgLog(TAG, "fail to get uri");
					Toast.makeText(getApplicationContext(), "Fail to share painting", Toast.LENGTH_SHORT).show();
					return;
				}
			    MyDbgLog(TAG, "share painting");
				
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType(mCompressionFormat == 1 ? "image/jpeg" : "image/png");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				Paintor.this.startActivity(Intent.createChooser(intent, "Share painting via"));
			}
		});
		
		// The same mCompressionFormat test picks the save method, so the file format and the MIME
		// type set above agree.
		if(mCompressionFormat == 1)
			mImageManager.saveShareImageAsJpeg(mPainting.getBitmap());
		else
			mImageManager.saveShareImageAsPng(mPainting.getBitmap());
	}
	
	/* About/ Compliment dialog to promote the app */
	private void showAbout(){
		String  paintJoyInfo =  "Thank you for downloading Paint Joy :) " +
				                "\n\nPaint Joy is touch-paint program for you and your kids to enjoy your time. Several easy-to-use brushes are provided. " +
				                "Specifically, PaintJoy has a MOVIE mode to play back your drawing like movie. " + 
				                "\n\nPaintJoy Pro" + 
				                "\n------------" +
								"\nPro donation version is avaibale in Google Market now. The Pro supports:" +
								"\n1. Remove Ad. Hence it is more kid friendly and you get bigger canvas." +
								"\n2. Save both painting and movie to SD card. Hence you can enjoy the movie of all your drawings at any time you want." +
								"\n3. Continue draw with your old drawings. Hence you can work on same painting day by day." +
								"\n4. Build-in gallery to select all your paintings." +
				                "\n\nMore features are coming up soon." +
				                "\n\nContact me for your comments, suggestion, bug report. " + 
				                "\nEmail: developer@mail.example";

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Paint Joy Ver1.3.4");
		builder.setMessage(paintJoyInfo)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();    
		alert.show();       		
	}
	
	private void showAboutPro(){
		String  paintJoyInfo =  "Thank you for purchasing PaintJoy Pro :) " +
								"\n\nPaintJoy Pro is the donation version of PaintJoy." +
								" Besides all the features that PaintJoy has, this Pro version provides you below Pro special features:" +
								"\n1. Remove Ad. Hence you get bigger canvas and it is more kid friendly." +
								"\n2. Save both painting and movie to SDCard. Hence you can enjoy the movie of all your drawings at any time you want." +
								"\n3. Continue paint on your old drawings. Hence you can work on same painting day by day." +
								"\n4. Build-in gallery to select all your paintings." +
				                "\n\nIt will be my honor if this small touch-paint app can bring some happiness to you," +
				                " your family and your friends!" + 
				                "\n\nShould you have any comments, suggestion or bug report, please contact me via " +
				                "\n\n\tEmail: developer@mail.example";

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Paint Joy Pro");
		builder.setMessage(paintJoyInfo)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();    
		alert.show();       		
	}

	private void pickBackGroundColor(){
		final CharSequence[] items = {"White", "Black"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick Background Color");

		builder.setItems(items, new DialogInterface.OnClickListener(){
			// Only the preference changes here; the current canvas keeps its background until
			// clearPainting applies the new one to a new canvas. onPause persists the choice.
			public void onClick(DialogInterface dialog, int item){
				Toast.makeText(getApplicationContext(), 
						       items[item] + " background will take effect from next painting", 
						       Toast.LENGTH_SHORT).show();
				switch(item){
				case 0:
					mPrefBackgroundColor = Color.WHITE;
					 break;
				case 1:
					mPrefBackgroundColor = Color.BLACK;
					break;
				default:
					break;
				}
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
    {   
	    // Returning false leaves key events on the paint view unconsumed, so they carry on through
	    // normal dispatch.
	    return false;
	}

	
	// exit painting
	private void confirmExit(){
		// Exit finishes the activity. Cancel does nothing, and because the dialog is cancelable,
		// back also just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exit");
			
		builder.setMessage("\nExit Paint Joy?\n")
			       .setCancelable(true)
			       .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	    Paintor.this.finish();
			           }
			       })
			       .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			           } 
			       });
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		MyDbgLog(TAG, "key down");
		boolean consumed = false;
		// menu key is never consumed here
		if(keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			MyDbgLog(TAG, "menu key down");
		}
		
		else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MyDbgLog(TAG, "back key down");
			// Back during replay only stops the movie and keeps the activity. Outside replay, it
			// asks before exiting.
			if(inMovie()){  
				MyDbgLog(TAG, "back key close movie");
				stopReplayPaint();   // close movie, don't exit painting
				consumed = true;
            } else {
            	confirmExit();
		        consumed = true;
            }
		}
		else
		{
			// Other keys are passed to the superclass, but they are reported as consumed whatever
			// it returns.
			super.onKeyDown(keyCode, event);
			consumed = true;
		}

		return consumed;
	}
	
	
	public boolean inMenu(){
		return inMenu;
	}
	
	public boolean inMovie(){
		return inMovie;
	}
	 
	@Override
    public void onStart()
    {
		super.onStart();
		// The analytics session opened here is closed in onStop, so each start pairs with one
		// stop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		MyDbgLog(TAG, "onStart");
        MyDbgLog(TAG, "Flurry start");
    }
	
	@Override
    public void onStop()
    {
		super.onStop();
	    FlurryAgent.onEndSession(this);
		MyDbgLog(TAG, "Flurry end");
		MyDbgLog(TAG, "onStop");
    }
	
	@Override
	protected void onPause()
	{
	    super.onPause();  // Always call the superclass method first
	 
	    MyDbgLog(TAG, "onPause - store preference");
	    // Preferences are stored on every pause and reloaded in onResume, so changes made while
	    // the activity ran survive a restart.
	    this.savePaintingPreference();
	}

	@Override
	public void onResume()
	{
	    super.onResume();  // Always call the superclass method first
	    
	    MyDbgLog(TAG, "onResume - restore preference");
	    this.restorePaintingPreference();
	}
	
	private void savePaintingPreference(){
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		// The pref-saved marker tells restorePaintingPreference that stored values exist. commit
		// writes them synchronously before returning.
		editor.putString("pref-saved", "yes");
		editor.putInt("background-color", mPrefBackgroundColor);
		editor.putInt("brush-style", mPrefBrushStyle);
		editor.putFloat("brush-size", mPrefBrushSize);
		editor.putInt("brush-color", mPrefBrushColor);
		editor.putInt("brush-mode", mPrefBrushMode);
		editor.commit();
	}
	
	private void restorePaintingPreference(){
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		String restoredText = prefs.getString("pref-saved", null);
		// With no marker, the fields keep their current values. Either way, all five are then
		// pushed into the painting, which is how brush picker results and first-run defaults reach
		// it.
		if(restoredText != null){
			mPrefBackgroundColor = prefs.getInt("background-color", Color.BLACK);
			mPrefBrushStyle      = prefs.getInt("brush-style", Brush.NEON);
			mPrefBrushColor      = prefs.getInt("brush-color", Color.RED);
			mPrefBrushSize       = prefs.getFloat("brush-size", 8.0F);
			mPrefBrushMode       = prefs.getInt("brush-mode", Brush.KID_MODE);
		}
		
		mPainting.setBackgroundColor(mPrefBackgroundColor);
		mPainting.setBrushStyle(mPrefBrushStyle);
		mPainting.setBrushColor(mPrefBrushColor);
		mPainting.setBrushSize(mPrefBrushSize);
		mPainting.setBrushMode(mPrefBrushMode);
	}
	

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        saveState(outState);
        MyDbgLog(TAG, "onSaveInstanceState");
    }
    
    private void saveState(Bundle map)
    {
    	// nothing for now
    }

    private void restoreState(Bundle map)
    {
    }
    

	public String getDisplayMetrics(Context cx)
	  {
	    String str = "";
	    // xdpi and ydpi are physical pixels per inch and are stored as densities as a side effect.
	    DisplayMetrics dm = cx.getApplicationContext().getResources().getDisplayMetrics();
	    int screenWidth = dm.widthPixels;
	    int screenHeight = dm.heightPixels;
	    float density = dm.density;
	    float xdpi = dm.xdpi;
	    float ydpi = dm.ydpi;
	    mXDensity = xdpi;
	    mYDensity = ydpi;
	    
	    str += "The absolute width:" + String.valueOf(screenWidth) + "pixels" + "\n";
	    str += "The absolute heightin:" + String.valueOf(screenHeight) + "pixels" + "\n";
	    str += "The logical density of the display.:" + String.valueOf(density) + "\n";
	    str += "X dimension :" + String.valueOf(xdpi) + "pixels per inch" + "\n";
	    str += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch" + "\n";

	    return str;
	  }	
	  
	
	
	final static private int DIALOG_PROMOTE_MY_APP = 1;
	private TextView mMyAdsBar;
	
	private void promoteAds(){
		showDialog(DIALOG_PROMOTE_MY_APP);
	}
	
	private void preparePromoteDialog(){
		
	}
	
	/**
	 * Inflates promote_dialog into an AlertDialog only for DIALOG_PROMOTE_MY_APP; any other id
	 * returns null. Both buttons have empty handlers, so either one just closes the dialog.
	 */
	protected Dialog onCreateDialog_1(int id) {
        Dialog dialog=null;
        switch (id) {
            case DIALOG_PROMOTE_MY_APP:
            	LayoutInflater factory = LayoutInflater.from(this);
                final View alarmDialogView = factory.inflate(R.layout.promote_dialog, null); 

                dialog = new AlertDialog.Builder(this)
                .setTitle("Automatic Input With Timer")
                .setView(alarmDialogView)
                .setPositiveButton(
                    "OK", 
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }
                )
                .setNegativeButton(
                    "Cancel", 
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }
                )
                .create();
        }
        return dialog;
    }
}
