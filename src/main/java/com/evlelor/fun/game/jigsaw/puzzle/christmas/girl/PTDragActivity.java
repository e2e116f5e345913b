/*
 * Runs one level of a drag-to-swap jigsaw: a background task reads the level's row and gets its
 * picture from a local cache file or by fetching and caching it, then fits it to the play area.
 * The picture is then cut into a square grid of image views, which the Start button shuffles.
 * Touch events pick up a piece, drag it and drop it on another slot, swapping the two bitmaps and
 * counting a step while a handler ticks a one-second clock. When the piece order again matches the
 * order saved before shuffling, best steps and seconds are stored and the level's lock state can
 * change. A load must finish and build the grid before shuffling, touch handling or the picture
 * buttons have anything to act on.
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
import java.util.Random;

/**
 * The fields are shared without locking by the UI thread, the handler and the DownloadTask
 * background step, which fills selectImage, the bitmaps and the view geometry before onPostExecute
 * reads them on the UI thread.
 */
public class PTDragActivity extends BaseActivity{

	/**
	 * Bytes of this level's picture when it was downloaded, null when it came from the cache;
	 * download() saves them.
	 */
	byte[] data;
	/**
	 * Plays the two effects loaded in initSounds and is released in onDestroy.
	 */
	SoundPool soundPool;
	/**
	 * Maps the game's sound keys to SoundPool ids: key 1 is the slide sound played on each swap
	 * and key 2 the success sound; playSound looks keys up here.
	 */
	HashMap<Integer, Integer> soundPoolMap;

	ImageView btnHome, btnStart, btnKey, btnDownload, btnWallpaper, btnPtNext, btnPtPrev, btnSettings, ivStatus, btnRandom;
	TextView txtWallpaper, txtDownload, txtStatus, txtRandom;
	TextView progressTxt, resultTimeTV, resultMovesTV;
	/**
	 * Play-area-to-picture ratios from the latest load; the smaller one sets the fitted view size.
	 */
	float rateWidth, rateHeight;
	ProgressDialog downloadingDialog;
	LinearLayout resultLayout;
	ProgressBar imageProgress;
	View downloadingView;
	AbsoluteLayout mainLayout;
	
	Image selectImage, nextImage;

    /**
     * selectId is the level on screen, taken from the "selectid" extra and changed by the next,
     * previous and random buttons; nextId moves along with it.
     */
    int selectId=0, nextId=0;
	int screenWidth = 320, screenHeight = 480;
	/**
	 * screenX/screenY are the play area inside the bars and borders, viewWidth/viewHeight the
	 * fitted picture, eachWidth/eachHeight one cell, startX/startY the grid's top-left offset, and
	 * beforeClickX/Y where the held piece sat before the drag; these numbers are defaults until
	 * initData and a load replace them.
	 */
	int screenX = 320, screenY = 480, viewWidth = 320, viewHeight = 480,
			eachWidth = 106, eachHeight = 160, startX = 0, startY = 0,
			beforeClickX = 0, beforeClickY = 0;
	/**
	 * gameMode 0, 1 or 2 picks a 3x3, 4x4 or 5x5 grid; cutXs and cutYs are set together to
	 * gameMode + 3 in initData and in the settings dialog.
	 */
	int gameMode = 1, cutXs = 4, cutYs = 4;
	/**
	 * Slot index of the piece being dragged, counted row by row as cutXs * row + column; -1 while
	 * nothing is held.
	 */
	int clickIndex = -1;
	/**
	 * orgBP is the full-size decode used for the wallpaper; thisBP is the sampled decode that
	 * initImage rescales to the view and cuts into pieces.
	 */
	Bitmap orgBP = null, thisBP = null;
	/**
	 * cutBPs holds the piece bitmap shown in each slot right now; resultBPS holds the same pieces
	 * in solved order, captured before any shuffle.
	 */
	ArrayList<Bitmap> cutBPs = new ArrayList<Bitmap>(),
			resultBPS = new ArrayList<Bitmap>();
	/**
	 * Slot views and their layout params, index-aligned with cutBPs; each paramss entry is the
	 * same object that was set on the view at that index.
	 */
	ArrayList<ImageView> iVs = new ArrayList<ImageView>();
	ArrayList<AbsoluteLayout.LayoutParams> paramss = new ArrayList<AbsoluteLayout.LayoutParams>();
	/**
	 * stopDownloading ends the download copy loop; stopGame stops the clock and blocks the success
	 * check; successGame stops touch handling once solved; needUpdate marks that a best score
	 * changed.
	 */
	boolean stopDownloading = true, stopGame = true, successGame = false,
			needUpdate = false;
	/**
	 * percent is download progress from 0 to 100; totalMoves and totalTime in seconds are the
	 * current score; retryCount counts automatic reloads after a failed load.
	 */
	int percent = 0, totalMoves = 0, totalTime = 0, retryCount = 0;
	boolean gameSoundOn = true;
	/**
	 * length must be positive before a download is copied, and it sizes the byte array that the
	 * stream fills.
	 */
	int picWidth, picHeight, length = -1;
	/**
	 * Cache folder for pictures, holding one file per level named by its id with a .detail suffix.
	 */
	String rootDirStr;
	
    /**
     * Lock states compared with selectImage.locked: only UNLOCKED enables download, wallpaper and
     * next, and a CANOPEN level becomes UNLOCKED on its first recorded solve.
     */
    public static final int LOCKED = 0, UNLOCKED = 1, CANOPEN = 2;

	/**
	 * Created during activity construction, so its messages run on the UI thread's looper and may
	 * touch views.
	 */
	MyHandler mHandler = new MyHandler();

	class MyHandler extends Handler {
		/**
		 * SHOW_DOWNLOAD_PROGRESS copies percent into the progress text; START_COUNT_TIME is one
		 * tick of the game clock.
		 */
		static final int SHOW_DOWNLOAD_PROGRESS = 1, START_COUNT_TIME = 2;
		boolean startDownloading = false;

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_DOWNLOAD_PROGRESS:// show download progress
				startDownloading = true;
				// Progress is written only while a download runs and is below 100 percent, and
				// only if a progress view is attached.
				if (percent < 100 && !stopDownloading) {
					if (downloadingView != null) {
						TextView progressTxt = (TextView) downloadingView
								.findViewById(R.id.progress_txt);
						if (progressTxt != null) {
							progressTxt.setText("" + percent);
						}
					}
				}
				break;
			case START_COUNT_TIME:
				// Each tick posts the next one a second later, so the clock is a chain of delayed
				// messages that ends once stopGame is set or the pending message is removed.
				if (!stopGame) {
					totalTime++;

					// Formats seconds as mm:ss with each part padded to two digits: 125 seconds
					// gives minute 2 and second 5, shown as 02:05.
					int minute = totalTime / 60, second = totalTime % 60;
					String minuteStr, secondStr;
					if (minute < 10) {
						minuteStr = "0" + Integer.toString(minute);
					} else {
						minuteStr = Integer.toString(minute);
					}
					if (second < 10) {
						secondStr = "0" + Integer.toString(second);
					} else {
						secondStr = Integer.toString(second);
					}
					resultTimeTV.setText(minuteStr + ":" + secondStr);
					startCountTime();
				}
				break;
			}
			super.handleMessage(msg);
		}
		
		/**
		 * A second chain started while one is pending would make the clock advance twice a second,
		 * which is why restarts and level changes remove pending ticks before starting again.
		 */
		public void startCountTime(){
			sendEmptyMessageDelayed(START_COUNT_TIME, 1000);
		}
	}

	/**
	 * Loads level selectId: reads its row, decodes the picture from the cache file or fetches,
	 * caches and decodes it, and computes the fitted geometry; on success the UI thread builds the
	 * grid in solved order.
	 */
	class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			// The dialog covers the screen during the load and is dismissed in onPostExecute
			// whatever the result.
			downloadingDialog = ProgressDialog.show(PTDragActivity.this,
					"Download Pic", "Downloading...");
			resultLayout.setVisibility(View.GONE);
			// A level that loads is not a running game until Start shuffles it.
			stopGame = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			File localFile = null;
			try {
				MyDatabase mDB = new MyDatabase(PTDragActivity.this);

				// Columns 0 to 4 hold id, name, thumb, detail and lock state; columns 5 to 10 the
				// d* time and move pairs and 11 to 16 the s* pairs for 3, 4 and 5 cells, read
				// below by index.
				Cursor cursor = mDB.getImageById(selectId);

				if (cursor.moveToNext()) {
					selectImage = new Image();
					selectImage.id = cursor.getInt(0);
					selectImage.name = cursor.getString(1);
					selectImage.thumb = cursor.getString(2);
					selectImage.detail = cursor.getString(3);
					selectImage.locked = cursor.getInt(4);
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

				// No row matched selectId: there is nothing to load, and the previous level's row
				// is not taken for it.
				if (selectImage == null || selectImage.id != selectId) {
					return false;
				}
				// detail is cut down to the part after the last slash and before the first dot,
				// and that name is what downloadImage gets: "pics/12.a.jpg" becomes "12".
				String detail = selectImage.detail;

				if (detail != null) {
					int start = detail.lastIndexOf("/");
					if (start != -1) {
						detail = detail.substring(start + 1);
					}
					int end = detail.indexOf(".");
					if (end != -1) {
						detail = detail.substring(0, end);
					}
					// The cache folder is created on demand; mkdirs also creates missing parent
					// folders.
					File rootDir = new File(rootDirStr);
					if (!rootDir.exists()) {
						rootDir.mkdirs();
					}

					// The cache file is keyed by the level id, not by the picture's name.
					localFile = new File(rootDirStr + selectId + ".detail");
					if (localFile.exists()) {
						// local exist; the bytes of an earlier download are not this picture's
						data = null;
						String filePath = rootDirStr + selectId + ".detail";
						BitmapFactory.Options options = new BitmapFactory.Options();
						// With inJustDecodeBounds set, this decode only reads the picture's size
						// and allocates no pixels.
						options.inJustDecodeBounds = true;
						orgBP = BitmapFactory.decodeFile(filePath, options);
						picWidth = options.outWidth;
						picHeight = options.outHeight;

						// Example with a 300x406 play area and a 600x800 picture: rateWidth 0.5 is
						// below rateHeight of about 0.51, so width limits and the view is 300x400
						// at 0,0; a wider picture takes the first branch and is centred
						// horizontally, with border added to startX.
						rateWidth = (float) screenX / picWidth;
						rateHeight = (float) screenY / picHeight;

						if (rateWidth > rateHeight) {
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

						options.inJustDecodeBounds = false;

						// The sample size is the integer ratio of picture height to view height,
						// 800 / 400 = 2 in the example, so the decode is about half size; ratios
						// below 1 are raised to 1.
						int sampleSize = (int) ((float) options.outHeight
								/ viewHeight);
						if (sampleSize <= 0) {
							sampleSize = 1;
						}
						options.inSampleSize = sampleSize;
						thisBP = BitmapFactory.decodeFile(filePath, options);
						// A second decode without sampling keeps the full picture for the
						// wallpaper.
						orgBP = BitmapFactory.decodeFile(filePath);

						// A cache file that no longer decodes is deleted so that the retry
						// downloads it again.
						if (thisBP == null || orgBP == null) {
							File delFile = new File(filePath);
							delFile.delete();
							return false;
						} else {
							return true;
						}
					} else {
						// The empty file is created before fetching, and each failure path below
						// deletes it, so a failed fetch leaves no file to be read as cached later.
						localFile.createNewFile();
						// Cleared here so the loop below runs; onStop sets it again.
						stopDownloading = false;
						InputStream is = downloadImage(PTDragActivity.this,
								detail);
						// The copy runs only when a stream came back and length is positive;
						// otherwise control falls through to deleting the file.
						if (is != null && length > 0) {
							int srcPos = 0;
							byte[] buffer = new byte[1024];
							data = new byte[length];
							int k = -1;
							// stopDownloading is set by onStop, which ends the copy early and fails
							// the load. If the stream sends more than length bytes, arraycopy
							// throws and the catch below deletes the cache file.
							while ((k = is.read(buffer)) != -1
									&& !stopDownloading) {
								System.arraycopy(buffer, 0, data, srcPos, k);
								srcPos += k;
								float pcent = (float) srcPos / (float) length;
								percent = (int) (pcent * 100);
							}
							// The same bounds, fit and sampling steps as the cached branch, run on
							// the downloaded bytes.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							orgBP = BitmapFactory.decodeByteArray(data, 0,
									length, options);
							picWidth = options.outWidth;
							picHeight = options.outHeight;

							rateWidth = (float) screenX / picWidth;
							rateHeight = (float) screenY / picHeight;

							if (rateWidth > rateHeight) {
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

							options.inJustDecodeBounds = false;

							int sampleSize = (int) ((float) options.outHeight
									/ viewHeight);
							if (sampleSize <= 0) {
								sampleSize = 1;
							}
							options.inSampleSize = sampleSize;
							thisBP = BitmapFactory.decodeByteArray(data, 0,
									length, options);
							orgBP = BitmapFactory.decodeByteArray(data, 0,
									length);
							// keep the file only when the stream was read to the end
							if (k == -1) {

								FileOutputStream fos = new FileOutputStream(
										localFile);
								fos.write(data);
								fos.close();
							} else {

								// A copy cut short is not kept, and the load fails so that it is
								// tried again.
								localFile.delete();
								is.close();
								return false;
							}
							is.close();
							return true;
						}
						// Nothing came: the empty cache file goes, so the next try downloads.
						localFile.delete();
						if (is != null) {
							is.close();
						}
					}
				}
			} catch (Exception e) {
				if (localFile != null) {
					localFile.delete();
				}
				e.printStackTrace();
				return false;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (downloadingDialog != null && downloadingDialog.isShowing()) {
				downloadingDialog.dismiss();
			}
			// Success resets the retry count, shows the score bar and builds the grid in solved
			// order; the game itself starts only when Start shuffles it.
			if (result) {
				retryCount = 0;
				resultLayout.setVisibility(View.VISIBLE);
				initImage();
				findImageView();
				renewView();
			} else {
				// A failed load starts itself again up to three times, four attempts in all,
				// before showing the network message and resetting the count.
				if (retryCount < 3) {
					retryCount++;
					new DownloadTask().execute();
				} else {
					Toast.makeText(PTDragActivity.this,
							"Need network support.", Toast.LENGTH_LONG).show();
					retryCount = 0;
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Starts a new game on the picture already in memory by rebuilding the grid, shuffling it and
	 * starting the clock.
	 */
	class ResetGameTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			downloadingDialog = ProgressDialog.show(PTDragActivity.this,
					"Download Pic", "Downloading...");
			resultLayout.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Nothing is downloaded here: this succeeds only while the scaled picture is in memory.
			// Without one, as after a failed load, the picture is loaded again.
			if (thisBP != null) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (downloadingDialog != null && downloadingDialog.isShowing()) {
				downloadingDialog.dismiss();
			}
			if (result) {
				// initImage rebuilds the pieces for the current cutXs and cutYs, so a mode change
				// from settings takes effect here, and resultBPS is captured before shuffle
				// reorders cutBPs.
				initImage();
				shuffle();
				findImageView();
				resultLayout.setVisibility(View.VISIBLE);
				// stopGame is cleared right after the first tick is posted; that tick fires a
				// second later and finds it false.
				mHandler.startCountTime();
				stopGame = false;
			} else {
				// Falls back to a full load, which ends with the grid unshuffled and the game
				// stopped.
				new DownloadTask().execute();
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fullScreen();
		setContentView(R.layout.pt_activity);

		initData();
		initViews();
		initOtherAD(this);
			
		new DownloadTask().execute();
	}

	@Override
	public void onStop() {

		// Stops both the download loop and the clock chain; onStart starts the clock again while
		// a game runs.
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

	public void onStart() {
		super.onStart();
		// Resumes the clock chain that onStop removed, only for a game in progress.
		if (!stopGame) {
			mHandler.startCountTime();
		}
	}

	protected void onDestroy() {
		// The bitmaps and sounds are released once the screen is gone.
		if(thisBP!=null){
			thisBP.recycle();
			thisBP = null;
		}
		if(orgBP!=null){
			orgBP.recycle();
			orgBP = null;
		}
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * On a 320x480 screen the play area becomes 320 - 2*10 = 300 wide and 480 - 2*32 - 10 = 406
	 * tall; missing intent extras leave selectId at 0.
	 */
	public void initData() {
		rootDirStr = "/sdcard/pz/local/" + getPackageName() + "/";
        AppValues appValues = (AppValues)getApplication();
        gameSoundOn = appValues.gameSoundOn;
        gameMode = appValues.slideMode;
        cutXs = gameMode+3;
        cutYs = gameMode+3;
		getScreenInfo();

		screenX = screenWidth - 2 * border;
		screenY = screenHeight - 2 * barHeight - border;

		Intent intent = getIntent();
		if (intent != null) {
			selectId = intent.getIntExtra("selectid", 0);
			nextId = intent.getIntExtra("nextid", 0);
		}
		initSounds();
	}

	public void initSounds() {
		// Up to four sounds can play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, soundPool.load(this, R.raw.slide, 1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.success, 2));
	}

	/**
	 * Plays a key from soundPoolMap at the music stream's current volume fraction, so 6 of 15
	 * gives 0.4 on both channels; does nothing while game sounds are off.
	 */
	public void playSound(int sound) {
		if (gameSoundOn) {
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;

			soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		}
	}

	/**
	 * Binds views and click handlers, then runs renewView so the buttons reflect selectId before
	 * any row has loaded.
	 */
	public void initViews() {

		mainLayout = (AbsoluteLayout) findViewById(R.id.mainLayout);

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

		txtWallpaper = (TextView) findViewById(R.id.txt_wallpaper);
		txtDownload = (TextView) findViewById(R.id.txt_download);
		txtRandom = (TextView) findViewById(R.id.txt_random);
		txtStatus = (TextView) findViewById(R.id.txt_status);

        mmAdLayout = (RelativeLayout)findViewById(R.id.mmAdLayout);
        imAdLayout = (RelativeLayout)findViewById(R.id.imAdLayout);
        amazonAdLayout = (RelativeLayout)findViewById(R.id.amazonAdLayout);
        facebookAdLayout = (RelativeLayout)findViewById(R.id.facebookAdLayout);
        adLayout = (LinearLayout)findViewById(R.id.adLayout);
        renewView();
	}

	/**
	 * Sets the buttons from the loaded row's lock state and from selectId; with no row yet, only
	 * the previous button is updated, and it is enabled only above level 1.
	 */
	public void renewView() {
		if (selectImage != null) {
			if (selectImage.locked == UNLOCKED) {
				btnDownload.setClickable(true);
				btnDownload.setBackgroundResource(R.drawable.btn_download);
				txtDownload.setTextColor(0xFFFFFFFF);

				btnWallpaper.setClickable(true);
				btnWallpaper.setBackgroundResource(R.drawable.btn_wallpaper);
				txtWallpaper.setTextColor(0xFFFFFFFF);

				txtStatus.setText(R.string.status_unlocked);
				btnPtNext.setClickable(true);
				btnPtNext.setBackgroundResource(R.drawable.btn_pagedown);
				ivStatus.setImageResource(R.drawable.status_unlocked);

			} else {
				btnDownload.setClickable(false);
				btnDownload.setBackgroundResource(R.drawable.btn_download_c);
				txtDownload.setTextColor(0xFFA8A8A8);
				btnWallpaper.setClickable(false);
				btnWallpaper.setBackgroundResource(R.drawable.btn_wallpaper_c);
				txtWallpaper.setTextColor(0xFFA8A8A8);
				txtStatus.setText(R.string.status_locked);
				btnPtNext.setClickable(false);
				btnPtNext.setBackgroundResource(R.drawable.btn_pagedown_c);
				ivStatus.setImageResource(R.drawable.status_canopen);

			}
			// Random is disabled only on level 1 while that level is still CANOPEN; in every other
			// case it is enabled.
			if(selectId==1 && selectImage.locked==CANOPEN){
				btnRandom.setClickable(false);
				btnRandom.setBackgroundResource(R.drawable.btn_random_c);
				txtRandom.setTextColor(0xFFA8A8A8);
			}else{
				btnRandom.setClickable(true);
				btnRandom.setBackgroundResource(R.drawable.btn_random);
				txtRandom.setTextColor(0xFFFFFFFF);
			}

		}
		if (selectId > 1) {
			btnPtPrev.setClickable(true);
			btnPtPrev.setBackgroundResource(R.drawable.btn_pageup);
		} else {
			btnPtPrev.setClickable(false);
			btnPtPrev.setBackgroundResource(R.drawable.btn_pageup_c);
		}

	}

	/**
	 * Jumps to a level id chosen by the database, then resets the score and clock before loading
	 * it.
	 */
	public void randomLevel(){
		MyDatabase mDB = new MyDatabase(this);
		selectId = mDB.getRandomLevelId();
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
	 * Moves one level on, which the button allows only for an UNLOCKED level; the score and any
	 * pending clock tick are cleared so the next game starts from zero.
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

	/**
	 * Moves one level back; the button calling this is clickable only when selectId is above 1.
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

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Routes each button by view id to its action.
			switch (v.getId()) {
			case R.id.btn_home:
			    finish();
				break;
			case R.id.btn_ptPrev:
				prevLevel();
				break;
			case R.id.btn_ptNext:
				nextLevel();
				break;
			case R.id.btn_start:
				reStartGame();
				break;
			case R.id.btn_settings:
				showSettingsAlert();
				break;
			case R.id.btn_wallpaper:
				setWallpaper();
				break;
			case R.id.btn_download:
				download();
				break;
			case R.id.btn_key:
				showFullPuzzle();
				break;
                case R.id.btn_random:
				    randomLevel();
                break;
			}
		}

	};

	/**
	 * Reads the display size; density stays 1, so the values are the raw pixel counts.
	 */
	void getScreenInfo() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		float density = 1;

		screenWidth = Math.round(outMetrics.widthPixels * density);
		screenHeight = Math.round(outMetrics.heightPixels * density);
	}

	void fullScreen() {
		noStatus();
		noTitle();
	}

	void noStatus() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	void noTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Scales thisBP by the smaller play-area ratio to match the view size from the load, then
	 * clears the layout and lists and builds one view and one piece per cell, row by row; a
	 * 300x400 view in a 4x4 grid gives 75x100 cells, and pixels left over by the division belong
	 * to no piece.
	 */
	public void initImage() {
		if (thisBP != null) {
			picWidth = thisBP.getWidth();
			picHeight = thisBP.getHeight();

			float rateWidth2 = (float) screenX / picWidth, rateHeight2 = (float) screenY
					/ picHeight;
			if (rateWidth2 > rateHeight2) {
				Matrix m = new Matrix();
				m.postScale(rateHeight2, rateHeight2);
				thisBP = Bitmap.createBitmap(thisBP, 0, 0, picWidth, picHeight,
						m, true);
			} else {
				Matrix m = new Matrix();
				m.postScale(rateWidth2, rateWidth2);
				thisBP = Bitmap.createBitmap(thisBP, 0, 0, picWidth, picHeight,
						m, true);
			}

			AbsoluteLayout.LayoutParams abParams;

			eachWidth = viewWidth / cutXs;
			eachHeight = viewHeight / cutYs;

			mainLayout.removeAllViews();
			iVs.clear();
			paramss.clear();
			cutBPs.clear();

			int toX, toY;

			for (int y = 0; y < cutYs; y++) {
				if (y == cutYs - 1) {
					toY = eachHeight;
				} else {
					toY = eachHeight;
				}
				for (int x = 0; x < cutXs; x++) {
					if (x == cutXs - 1) {
						toX = eachWidth;
					} else {
						toX = eachWidth;
					}

					ImageView iV = new ImageView(this);

					// Each slot sits at the grid offset plus its column and row times the cell
					// size, while its piece is cut from the same cell of the scaled bitmap,
					// counted from 0,0.
					abParams = new AbsoluteLayout.LayoutParams(toX, toY, startX
							+ (eachWidth * x), startY + eachHeight * y);

					iV.setLayoutParams(abParams);

					iV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

					Bitmap bp = Bitmap.createBitmap(thisBP, eachWidth * x,
							eachHeight * y, toX, toY);

					mainLayout.addView(iV);

					paramss.add(abParams);
					iVs.add(iV);

					cutBPs.add(bp);
				}
			}

			// The clone is a new list holding the same Bitmap objects, so later shuffles and swaps
			// in cutBPs leave this solved order unchanged.
			resultBPS = (ArrayList<Bitmap>) cutBPs.clone();

		}
	}

	/**
	 * Redraws every slot from cutBPs; it is called after each rearrangement, since a drop returns
	 * each view to its own slot.
	 */
	public void findImageView() {
		for (int i = 0; i < iVs.size(); i++) {
			ImageView iV = iVs.get(i);
			Bitmap bp = cutBPs.get(i);
			if (iV != null && bp != null) {
				iV.setImageBitmap(bp);
			}
		}
	}

	/**
	 * Performs total squared random swaps, 16 x 16 = 256 for a 4x4 grid, each exchanging slot j
	 * with a random slot; a swap may pick the same slot, and the result can by chance still be in
	 * solved order.
	 */
	public void shuffle() {
		Random ran = new Random();
		int total = cutXs * cutYs;
		for (int i = 0; i < total; i++) {
			for (int j = 0; j < total; j++) {
				int num = ran.nextInt(total);

				swap(cutBPs, j, num);
			}
		}
		successGame = false;
	}

	/**
	 * Exchanges the two entries only when the list exists and both indexes are below its size.
	 */
	public static void swap(ArrayList<Bitmap> cutBPs, int index1, int index2) {

		if (cutBPs != null && index1 < cutBPs.size() && index2 < cutBPs.size()) {
			Bitmap bp1 = cutBPs.get(index1);
			Bitmap bp2 = cutBPs.get(index2);
			cutBPs.set(index1, bp2);
			cutBPs.set(index2, bp1);
		}
	}

	/**
	 * Touch points are moved into play-area coordinates by removing the left border and the top
	 * bar plus border, and the cell is floor((x - startX) / eachWidth): with startX 0 and
	 * eachWidth 75, a touch at x 175 becomes 165, which is column 2.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		if (!successGame) {
			float x = e.getX() - border;
			float y = e.getY() - barHeight - border;

			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// A piece is picked up only when none is held; a touch outside the grid matches no
				// row or column and leaves clickIndex at -1.
				if (clickIndex < 0) {

					int rowX = (int) Math.floor((x - startX) / eachWidth), rowY = (int) Math.floor((y - startY) / eachHeight);

					for (int yy = 0; yy < cutYs; yy++) {
						if (rowY == yy) {
							for (int xx = 0; xx < cutXs; xx++) {
								if (rowX == xx) {
									clickIndex = cutXs * yy + xx;

									if (clickIndex >= 0
											&& clickIndex < iVs.size()) {
										ImageView iV = iVs.get(clickIndex);
										if (iV != null) {
											AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) iV
													.getLayoutParams();
											// The slot's position is saved here because dragging
											// changes the params object in place.
											beforeClickX = params.x;
											beforeClickY = params.y;
										}

									}
									break;
								}
							}
							break;
						}
					}

				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (clickIndex >= 0 && clickIndex < iVs.size()) {

					ImageView moveIV = iVs.get(clickIndex);
					AbsoluteLayout.LayoutParams moveParams = (AbsoluteLayout.LayoutParams) moveIV
							.getLayoutParams();
					// The held piece follows the finger, centred on it, and is drawn above the
					// others.
					moveParams.x = (int) (x - eachWidth / 2);
					moveParams.y = (int) (y - eachHeight / 2);
					moveIV.bringToFront();
					moveIV.setLayoutParams(moveParams);

				}
				break;
			case MotionEvent.ACTION_UP:
				// The drop cell is found the same way and stays -1 outside the grid.
				int rowX = (int) Math.floor((x - startX) / eachWidth), rowY = (int) Math.floor((y - startY) / eachHeight);
				int changeIndex = -1;

				for (int yy = 0; yy < cutYs; yy++) {
					if (rowY == yy) {
						for (int xx = 0; xx < cutXs; xx++) {
							if (rowX == xx) {
								changeIndex = cutXs * yy + xx;
								break;
							}
						}
						break;
					}
				}

				// A drop outside the grid or on its own slot puts the view back and changes
				// nothing; params is the same object as the view's, so restoring x and y returns
				// it to its slot.
				if (changeIndex < 0 || changeIndex >= cutBPs.size()
						|| clickIndex == changeIndex) {
					if (clickIndex >= 0 && clickIndex < iVs.size()) {
						ImageView iV = iVs.get(clickIndex);
						AbsoluteLayout.LayoutParams params = paramss
								.get(clickIndex);
						params.x = beforeClickX;
						params.y = beforeClickY;
						iV.setLayoutParams(params);
						findImageView();
					}
				} else {

					// A valid drop exchanges the two slots' bitmaps, sends the dragged view back
					// to its own slot and redraws, so only the pictures change places; each such
					// drop counts one step and plays the slide sound.
					if (clickIndex >= 0 && clickIndex < cutBPs.size()) {
						Bitmap clickBP = cutBPs.get(clickIndex);
						Bitmap changeBP = cutBPs.get(changeIndex);
						cutBPs.set(clickIndex, changeBP);

						ImageView iV = iVs.get(clickIndex);
						AbsoluteLayout.LayoutParams params = paramss
								.get(clickIndex);
						params.x = beforeClickX;
						params.y = beforeClickY;
						iV.setLayoutParams(params);

						cutBPs.set(changeIndex, clickBP);

						findImageView();

						totalMoves++;
						resultMovesTV.setText(totalMoves + " Steps");
						playSound(1);

						// Pieces are only ever swapped, never recreated, so the puzzle is solved
						// exactly when every slot holds the same Bitmap object it held before
						// shuffling. Only a started game counts.
						if (!stopGame && cutBPs.equals(resultBPS)) {
							gameSuccessful();
						}
					}
				}
				clickIndex = -1;
				break;
			}

		}

		return super.onTouchEvent(e);
	}

	/**
	 * Stops the clock and input, then compares the score with the stored bests for the current
	 * mode, where a stored 0 means no record yet; with a best of 40 steps and a solve in 35, the
	 * steps are replaced and reported. The row is saved, the lock updated and a success result set
	 * only when a best changed.
	 */
	public void gameSuccessful() {
		stopGame = true;
		successGame = true;
		needUpdate = false;
		playSound(2);
		String result = "";
		switch (gameMode) {
		case 0:

			if (selectImage != null) {
				if (selectImage.s3moves == 0
						|| selectImage.s3moves > totalMoves) {
					selectImage.s3moves = totalMoves;
					result = result + totalMoves + " Steps ";
					needUpdate = true;
				}
				if (selectImage.s3time == 0 || selectImage.s3time > totalTime) {
					selectImage.s3time = totalTime;
					result = result + totalTime + " Seconds";
					needUpdate = true;
				}
				
				if (needUpdate) {
					// The first record on a CANOPEN level unlocks it, and updateNextCanOpen is
					// called for this id unless selectId is at or past totalImages - 1.
					if(selectImage.locked==CANOPEN){
						selectImage.locked = UNLOCKED;

                        AppValues appValues = (AppValues)getApplication();
                        int maxCount = appValues.totalImages;

                        if(selectId<maxCount-1){
                            MyDatabase mDB=new MyDatabase(this);
                            mDB.updateNextCanOpen(selectId);
                            mDB.close();
                        }
					}
					MyDatabase mDB = new MyDatabase(this);
					mDB.updateAImage(selectImage);
					mDB.close();
					renewView();
					Toast.makeText(PTDragActivity.this,
							"3x3 Mode New records!!!" + result,
							Toast.LENGTH_LONG).show();
					// Tells the activity that started this one that a level was solved with a new
					// record.
					setResult(ListDragActivity.RESULT_PZ_SUCCESS);
				}
			}
			break;
		// 4x4 mode follows the same steps using the s4 fields.
		case 1:
			if (selectImage != null) {
				if (selectImage.s4moves == 0
						|| selectImage.s4moves > totalMoves) {
					result = result + totalMoves + " Steps ";
					selectImage.s4moves = totalMoves;
					needUpdate = true;
				}
				if (selectImage.s4time == 0 || selectImage.s4time > totalTime) {
					selectImage.s4time = totalTime;
					result = result + totalTime + " Seconds";
					needUpdate = true;
				}
				if (needUpdate) {
					if(selectImage.locked==CANOPEN){
						selectImage.locked = UNLOCKED;

                        AppValues appValues = (AppValues)getApplication();
                        int maxCount = appValues.totalImages;

                        if(selectId<maxCount-1){
                            MyDatabase mDB=new MyDatabase(this);
                            mDB.updateNextCanOpen(selectId);
                            mDB.close();
                        }
					}
                    renewView();
					MyDatabase mDB = new MyDatabase(this);
					mDB.updateAImage(selectImage);
					mDB.close();
					Toast.makeText(PTDragActivity.this,
							"4x4 Mode New records!!!" + result,
							Toast.LENGTH_LONG).show();
					setResult(ListDragActivity.RESULT_PZ_SUCCESS);
				}
			}
			break;
		// 5x5 mode follows the same steps using the s5 fields.
		case 2:
			if (selectImage != null) {
				if (selectImage.s5moves == 0
						|| selectImage.s5moves > totalMoves) {
					selectImage.s5moves = totalMoves;
					result = result + totalMoves + " Steps ";
					needUpdate = true;
				}
				if (selectImage.s5time == 0 || selectImage.s5time > totalTime) {
					result = result + totalTime + " Seconds";
					selectImage.s5time = totalTime;
					needUpdate = true;
				}
				if (needUpdate) {
					if(selectImage.locked==CANOPEN){
						selectImage.locked = UNLOCKED;

                        AppValues appValues = (AppValues)getApplication();
                        int maxCount = appValues.totalImages;

                        if(selectId<maxCount-1){
                            MyDatabase mDB=new MyDatabase(this);
                            mDB.updateNextCanOpen(selectId);
                            mDB.close();
                        }
					}

                    renewView();
					MyDatabase mDB = new MyDatabase(this);
					mDB.updateAImage(selectImage);
					mDB.close();
					Toast.makeText(PTDragActivity.this,
							"5x5 Mode New records!!!" + result,
							Toast.LENGTH_LONG).show();
					setResult(ListDragActivity.RESULT_PZ_SUCCESS);
				}
			}
			break;
		}
	}

	// lays out an empty grid of image views fitted into the screen area
	public void initIVs() {
		int thisBPWidth = thisBP.getWidth();
		int thisBPHeight = thisBP.getHeight();
		float rateWidth = (float) screenX / thisBPWidth, rateHeight = (float) screenY
				/ thisBPHeight;
		int totalHeight, totalWidth, startY, startX;
		if (rateWidth > rateHeight) {
			totalHeight = screenY;
			totalWidth = (int) (thisBPWidth * rateHeight);
			startX = (screenX - totalWidth) / 2;
			startY = 0;
		} else {
			totalWidth = screenX;
			totalHeight = (int) (thisBPHeight * rateWidth);
			startX = 0;
			startY = (screenY - totalHeight) / 2;
		}
		iVs.clear();

		AbsoluteLayout.LayoutParams abParams;

		int eachWidth = totalWidth / cutXs, eachHeight = totalHeight / cutYs;
		int remainX = totalWidth % cutXs, remainY = totalHeight % cutYs;
		for (int y = 0; y < cutYs; y++) {

			int toY = startY + (eachHeight) * y;

			int iVHeight;

			if (y == cutYs - 1) {
				iVHeight = eachHeight + remainY;
			} else {
				iVHeight = eachHeight;
			}

			for (int x = 0; x < cutXs; x++) {
				int toX = startX + (eachWidth) * x;
				int iVWidth;

				if (x == cutXs - 1) {
					iVWidth = eachWidth + remainX;
				} else {
					iVWidth = eachWidth;
				}

				ImageView iV = new ImageView(this);
				abParams = new AbsoluteLayout.LayoutParams(iVWidth, iVHeight,
						toX, toY);
				iV.setLayoutParams(abParams);
				iVs.add(iV);

				mainLayout.addView(iV);
			}
		}
	}

	public void cutBitmap(Bitmap bp, int cutXs, int cutYs) {
		int width = bp.getWidth();
		int height = bp.getHeight();

		int eachX = width / cutXs, eachY = height / cutYs;
		int remainX = width % cutXs, remainY = height % cutYs;

		cutBPs.clear();

		int toX, toY;

		for (int y = 0; y < cutYs; y++) {
			if (y == cutYs - 1) {
				toY = eachY + remainY;
			} else {
				toY = eachY;
			}
			for (int x = 0; x < cutXs; x++) {
				if (x == cutXs - 1) {
					toX = eachX + remainX;
				} else {
					toX = eachX;
				}

				Bitmap toBP = Bitmap.createBitmap(bp, x * eachX, y * eachY,
						toX, toY);
				cutBPs.add(toBP);
			}
		}

	}

	/**
	 * Connects to the media scanner when built, scans its one file once connected and disconnects
	 * when the scan completes, so the saved picture is added to the media store.
	 */
	class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
		private MediaScannerConnection mMs;
		private File mFile;

		public FileScanner(Context context, File f){
			mFile=f;
			mMs=new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}
	}

	/**
	 * Saves the level's picture as the id plus .jpg in a public folder, only when that file does
	 * not exist yet; bytes from this level's download are used when longer than 1024, otherwise
	 * the cache file is copied in 1024-byte blocks. Each save is scanned and announced with a
	 * toast, and exceptions are only logged.
	 */
	public void download() {
		try {
			String folderDirStr = "/sdcard/totopz/"+getPackageName()+"/";

			File folderDir = new File(folderDirStr);
			if (!folderDir.exists()) {
				folderDir.mkdirs();
			}

			String fileStr = folderDirStr + selectId + ".jpg";
			File file = new File(fileStr);
			if (!file.exists()) {
				file.createNewFile();

				if (data != null && data.length > 1024) {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
					new FileScanner(this, file);
					Toast.makeText(PTDragActivity.this,
							"File Has saved to " + folderDirStr,
							Toast.LENGTH_LONG).show();

				} else {
					String savedFilePath = rootDirStr + selectId + ".detail";
					File savedFile = new File(savedFilePath);
					if (savedFile.exists()) {

						FileOutputStream fos = new FileOutputStream(file);
						FileInputStream fis = new FileInputStream(savedFile);
						byte[] buffer = new byte[1024];
						int k = -1;
						while ((k = fis.read(buffer)) != -1) {
							fos.write(buffer, 0, k);
						}
						fis.close();
						fos.close();
                        new FileScanner(this, file);
						Toast.makeText(PTDragActivity.this,
								"File Has saved to " + folderDirStr,
								Toast.LENGTH_LONG).show();

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scales the full picture so its height equals the screen height, so 800 px tall on a 480 px
	 * screen gives 0.6, sets the result as wallpaper and frees that scaled copy while orgBP stays.
	 */
	public void setWallpaper() {
		if (orgBP != null) {
			int width = orgBP.getWidth(), height = orgBP.getHeight();
			float sh = (float) screenHeight / height;
			Matrix mt = new Matrix();
			mt.postScale(sh, sh);

			Bitmap bitmap = Bitmap.createBitmap(orgBP, 0, 0, width, height, mt,
					true);

			if (bitmap != null) {
				try {
					setWallpaper(bitmap);
					Toast.makeText(PTDragActivity.this,
							"Have Set Wallpaper!", Toast.LENGTH_LONG).show();
					bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		}
	}

	/**
	 * Resets the score display and any pending clock tick before the reset task rebuilds and
	 * shuffles the grid.
	 */
	public void reStartGame() {
		totalMoves = 0;
		totalTime = 0;
		resultTimeTV.setText("00:00");
		resultMovesTV.setText("0 Steps");
		successGame = false;
		mHandler.removeMessages(MyHandler.START_COUNT_TIME);
		new ResetGameTask().execute();
	}

	/**
	 * Shows the whole scaled picture in a dialog as a hint; nothing happens before a picture is
	 * loaded.
	 */
	public void showFullPuzzle() {
		if (thisBP != null) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View view = LayoutInflater.from(PTDragActivity.this).inflate(
					R.layout.alert_image, null);

			ImageView iv = (ImageView) view.findViewById(R.id.alert_image);
			iv.setImageBitmap(thisBP);

			builder.setTitle("Point");

			builder.setView(view);

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			builder.create().show();

		}

	}

	/**
	 * Flips the check box on each tap; the settings dialog reads its state when OK is pressed.
	 */
	View.OnClickListener checkBoxListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckedTextView cTV = (CheckedTextView) v;
			cTV.setChecked(!cTV.isChecked());

		}
	};

	/**
	 * Offers game sound and grid size, starting from the values stored in AppValues; OK writes
	 * both back and updates this screen's copies, with the spinner position becoming the mode, so
	 * position 0 is 3x3. The game restarts only when the mode changed.
	 */
	public void showSettingsAlert() {
		if (thisBP != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(PTDragActivity.this).inflate(
					R.layout.alert_settings, null);
			
            final AppValues appValues = (AppValues)getApplication();
            boolean orgGameSoundOn = appValues.gameSoundOn;
            boolean backgroundSoundOn = appValues.backgroundSoundOn;
            int orgGameMode = appValues.slideMode;

			final CheckedTextView gameSoundBox = (CheckedTextView) view.findViewById(R.id.gameSound);

			gameSoundBox.setOnClickListener(checkBoxListener);

			gameSoundBox.setChecked(orgGameSoundOn);

			final Spinner gameModeSpinner = (Spinner) view
					.findViewById(R.id.gameMode);

			gameModeSpinner.setSelection(orgGameMode);

			builder.setTitle("Settings");

			builder.setView(view);

			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

                            appValues.gameSoundOn = gameSoundBox.isChecked();
                            gameSoundOn = appValues.gameSoundOn;

                            int oldMode = appValues.slideMode;
                            appValues.slideMode = gameModeSpinner.getSelectedItemPosition();
                            gameMode = appValues.slideMode;
                            cutXs = gameMode+3;
                            cutYs = gameMode+3;

							if(oldMode!=gameMode){
								reStartGame();
							}

						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create().show();
		}
	}
	
	/**
	 * Native method given the activity and the picture's base name; DownloadTask treats a null
	 * result as a failed fetch.
	 */
	public native InputStream downloadImage(Context context, String path);

	/**
	 * Height in pixels of the top and bottom bars, taken off the play area and off touch y.
	 */
	public static final int barHeight = 32;
	/**
	 * Margin in pixels around the play area, also subtracted from touch coordinates.
	 */
	public static final int border = 10;
	 
	static {
		// Loads the library named "mylib" when the class loads, before downloadImage can be
		// called.
		System.loadLibrary("mylib");
	}


}
