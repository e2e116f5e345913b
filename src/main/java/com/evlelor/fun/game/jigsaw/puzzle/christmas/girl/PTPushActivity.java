/*
 * Runs one level of a sliding-tile picture puzzle. DownloadTask loads the level's database row and
 * its picture, from a cached file or through the native downloadImage stream, and works out how
 * the picture fits the play area. initImage then cuts the picture into an N×N grid of ImageViews
 * with the bottom-right cell left empty. Start runs ResetGameTask, which rebuilds the grid,
 * shuffles it with random legal slides and starts a once-a-second timer driven by MyHandler
 * messages. Touches slide a tile into the neighbouring empty cell until cutBPs matches resultBPs
 * again, and then gameSuccessful stores any new best moves or time and may unlock the next
 * picture.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PTPushActivity extends BaseActivity {
	/**
	 * Lock states of a picture, read from the database row and compared in renewView and
	 * gameSuccessful; solving a CANOPEN picture with a new record turns it into UNLOCKED.
	 */
	public static final int LOCKED = 0;
	public static final int UNLOCKED = 1;
	public static final int CANOPEN = 2;
	/**
	 * Pixel margins of the play area: screenY takes off two bars and one border, and touch y takes
	 * off one bar and one border, so the grid begins below the top bar.
	 */
	public static final int barHeight = 32;
	public static final int border = 10;

	int selectId = 0; //点击的id
	int nextId = 0; //下一张Id
	int screenWidth = 320, screenHeight = 480, screenX = 320, screenY = 480, viewWidth = 320, viewHeight = 480, eachWidth = 320/3,
			eachHeight = 480/3, startX = 0, startY = 0, beforeClickX = 0, beforeClickY = 0, nullX = -1, nullY = -1;
	/**
	 * A direction code tells on which side of the touched tile the empty cell lies; BREAK_TIMES is
	 * the number of random slides one shuffle makes.
	 */
	static final int LEFT = 0x03, RIGHT = 0x04, UP = 0x01, DOWN = 0x02, BREAK_TIMES = 25;
	/**
	 * cutXs and cutYs are gameMode + 3, so modes 0, 1 and 2 give 3x3, 4x4 and 5x5 boards; a
	 * clickedX of -1 means no touch is being handled.
	 */
	int gameMode = 1, cutXs = 4, cutYs = 4, clickIndex = -1, clickedX = -1, clickedY = -1;

	/**
	 * orgBP holds the full-size decode and is used for the wallpaper; thisBP is the reduced decode
	 * that initImage scales and cuts into tiles.
	 */
	Bitmap orgBP = null;
	Bitmap thisBP = null;
	/**
	 * Tile moved by the latest shuffle step, remembered in lastBreakBP so the next step does not
	 * move the same tile straight back.
	 */
	Bitmap breakBP;
	Bitmap lastBreakBP;
	
	/**
	 * cutBPs is the board as it stands and resultBPs the solved order; both hold the same Bitmap
	 * objects, so checkSuccess compares references, and a null entry marks the empty cell.
	 */
	Bitmap[][] cutBPs;
	Bitmap[][] resultBPs;
	ImageView[][] iVs;

	/**
	 * Layout position of each grid cell, filled by initImage in the same [y][x] order as iVs.
	 */
	AbsoluteLayout.LayoutParams[][] paramss;
	
	AbsoluteLayout mainLayout;
	ImageView btnHome, ivStatus, btnPtPrev, btnPtNext, btnSettings, btnStart, btnKey, btnDownload, btnWallpaper, btnRandom;
	TextView txtWallpaper, txtDownload, txtStatus, txtRandom;

	// 3, 4, 5 Mode Time and Moves Info
	TextView resultTimeTV, resultMovesTV, progressTxt;     
	View downloadingView;       //Use for Image Downloading View
	ProgressBar imageProgress;

	/**
	 * Set first from the decoded bounds of the full picture, then overwritten by initImage with
	 * the size of thisBP before it is scaled.
	 */
	private int picWidth; //Image size width
	private int picHeight;//Image size height
	/**
	 * Ratio of the play area to the picture on each axis; the smaller ratio is the one that makes
	 * the picture fit.
	 */
	float rateWidth, rateHeight;

	HashMap<Integer, Integer> soundPoolMap;
	SoundPool soundPool;

	//Image will download to local dir
	String rootDirStr;
	LinearLayout resultLayout; //move steps and time spent Layout


	//init click listener
	View.OnClickListener onClickListener = new View.OnClickListener() { 
		public void onClick(View v) { 
			switch (v.getId()) {
			case R.id.btn_home:
				finish();
				break;

			case R.id.btn_start:
				reStartGame();
				break;

			case R.id.btn_key:
				showFullPuzzle();
				break;

			case R.id.btn_download:
				download();
				break;

			case R.id.btn_wallpaper:
				setWallpaper();
				break;

			case R.id.btn_ptPrev:
				prevLevel();
				break;

			case R.id.btn_settings:
				showSettingsAlert();
				break;

			case R.id.btn_random:
				randomLevel();
				break;

			case R.id.btn_ptNext:
				nextLevel();
				break;

			default:
				break;
			}
		} 
	}; 

	View.OnClickListener checkBoxListener = new View.OnClickListener() { 
		public void onClick(View v) { 
			CheckedTextView ctv = (CheckedTextView)v;
			ctv.setChecked(!ctv.isChecked());
		} 
	}; 

	MyHandler mHandler = new MyHandler();
	Image selectImage;
	Image nextImage;
	AlertDialog downloadingDialog;//Downloading dialog


	/**
	 * Bytes of the last network download; download() saves them when there are more than 1024 of
	 * them, and a cache load sets it to null.
	 */
	byte[] data;
	/**
	 * Set false when a network read starts and true by onStop, which ends the read loop early.
	 */
	boolean stopDownloading = true;       //Use for Network
	boolean stopGame = true;             //Use for Count Time  
	boolean successGame = false;          //Use for Touch Result Layout
	boolean needUpdate = false;           //Use for Update new records
	/**
	 * Fraction of the download read so far, 0 to 100, shown by the SHOW_DOWNLOAD_PROGRESS message.
	 */
	int percent = 0;                      //Image downloading Percent
	int totalMoves = 0;                   //Use for Count Moves Step
	int totalTime = 0;                    //Use for Count Time
	/**
	 * Number of failed loads retried so far; DownloadTask.onPostExecute resets it on success or
	 * after the last retry.
	 */
	int retryCount = 0;                   //Use for Network
	boolean gameSoundOn = true;
	/**
	 * Size of the download buffer; the network read only runs when it is above zero.
	 */
	int length = -1;                      //Image data length

	/**
	 * Native method of the loaded library that returns a stream for the picture name; null means
	 * no picture.
	 */
	public native InputStream downloadImage(Context context, String detail); //from native jni
	static {
		System.loadLibrary("mylib");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullScreen(); 
		setContentView(R.layout.pt_activity);  


		initData(); //Init Data and AppValues
		initViews();
		initOtherAD(this);

		new DownloadTask().execute();
	}

	@Override
	public void onStop() {
		// Stops the download loop and the timer; onStart starts the timer again while a game runs.
		stopDownloading = true;
		mHandler.removeMessages(MyHandler.START_COUNT_TIME);
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Restarts the timer chain that onStop removed, but only while a game is running.
	 */
	public void onStart() {
		super.onStart();
		if(!stopGame) {
			mHandler.startCountTime();
		}
	}

	protected void onDestroy() {
		// The bitmaps and sounds are released once the screen is gone.
		if(thisBP != null) {
			thisBP.recycle();
			thisBP = null;
		}
		if(orgBP != null) {
			orgBP.recycle();
			orgBP = null;
		}
		soundPool.release();
		super.onDestroy();
	}
	public void onBackPressed() { 
	    super.onBackPressed(); 
	} 

	/**
	 * Reads the mode and sound setting from the application object, derives the grid size,
	 * measures the screen, and takes the level ids from the intent, which default to 0.
	 */
	public void initData() {
		rootDirStr = "/sdcard/pz/local/" + getPackageName() + "/";
		AppValues appValues = (AppValues) getApplication();
		gameMode = appValues.pushMode;
		gameSoundOn = appValues.gameSoundOn;
		// Example: pushMode 2 gives a 5x5 board.
		cutXs = gameMode + 3;
		cutYs = gameMode + 3;

		//Get Screen Width
		getScreenInfo();
		// Play area leaves a border on both sides, and in height two bars plus one border.
		// Example: a 320x480 screen gives 300x406.
		screenX = screenWidth - border - border;
		screenY = screenHeight - barHeight*2 - border;

		//Get Extra data from ListDrag
		Intent intent = getIntent();
		if(intent != null) {
			selectId = intent.getIntExtra("selectid", 0);
			nextId = intent.getIntExtra("nextid", 0);
		}

		// setData needs cutXs and cutYs, so it follows the lines above.
		initSounds();
		setData();
	}

	public void initSounds() {
		// Up to 4 sounds can play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100); //Init SoundPool
		soundPoolMap = new HashMap<Integer, Integer>(); //Loading Sounds
		// Key 1 is the slide sound and key 2 the success sound; playSound takes these keys.
		soundPoolMap.put(1, soundPool.load(this, R.raw.slide, 1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.success, 2));
	}

	/**
	 * Plays at the music stream's current share of its maximum, e.g. level 5 of 15 gives volume
	 * 0.33 on both channels; nothing plays when game sound is off.
	 */
	public void playSound(int sound) { 
		if(gameSoundOn) {
			AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			float volume = streamVolumeCurrent / streamVolumeMax; 
			soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f); 
		}
	}

	/**
	 * Allocates empty boards for the current cutXs by cutYs; it must run after any grid size
	 * change and before initImage fills the arrays, as reStartGame does.
	 */
	public void setData() {
		cutBPs = new Bitmap[cutYs][cutXs];
		resultBPs = new Bitmap[cutYs][cutXs];
		iVs = new ImageView[cutYs][cutXs];
		paramss = new AbsoluteLayout.LayoutParams[cutYs][cutXs];
	}

	/**
	 * Binds the views and sends every button to onClickListener; at this point in onCreate
	 * selectImage is still null, so renewView only sets the previous-level button.
	 */
	public void initViews() {
		mainLayout = (AbsoluteLayout) findViewById(R.id.mainLayout); //Main Layout
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		imageProgress = (ProgressBar) findViewById(R.id.image_progress);
		progressTxt = (TextView) findViewById(R.id.progress_txt);
		resultTimeTV = (TextView) findViewById(R.id.result_time_txt);
		resultMovesTV = (TextView) findViewById(R.id.result_moves_txt);

		btnHome = (ImageView) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(onClickListener);

		ivStatus = (ImageView) findViewById(R.id.status);

		btnPtNext = (ImageView) findViewById(R.id.btn_ptNext);
		btnPtNext.setOnClickListener(onClickListener);

		btnPtPrev = (ImageView) findViewById(R.id.btn_ptPrev);
		btnPtPrev.setOnClickListener(onClickListener);

		btnSettings = (ImageView) findViewById(R.id.btn_settings);
		btnSettings.setOnClickListener(onClickListener);

		btnStart = (ImageView) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(onClickListener);

		btnKey = (ImageView) findViewById(R.id.btn_key);
		btnKey.setOnClickListener(onClickListener);

		btnDownload = (ImageView) findViewById(R.id.btn_download);
		btnDownload.setOnClickListener(onClickListener);

		btnWallpaper = (ImageView) findViewById(R.id.btn_wallpaper);
		btnWallpaper.setOnClickListener(onClickListener);

		btnRandom = (ImageView) findViewById(R.id.btn_random);
		btnRandom.setOnClickListener(onClickListener);

		//GUI for wallpaper and download and random
		txtWallpaper = (TextView) findViewById(R.id.txt_wallpaper);
		txtDownload = (TextView) findViewById(R.id.txt_download);
		txtRandom = (TextView) findViewById(R.id.txt_random);
		txtStatus = (TextView) findViewById(R.id.txt_status);

		//banner Ad containers of the four networks
		mmAdLayout = (RelativeLayout) findViewById(R.id.mmAdLayout);
		imAdLayout = (RelativeLayout) findViewById(R.id.imAdLayout);
		amazonAdLayout = (RelativeLayout) findViewById(R.id.amazonAdLayout);
		facebookAdLayout = (RelativeLayout) findViewById(R.id.facebookAdLayout);
		adLayout = (LinearLayout) findViewById(R.id.adLayout);   //admob banner Ad

		renewView(); //change gui locked status
	}

	//Btn and GUI change with locked Status.
	public void renewView() {
		if(selectImage != null) {
			if(selectImage.locked == PTPushActivity.UNLOCKED) {
				btnDownload.setClickable(true);
				btnDownload.setBackgroundResource(R.drawable.btn_download);
				txtDownload.setTextColor(0xffffffff);
				btnWallpaper.setClickable(true);
				btnWallpaper.setBackgroundResource(R.drawable.btn_wallpaper);
				txtWallpaper.setTextColor(0xffffffff);
				txtStatus.setText(R.string.status_unlocked);
				btnPtNext.setClickable(true);
				btnPtNext.setBackgroundResource(R.drawable.btn_pagedown);		
				ivStatus.setImageResource(R.drawable.status_unlocked);
			} else { 
				btnDownload.setClickable(false);
				btnDownload.setBackgroundResource(R.drawable.btn_download_c);
				txtDownload.setTextColor(0xffA8A8A8);
				btnWallpaper.setClickable(false);
				btnWallpaper.setBackgroundResource(R.drawable.btn_wallpaper_c);
				txtWallpaper.setTextColor(0xffA8A8A8);
				txtStatus.setText(R.string.status_locked);
				btnPtNext.setClickable(false);
				btnPtNext.setBackgroundResource(R.drawable.btn_pagedown_c);
				ivStatus.setImageResource(R.drawable.status_canopen);
			}
			// Random is disabled only on level 1 while it is still CANOPEN.
			if(selectId == 1 && selectImage.locked == PTPushActivity.CANOPEN) {
				btnRandom.setClickable(false);
				btnRandom.setBackgroundResource(R.drawable.btn_random_c);
				txtRandom.setTextColor(0xffA8A8A8);
			} else {
				btnRandom.setClickable(true);
				btnRandom.setBackgroundResource(R.drawable.btn_random);
				txtRandom.setTextColor(0xffffffff);
			}
		}
		// Previous level is enabled only above id 1.
		if(selectId > 1) {
			btnPtPrev.setClickable(true);
			btnPtPrev.setBackgroundResource(R.drawable.btn_pageup);
		} else {
			btnPtPrev.setClickable(false);
			btnPtPrev.setBackgroundResource(R.drawable.btn_pageup_c);
		}
	}

	/**
	 * Every level change resets moves, time and the success flag, stops the timer and reloads
	 * through DownloadTask; this one takes a random id from the database and sets nextId to the id
	 * after it.
	 */
	public void randomLevel() {
		MyDatabase mDB = new MyDatabase(PTPushActivity.this);                                              
		selectId = mDB.getRandomLevelId(); //random level id from database
		mDB.close();
		nextId = selectId + 1;
		totalMoves = 0;
		totalTime = 0;
		resultTimeTV.setText("00:00");
		resultMovesTV.setText("0 Steps");
		successGame = false;
		mHandler.removeMessages(MyHandler.START_COUNT_TIME);
		new DownloadTask().execute();
	}

	/**
	 * Steps back one id; the button is enabled only when selectId is above 1.
	 */
	public void prevLevel() {
		selectId--;
		nextId--;
		totalMoves = 0;
		totalTime = 0;
		resultTimeTV.setText("00:00");
		resultMovesTV.setText("0 Steps");
		successGame = false;
		mHandler.removeMessages(MyHandler.START_COUNT_TIME);
		new DownloadTask().execute();
	}

	/**
	 * Steps forward one id; renewView enables the button only for an UNLOCKED picture.
	 */
	public void nextLevel() {
		selectId++;
		nextId++;
		totalMoves = 0;
		totalTime = 0;
		resultTimeTV.setText("00:00");
		resultMovesTV.setText("0 Steps");
		successGame = false;
		mHandler.removeMessages(MyHandler.START_COUNT_TIME);
		new DownloadTask().execute();
	}

	void getScreenInfo() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Density stays 1, so the sizes are raw pixels.
		float density = 1.0f;
		screenWidth = Math.round(outMetrics.widthPixels * density);
		screenHeight = Math.round(outMetrics.heightPixels * density);
	}

	// no status bar
	void fullScreen() {
		noStatus();
		noTitle();
	}

	// request no status bar
	void noStatus() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// request no title
	void noTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}


	/**
	 * Scales thisBP by the smaller of the two play-area ratios, so the whole picture fits with its
	 * shape kept, then cuts it into tiles laid out from startX and startY.
	 */
	public void initImage() {
		if(thisBP != null) {
			picWidth = thisBP.getWidth();
			picHeight = thisBP.getHeight();
			float scaleWidth = ((float) screenX) / picWidth;
			float scaleHeight = ((float) screenY) / picHeight;
			// Example: a 300x600 picture in a 300x406 area gives scaleWidth 1.0 and scaleHeight
			// 0.677, so the height ratio is used and the result is about 203x406.
			if(scaleWidth > scaleHeight) {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleHeight, scaleHeight); //keep ratio
				thisBP = Bitmap.createBitmap(thisBP, 0, 0, picWidth, picHeight, matrix, true);
			} else {
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleWidth);//keep ratio
				thisBP = Bitmap.createBitmap(thisBP, 0, 0, picWidth, picHeight, matrix, true);
			}

			//Init Each Cut Bitmap
			eachWidth = viewWidth / cutXs;
			eachHeight = viewHeight / cutYs;

			//delete old children ImageViews
			mainLayout.removeAllViews();

			//Add new grid of ImageViews
			for(int y = 0; y < cutYs; y++) {
				int toY;
				if(y == cutYs -1) {
					toY = eachHeight;
				} else {
					toY = eachHeight;
				}
				for(int x = 0; x < cutXs; x++) {
					int toX;
					if(x == cutXs -1) {
						toX = eachWidth;
					} else {
						toX = eachWidth ;
					}
					ImageView iV = new ImageView(this);
					// Tile (x, y) sits at startX + x·eachWidth, startY + y·eachHeight, which is
					// the same arithmetic onTouchEvent reverses.
					AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(toX, toY, startX + eachWidth * x, startY + eachHeight * y);
					iV.setLayoutParams(params);
					iV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

					Bitmap bp = Bitmap.createBitmap(thisBP, eachWidth * x, eachHeight * y, toX, toY);

					mainLayout.addView(iV);
					paramss[y][x] = params;
					iVs[y][x] = iV;
					cutBPs[y][x] = bp;
					// Both boards take the same Bitmap object, which makes the solved order the
					// reference state.
					resultBPs[y][x] = bp;
				}
			}


			//Set Bottom One as null
			cutBPs[cutYs -1][cutXs -1] = null;
			resultBPs[cutYs -1][cutXs -1] = null;
			nullX = cutXs -1;
			nullY = cutYs -1;
		}
	}

	//Find ImageView and set with Bitmap
	public void findImageView() {
		for(int y = 0; y < cutYs; y++) {
			for(int x = 0; x < cutXs; x++) {
				ImageView iV = iVs[y][x];
				Bitmap bp = cutBPs[y][x];
				if(iV != null) {
					iV.setImageBitmap(bp);
				}
			}
		}
	}

	/**
	 * Checks the four neighbours in the order left, right, up, down and returns the side holding
	 * the empty cell, or -1 if none does. Example: on a 4x4 board with the gap at (2,1), touching
	 * (1,1) finds a tile on the left and the gap on the right, so it returns RIGHT.
	 */
	public int getDir(int clickedX, int clickedY) {
		if(clickedX > 0 && cutBPs[clickedY][clickedX - 1] == null) {
			return LEFT;
		}
		if(clickedX < cutXs - 1 && cutBPs[clickedY][clickedX + 1] == null) {
			return RIGHT;
		}
		if(clickedY > 0 && cutBPs[clickedY - 1][clickedX] == null) {
			return UP;
		}
		if(clickedY < cutYs - 1 && cutBPs[clickedY + 1][clickedX] == null) {
			return DOWN;
		}
		return -1;
	}

	private final ArrayList<Integer> validDirs = new ArrayList<Integer>();
	/**
	 * One shuffle step: moves a tile next to the gap into the gap, so the gap moves the other way,
	 * and retries through recursion when the picked tile is the one moved last.
	 */
	public void breakPics() {
		validDirs.clear();
		// Only directions that keep the gap inside the board qualify; e.g. a gap at (3,3) on a 4x4
		// board allows only LEFT and UP.
		if (nullX != 0)
			validDirs.add(LEFT);
		if (nullX != cutXs - 1)
			validDirs.add(RIGHT);
		if (nullY != 0)
			validDirs.add(UP);
		if (nullY != cutYs - 1)
			validDirs.add(DOWN);

		// Each qualifying direction is equally likely.
		int dir = validDirs.get((int) (Math.random() * validDirs.size()));
		switch(dir) {
		case UP:
			breakBP = cutBPs[nullY -1][nullX];
			if(breakBP == lastBreakBP) {
				breakPics();
				break;
			}
			// Because every step is a legal slide from the solved order, the shuffled board can
			// always be solved by undoing the steps.
			cutBPs[nullY][nullX] = breakBP;
			// The pre-decrement moves the gap's row to the cell the tile came from before clearing
			// it; the other cases do the same on their axis.
			cutBPs[--nullY][nullX] = null;
			lastBreakBP = breakBP;
			break;

		case DOWN:
			breakBP = cutBPs[nullY +1][nullX];
			if(breakBP == lastBreakBP) {
				breakPics();
				break;
			}
			cutBPs[nullY][nullX] = breakBP;
			cutBPs[++nullY][nullX] = null;
			lastBreakBP = breakBP;
			break;

		case LEFT:
			breakBP = cutBPs[nullY][nullX -1];
			if(breakBP == lastBreakBP) {
				breakPics();
				break;
			}
			cutBPs[nullY][nullX] = breakBP;
			cutBPs[nullY][--nullX] = null;
			lastBreakBP = breakBP;
			break;

		case RIGHT:
			breakBP = cutBPs[nullY][nullX + 1];
			if(breakBP == lastBreakBP) {
				breakPics();
				break;
			}
			cutBPs[nullY][nullX] = breakBP;
			cutBPs[nullY][++nullX] = null;
			lastBreakBP = breakBP;
			break;
		}		
	}

	/**
	 * Runs after each slide and calls gameSuccessful only when every cell holds the same object as
	 * in the solved order.
	 */
	public void checkSuccess() {
		// Only a started game counts: a loaded board is in order before Start shuffles it.
		if(stopGame) {
			return;
		}
		for(int y = 0; y < cutYs; y++) {
			for(int x = 0; x < cutXs; x++) {
				if(cutBPs[y][x] != resultBPs[y][x]) {
					return;// game not successful.
				}
			}
		}
		gameSuccessful();
		playSound(2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored once the puzzle is solved, until a restart or level change clears
		// successGame.
		if(!successGame) {
			// Converts screen coordinates to play-area coordinates by taking off the border and
			// the top bar.
			float x = event.getX() - border;
			float y = event.getY() - barHeight - border;
			int rowX, rowY;
			rowX = -1;
			rowY = -1;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ImageView iV = null;
				AbsoluteLayout.LayoutParams params = null;
				// A new press is handled only after the last press was released, so one touch
				// moves at most one tile.
				if(clickedX < 0) {
					// Example: x 130 becomes 120 after the border; with startX 0 and eachWidth 50
					// it gives column 2; points outside the board match no cell in the loops
					// below.
					rowX = (int) Math.floor((x - startX) / eachWidth);
					rowY = (int) Math.floor((y - startY) / eachHeight);
					out: for(int yy = 0; yy < cutYs; yy++) {
						if(rowY != yy) continue out;
						in: for(int xx = 0; xx < cutXs; xx++) {
							if(rowX != xx) continue in;
							clickedX = xx;
							clickedY = yy;
							iV = iVs[clickedY][clickedX];
							if(iV != null) {
								params = (AbsoluteLayout.LayoutParams)iV.getLayoutParams();
								beforeClickX = params.x;
								beforeClickY = params.y;
							}

							// A tile with no empty neighbour gives -1 and nothing moves.
							int dir = getDir(clickedX, clickedY);
							switch(dir) {
							// The touched tile swaps with the gap beside it, the gap takes the
							// touched cell, and the move is counted, shown, heard and checked for
							// a win.
							case LEFT:
								totalMoves++;
								resultMovesTV.setText(totalMoves + " Steps");
								Bitmap tempLeft = cutBPs[clickedY][clickedX];
								cutBPs[clickedY][clickedX] = cutBPs[clickedY][clickedX - 1];
								cutBPs[clickedY][clickedX - 1] = tempLeft;
								nullX = clickedX;
								nullY = clickedY;
								findImageView();
								playSound(1);
								checkSuccess();
								break;

							case RIGHT:
								totalMoves++;
								resultMovesTV.setText(totalMoves + " Steps"); 
								Bitmap tempRight =cutBPs[clickedY][clickedX];
								cutBPs[clickedY][clickedX] = cutBPs[clickedY][clickedX + 1];
								cutBPs[clickedY][clickedX + 1] = tempRight;
								nullX = clickedX;
								nullY = clickedY;
								findImageView();
								playSound(1);
								checkSuccess();
								break;

							case UP:
								totalMoves++;
								resultMovesTV.setText(totalMoves + " Steps");
								Bitmap tempUp =cutBPs[clickedY][clickedX];
								cutBPs[clickedY][clickedX] = cutBPs[clickedY-1][clickedX];
								cutBPs[clickedY -1][clickedX] = tempUp;
								nullX = clickedX;
								nullY = clickedY;
								findImageView();
								playSound(1);
								checkSuccess();
								break;

							case DOWN:
								totalMoves++;
								resultMovesTV.setText(totalMoves + " Steps");
								Bitmap tempDown =cutBPs[clickedY][clickedX];
								cutBPs[clickedY][clickedX] = cutBPs[clickedY+1][clickedX];
								cutBPs[clickedY +1][clickedX] = tempDown;
								nullX = clickedX;
								nullY = clickedY;
								findImageView();
								playSound(1);
								checkSuccess();
								break;
							}
						}
						break out;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// Releasing the touch allows the next press to move a tile.
				clickedX = -1;
				clickedY = -1;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Stops the timer and touch handling, then compares the result with the records for the
	 * current mode, where a stored 0 means no record yet and a smaller value is better. When
	 * either record improves, it unlocks a CANOPEN picture, asks the database to open the next
	 * one, saves the row, refreshes the buttons and sets RESULT_PZ_SUCCESS for the caller.
	 */
	public void gameSuccessful() {
		stopGame = true;
		successGame = true;
		needUpdate = false;

		// Lists only the improved records, e.g. "12 Steps 45 Seconds" when both improve.
		String result = "";
		switch(gameMode) {

		case 0:  //3x3 Mode
			if(selectImage != null) {
				// A first solve always counts as a record because the stored value is 0.
				if(selectImage.d3moves == 0 || selectImage.d3moves > totalMoves) {
					selectImage.d3moves = totalMoves;
					result += totalMoves + " Steps ";
					needUpdate = true;
				}
				if(selectImage.d3time == 0 || selectImage.d3time > totalTime) {
					selectImage.d3time = totalTime;
					result += totalTime + " Seconds";
					needUpdate = true;
				}

				if(needUpdate) {
					//Unlock next picture if current id is canopen
					if(selectImage.locked == CANOPEN) {
						selectImage.locked = UNLOCKED;
						AppValues appValues = (AppValues) getApplication();
						int maxCount = appValues.totalImages;
						// The next picture is only opened when this id is below totalImages - 1.
						if(selectId < maxCount -1) {
							MyDatabase mDB = new MyDatabase(PTPushActivity.this);
							mDB.updateNextCanOpen(selectId);
							mDB.close();
						}
					}

					//Set successful and records to local database
					MyDatabase mDB = new MyDatabase(PTPushActivity.this);
					mDB.updateAImage(selectImage);
					mDB.close();
					renewView();
					Toast.makeText(PTPushActivity.this, "3x3 Mode New records!!!" + result, Toast.LENGTH_LONG).show();
					setResult(ListDragActivity.RESULT_PZ_SUCCESS);
				}
			}
			break;


		// Same rules as the 3x3 case, using the d4 fields.
		case 1:  //4x4 Mode
			if(selectImage != null) {
				if(selectImage.d4moves == 0 || selectImage.d4moves > totalMoves) {
					selectImage.d4moves = totalMoves;
					result += totalMoves + " Steps ";
					needUpdate = true;
				}
				if(selectImage.d4time == 0 || selectImage.d4time > totalTime) {
					selectImage.d4time = totalTime;
					result += totalTime + " Seconds";
					needUpdate = true;
				}
				if(needUpdate) {
					// Unlock next picture if current id is canopen
					if(selectImage.locked == CANOPEN) {
						selectImage.locked = UNLOCKED;
						AppValues appValues = (AppValues) getApplication();
						int maxCount = appValues.totalImages;
						if(selectId < maxCount -1) {
							MyDatabase mDB = new MyDatabase(PTPushActivity.this);
							mDB.updateNextCanOpen(selectId);
							mDB.close();
						}
					}

					renewView();
					//Set successful and records to local database
					MyDatabase mDB = new MyDatabase(PTPushActivity.this);
					mDB.updateAImage(selectImage);
					mDB.close();
					Toast.makeText(PTPushActivity.this, "4x4 Mode New records!!!" + result, Toast.LENGTH_LONG).show();
					setResult(ListDragActivity.RESULT_PZ_SUCCESS);
				}
			}
			break;


		// Same rules as the 3x3 case, using the d5 fields.
		case 2:  //5x5 Mode
			if(selectImage != null) {
				if(selectImage.d5moves == 0 || selectImage.d5moves > totalMoves) {
					selectImage.d5moves = totalMoves;
					result += totalMoves + " Steps ";
					needUpdate = true;
				}
				if(selectImage.d5time == 0 || selectImage.d5time > totalTime) {
					selectImage.d5time = totalTime;
					result += totalTime + " Seconds";
					needUpdate = true;
				}

				if(needUpdate) {
					//Unlock next picture if current id is canopen
					if(selectImage.locked == CANOPEN) {
						selectImage.locked = UNLOCKED;
						AppValues appValues = (AppValues) getApplication();
						int maxCount = appValues.totalImages;
						if(selectId < maxCount -1) {
							MyDatabase mDB = new MyDatabase(PTPushActivity.this);
							mDB.updateNextCanOpen(selectId);
							mDB.close();
						}
					}

					renewView();
					//Set successful and records to local database
					MyDatabase mDB = new MyDatabase(PTPushActivity.this);
					mDB.updateAImage(selectImage);
					mDB.close();
					Toast.makeText(PTPushActivity.this, "5x5 Mode New records!!!" + result, Toast.LENGTH_LONG).show();
					setResult(ListDragActivity.RESULT_PZ_SUCCESS);
				}
			}
			break;
		}
	}

	//break pic for 25 times
	public void shuffle() {
		for(int i = 0; i < BREAK_TIMES; i++) {
			breakPics();
		}
	}

	/**
	 * Saves the current picture as <selectId>.jpg in a shared folder, only if that file does not
	 * exist yet. The source is the last download held in memory when it has more than 1024 bytes,
	 * otherwise the cached .detail file copied 1 KB at a time, and FileScanner then lets the media
	 * store index the copy.
	 */
	public void download() {
		try {
			String folderDirStr = "/sdcard/totopz/" + getPackageName() + "/";
			File folderDir = new File(folderDirStr);
			if(!folderDir.exists())
				folderDir.mkdirs();
			String fileStr = folderDirStr + selectId + ".jpg";
			File file =  new File(fileStr);
			if(!file.exists()) {
				file.createNewFile();
				if(data != null && data.length > 1024) {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
					new FileScanner(this, file);
					Toast.makeText(this, "File Has saved to " + folderDirStr, Toast.LENGTH_LONG).show();
				} else {
					String savedFilePath = rootDirStr + selectId + ".detail";
					File savedFile = new File(savedFilePath);
					if(savedFile.exists()) {
						FileOutputStream fos = new FileOutputStream(file);
						FileInputStream fis = new FileInputStream(savedFile);

						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = fis.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fis.close();
						fos.close();

						new FileScanner(this, file);
						Toast.makeText(this, "File Has saved to " + folderDirStr, Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Scales the full-size picture to the screen height with its shape kept, e.g. a 960-pixel-high
	 * picture on a 480 screen by 0.5, and sets it as the wallpaper.
	 */
	public void setWallpaper() {
		if(orgBP != null) {
			int width = orgBP.getWidth();
			int height = orgBP.getHeight();
			float scale = ((float) screenHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap bitmap = Bitmap.createBitmap(orgBP, 0, 0, width, height, matrix, true);

			if(bitmap != null) {
				try {
					setWallpaper(bitmap);
					Toast.makeText(this, "Have Set Wallpaper!", Toast.LENGTH_LONG).show();
					bitmap.recycle();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * New empty boards are allocated before ResetGameTask rebuilds and shuffles the grid, so a
	 * changed grid size takes effect.
	 */
	public void reStartGame() {
		setData(); //Reset data

		totalMoves = 0;
		totalTime = 0;
		resultTimeTV.setText("00:00");
		resultMovesTV.setText("0 Steps");
		successGame = false;
		mHandler.removeMessages(MyHandler.START_COUNT_TIME);
		new ResetGameTask().execute();
	}

	/**
	 * Shows the picture in the order a solved board has it.
	 */
	public void showFullPuzzle() {
		// Show Full Puzzle Image
		if(thisBP != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PTPushActivity.this);
			View view = LayoutInflater.from(PTPushActivity.this).inflate(R.layout.alert_image, null); //from alert_image.xml
			ImageView iv = (ImageView) view.findViewById(R.id.alert_image);
			iv.setImageBitmap(thisBP);
			builder.setTitle("Point");
			builder.setView(view);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Opens only once a picture is loaded; Cancel changes nothing. Ok stores the sound setting at
	 * once and restarts the game only when the mode changed.
	 */
	public void showSettingsAlert() {
		// settings dialog
		if(thisBP != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PTPushActivity.this);
			View view = LayoutInflater.from(PTPushActivity.this).inflate(R.layout.alert_settings, null); //from alert_settings.xml
			final AppValues appValues = (AppValues) getApplication();
			final boolean orgGameSoundOn = appValues.gameSoundOn;
			final boolean backgroundSoundOn = appValues.backgroundSoundOn;
			final int orgGameMode = appValues.pushMode;

			final CheckedTextView gameSoundBox = (CheckedTextView) view.findViewById(R.id.gameSound);
			gameSoundBox.setOnClickListener(checkBoxListener);
			gameSoundBox.setChecked(orgGameSoundOn);

			final Spinner gameModeSpinner = (Spinner) view.findViewById(R.id.gameMode);
			gameModeSpinner.setSelection(orgGameMode);

			builder.setTitle("Settings");
			builder.setView(view);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					appValues.gameSoundOn = gameSoundBox.isChecked();
					gameSoundOn = appValues.gameSoundOn;		

					int oldMode = appValues.pushMode;
					appValues.pushMode = gameModeSpinner.getSelectedItemPosition();
					gameMode = appValues.pushMode;
					// The grid size has to change before reStartGame, whose setData sizes the new
					// arrays from it.
					cutXs = gameMode + 3;
					cutYs = gameMode + 3;
					if(oldMode != gameMode) {
						reStartGame();
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.create().show();
		}
	}


	/**
	 * Restart path: reuses the picture already loaded rather than fetching it again.
	 */
	class ResetGameTask extends AsyncTask<String, Integer, Boolean> {
		@Override
			protected void onPreExecute() {
				// show progress dialog
				downloadingDialog = ProgressDialog.show(PTPushActivity.this, "Download Pic", "Downloading...");
				resultLayout.setVisibility(View.GONE);
			}

		@Override
			protected Boolean doInBackground(String... params) {
				// Nothing is fetched here: it only reports whether an image is already loaded, and
				// otherwise, as after a failed load, onPostExecute falls back to DownloadTask.
				if(thisBP != null) {
					return true;
				}
				return false;
			}

		@Override
			protected void onPostExecute(Boolean result) {
				if(downloadingDialog != null && downloadingDialog.isShowing()) {
					downloadingDialog.dismiss();
				}
				if(result) {
					// initImage builds the ordered grid, shuffle scrambles it and findImageView
					// shows it; the timer's first tick comes a second later, after stopGame is
					// cleared.
					initImage(); 
					shuffle();
					findImageView();
					resultLayout.setVisibility(View.VISIBLE);
					mHandler.startCountTime();
					stopGame = false;
				} else {
					new DownloadTask().execute();
				}
				super.onPostExecute(result);
			}
	}

	/**
	 * Loads the level for selectId: reads its database row, then decodes the cached file or
	 * streams the picture from the native method. It sets the view size and offset that initImage
	 * and onTouchEvent use, and returns false to start a retry.
	 */
	class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		@Override
			protected void onPreExecute() {
				// show progress dialog
				downloadingDialog = ProgressDialog.show(PTPushActivity.this, "Download Pic", "Downloading...");
				resultLayout.setVisibility(View.GONE);
				// A level that loads is not a running game until Start shuffles it.
				stopGame = true;
			}

		@Override
			protected Boolean doInBackground(String... params) {
				File localFile = null;
				try {
					//Read record from local database
					MyDatabase mDB = new MyDatabase(PTPushActivity.this);
					// Columns 5–10 hold the d time and move records of the 3, 4 and 5 modes, and
					// columns 11–16 the s ones.
					Cursor cursor = mDB.getImageById(selectId);
					if(cursor.moveToNext()) {
						selectImage = new Image();
						selectImage.id = cursor.getInt(0); //id
						selectImage.name = cursor.getString(1); //name
						selectImage.thumb = cursor.getString(2); //thumb
						selectImage.detail = cursor.getString(3); //detail
						selectImage.locked = cursor.getInt(4); //locked
						selectImage.s3time = cursor.getInt(11);
						selectImage.s3moves = cursor.getInt(12);
						selectImage.s4time = cursor.getInt(13);
						selectImage.s4moves = cursor.getInt(14);
						selectImage.s5time = cursor.getInt(15);
						selectImage.s5moves = cursor.getInt(16);
						selectImage.d3time = cursor.getInt(5);
						selectImage.d3moves = cursor.getInt(6);
						selectImage.d4time = cursor.getInt(7);
						selectImage.d4moves = cursor.getInt(8);
						selectImage.d5time = cursor.getInt(9);
						selectImage.d5moves = cursor.getInt(10);
					}
					cursor.close();
					mDB.close();
					// No row matched selectId: there is nothing to load, and the previous level's
					// row is not taken for it.
					if(selectImage == null || selectImage.id != selectId) {
						return false;
					}
					// Reduces the detail path to a bare name, e.g. "a/b/pic12.jpg" becomes
					// "pic12", which is what the native call receives.
					String detail = selectImage.detail;
					if(detail != null) {
						int start = detail.lastIndexOf("/");
						if(start != -1) {
							detail = detail.substring(start + 1);
						}
						int end = detail.indexOf(".");
						if(end != -1) {
							detail = detail.substring(0, end);
						}

						File rootDir = new File(rootDirStr);	
						if(!rootDir.exists() && !rootDir.isDirectory()) {
							rootDir.mkdirs();
						}
						localFile = new File(rootDirStr + selectId + ".detail");
						if(localFile.exists()) {
							String filePath = rootDirStr + selectId + ".detail";
							// The bytes of an earlier download are not this picture's.
							data = null;

							//Obtain bitmap dimensions without reading the bitmap into memory
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							orgBP = BitmapFactory.decodeFile(filePath, options);

							picWidth = options.outWidth;
							picHeight = options.outHeight;
							rateWidth = ((float) screenX) / picWidth;
							rateHeight = ((float) screenY) / picHeight;

							// Example: a 300x406 area and a 600x1200 picture give rates 0.5 and
							// 0.338, so height limits: the view is 203x406 and startX is (300 -
							// 203)/2 + 10 = 58.
							if(rateWidth > rateHeight) {
								viewHeight = (int) (picHeight * rateHeight);
								viewWidth = (int) (picWidth * rateHeight);
								startY = 0;
								startX = (screenX - viewWidth) / 2 + border;
							} else {
								viewHeight = (int) (picHeight * rateWidth);
								viewWidth = (int) (picWidth * rateWidth);
								startX = 0;
								startY = 0;
							}

							//Decode bitmap with inSampleSize set
							options.inJustDecodeBounds = false;
							// Sample size is the whole number of times the picture's height
							// exceeds the view, at least 1; e.g. 1200/406 gives 2, so a 300x600
							// bitmap is decoded.
							int sampleSize = ((int) (((float) options.outHeight) / viewHeight));
							sampleSize = (sampleSize > 0 ? sampleSize : 1);
							options.inSampleSize = sampleSize;
							thisBP = BitmapFactory.decodeFile(filePath, options);
							// A second decode at full size serves the wallpaper.
							orgBP = BitmapFactory.decodeFile(filePath);
							if(thisBP != null && orgBP != null) {
								return true;
							} else {
								// A cache file that does not decode is removed so the retry
								// downloads it again.
								new File(filePath).delete();
								return false;
							}
						} else {
							// The empty file is created before the download starts; the catch
							// block below, and a download that brings nothing, delete it, so an
							// empty file is not later taken as a cached image.
							localFile.createNewFile();	
							stopDownloading = false;

							// The name here is the reduced detail name, not the level id.
							InputStream input = downloadImage(PTPushActivity.this, detail); //from native jni
							// A null stream or a length of 0 or less skips straight to deleting
							// the empty cache file.
							if(input != null && length > 0) {
								int dstLength = 0;
								byte[] buffer = new byte[1024];
								data = new byte[length];
								int bytesRead = 0;
								// Reading stops early, and the load fails, when stopDownloading is
								// set, e.g. by onStop.
								// percent is the fraction read, e.g. 51200 of 102400 bytes gives
								// 50.
								while((bytesRead = input.read(buffer)) != -1 && !stopDownloading) {
									System.arraycopy(buffer, 0, data, dstLength, bytesRead);
									dstLength += bytesRead;
									float fraction = ((float)dstLength) / length;
									percent = (int) (100 * fraction);
								}

								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								// The same sizing as the cache branch, worked from the downloaded
								// bytes.
								orgBP = BitmapFactory.decodeByteArray(data, 0, length, options);

								picWidth = options.outWidth;
								picHeight = options.outHeight;
								rateWidth = ((float) screenX) / picWidth;
								rateHeight = ((float) screenY) / picHeight;

								if(rateWidth > rateHeight) {
									viewHeight = (int) (picHeight * rateHeight);
									viewWidth = (int) (picWidth * rateHeight);
									startY = 0;
									startX = (screenX - viewWidth) / 2 + border;
								} else {
									viewHeight = (int) (picHeight * rateWidth);
									viewWidth = (int) (picWidth * rateWidth);
									startX = 0;
									startY = 0;
								}

								//Decode bitmap with inSampleSize set
								options.inJustDecodeBounds = false;
								int sampleSize = ((int) (((float) options.outHeight) / viewHeight));
								sampleSize = (sampleSize > 0 ? sampleSize : 1);
								options.inSampleSize = sampleSize;
								thisBP = BitmapFactory.decodeByteArray(data, 0, length, options);
								orgBP = BitmapFactory.decodeByteArray(data, 0, length);

								// bytesRead is -1 only when the stream was read to its end, and
								// only then is the data written to the cache file. A stopped
								// download is not kept, and the load is tried again.
								if(bytesRead == -1) {
									FileOutputStream fos = new FileOutputStream(localFile);
									fos.write(data);
									fos.close();
								} else {
									localFile.delete();
									input.close();
									return false;
								}
								input.close();
								return true;
							}
							localFile.delete();
							if(input != null) input.close();
						}
					}
				} catch(Exception e) {
					if(localFile != null) localFile.delete();
					e.printStackTrace();
				}
				return false;
			}

		@Override  
			protected void onPostExecute(Boolean result) {
				if(downloadingDialog != null && downloadingDialog.isShowing()) {
					downloadingDialog.dismiss();
				}
				// On success the ordered picture is shown and the buttons match the new row; the
				// game stays stopped until Start.
				if(result) {
					retryCount = 0;
					resultLayout.setVisibility(View.VISIBLE);
					initImage(); 
					findImageView();
					renewView();
				} else {
					// Up to 3 retries follow a failure, so a level gets 4 tries in all before the
					// network message shows.
					if(retryCount < 3) {
						retryCount++;
						new DownloadTask().execute();
					} else {
						Toast.makeText(PTPushActivity.this, "Need network support.", Toast.LENGTH_LONG).show();
						retryCount = 0;
					}
				}
				super.onPostExecute(result);
			}
	}

	/**
	 * Runs on the main thread and keeps the timer going by sending itself a delayed message each
	 * second.
	 */
	class MyHandler extends Handler {
		static final int SHOW_DOWNLOAD_PROGRESS = 0x01;
		static final int START_COUNT_TIME = 0x02;

		boolean startDownloading = false;

		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SHOW_DOWNLOAD_PROGRESS:
				startDownloading = true;
				// Shows the progress number only during a running download and only when a
				// downloading view exists.
				if(percent < 100 && !stopDownloading && downloadingView != null) {
					TextView progressTxt = (TextView) downloadingView.findViewById(R.id.progress_txt);
					if(progressTxt != null) {
						progressTxt.setText("" + percent);
					}
				}
				break;

			// Each tick adds one second and shows minutes and seconds with two digits, e.g. 75
			// seconds as "01:15", then schedules the next tick; once stopGame is set the chain
			// ends.
			case START_COUNT_TIME:
				if(!stopGame) {
					totalTime++;                      //Count total seconds
					int minute = totalTime / 60;
					int second = totalTime % 60;
					String minuteStr = "";
					if(minute < 10) {
						minuteStr = "0" + Integer.toString(minute);
					} else {
						minuteStr = Integer.toString(minute);
					}
					String secondStr = "";
					if(second < 10) {
						secondStr = "0" + Integer.toString(second);
					} else {
						secondStr = Integer.toString(second);
					}
					resultTimeTV.setText(minuteStr + ":" + secondStr);
					startCountTime();
				}
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
		/**
		 * removeMessages(START_COUNT_TIME) cancels the tick this schedules.
		 */
		public void startCountTime() {
			sendEmptyMessageDelayed(START_COUNT_TIME, 1000);
		}
	}

	/**
	 * Connects to the media scanner, scans one file once connected and disconnects when the scan
	 * finishes.
	 */
	class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public FileScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}
	}
}
