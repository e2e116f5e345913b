/*
 * Lists puzzle images a page at a time from a database file copied out of the app's assets, and
 * opens the chosen puzzle in PTPushActivity. onCreate builds the thumbnail lookup table, wires the
 * views and starts PrepareTask, which copies the database and loads the first page off the main
 * thread. GetImagesTask reloads after each page button press. Both tasks fill loadedImages and
 * loadedThumbKeys in the background and swap them into images and thumbKeys on the main thread.
 * renewView then updates the paging controls and MyAdapter redraws the rows. When a puzzle reports
 * success, the current page is reloaded and the saved scroll position is applied.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class ListPushActivity extends BaseActivity {
	ImageView btnHome, btnPageUp, btnPageDown;
	MyAdapter adapter;
	MyDatabase mDB;
	ListView listView;
	TextView txtTitle, txtPageInfo;
	/**
	 * Parallel to images. Entry i is the thumbnail name for images.get(i), or null when that image
	 * has no detail path. MyAdapter reads it by row position.
	 */
	String thumbKeys[];
	/**
	 * Maps a thumbnail name to its drawable resource id. initDatas fills it once, and getView
	 * unboxes the result, so every name it looks up must be a key here.
	 */
	HashMap<String, Integer> thumbIds;
	/**
	 * The page on screen. It is replaced as a whole by the tasks and never edited in place, so the
	 * adapter always sees a complete page.
	 */
	ArrayList<Image> images = new ArrayList<Image>();
	// A page read off the main thread; the tasks hand it to images and thumbKeys in onPostExecute.
	ArrayList<Image> loadedImages = new ArrayList<Image>();
	String loadedThumbKeys[];
	/**
	 * Set true only while the list flings after the finger lifts, and false in the other two
	 * scroll states.
	 */
	boolean scrollBusy = false;
	/**
	 * Zero-based page number. The first row on a page is pageIndex * numPerPage, so page 2 starts
	 * at row 10.
	 */
	int pageIndex = 0;
	int numPerPage = 5;
	/**
	 * A fixed count used only for paging arithmetic and the page label. It is not read from the
	 * database.
	 */
	int totalCount = 100;
	/**
	 * Shared by both tasks. Each task overwrites it in onPreExecute and dismisses whichever dialog
	 * it holds in onPostExecute.
	 */
	ProgressDialog progressDialog;

	/**
	 * Used as both the request code sent to PTPushActivity and, through RESULT_PZ_SUCCESS, as the
	 * result it must return. Both equal 1.
	 */
	public static int REQUEST_PZ_SUCCESS = 1;
	public static int RESULT_PZ_SUCCESS = 1;
	/**
	 * The list position saved when scrolling stops. onActivityResult restores it, so the user
	 * returns to the same row after finishing a puzzle.
	 */
	int firstVisibleRow,firstVisibleTop;
	/**
	 * The window features must be set before setContentView; Android rejects requestWindowFeature
	 * once content has been added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fullScreen();
		setContentView(R.layout.list_activity);
		// thumbIds must be filled before the adapter draws any row, because getView looks up
		// thumbnails in it.
		initDatas();
		init();
		initOtherAD(this);
		// Loads the first page in the background. Until it finishes, images is empty, so the list
		// shows no rows.
		new PrepareTask().execute();		
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Hides the title bar and the status bar. noTitle must run before any content view is set.
	 */
	void fullScreen() {
		noTitle();
		noStatus();
	}

	void noStatus() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	void noTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Finds the widgets and attaches the listeners and adapter. It must run after setContentView,
	 * or each findViewById returns null.
	 */
	public void init() {
		btnHome = (ImageView) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(onClickListener);
		btnPageUp = (ImageView) findViewById(R.id.btn_pageUp);
		btnPageUp.setOnClickListener(onClickListener);
		btnPageDown = (ImageView) findViewById(R.id.btn_pageDown);
		btnPageDown.setOnClickListener(onClickListener);
		txtPageInfo = (TextView) findViewById(R.id.txt_pageInfo);
		txtTitle=(TextView) findViewById(R.id.txt_title);
		txtTitle.setText("Slide Mode");
		listView = (ListView) findViewById(R.id.list);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(onItemClickListener);
		mmAdLayout = (RelativeLayout) findViewById(R.id.mmAdLayout);
		imAdLayout = (RelativeLayout) findViewById(R.id.imAdLayout);
		amazonAdLayout = (RelativeLayout) findViewById(R.id.amazonAdLayout);
		facebookAdLayout = (RelativeLayout) findViewById(R.id.facebookAdLayout);
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
	}

	/**
	 * Sets the paging buttons and the range label from pageIndex. With 100 items and 5 per page,
	 * pageCount is 20. Page 0 disables page-up and shows "1-5 of 100". Page 19 disables page-down
	 * and shows "96-100 of 100".
	 */
	public void renewView() {
		int pageCount = totalCount / numPerPage;
		if (pageIndex <= 0) {
			btnPageUp.setClickable(false);
			btnPageUp.setImageResource(R.drawable.btn_pageup_c);
		} else {
			btnPageUp.setClickable(true);
			btnPageUp.setImageResource(R.drawable.btn_pageup);
		}
		// The last page is pageCount - 1 because pageIndex counts from zero.
		if (pageIndex >= (pageCount - 1)) {
			btnPageDown.setClickable(false);
			btnPageDown.setImageResource(R.drawable.btn_pagedown_c);
		} else {
			btnPageDown.setClickable(true);
			btnPageDown.setImageResource(R.drawable.btn_pagedown);
		}
		// from is one-based. Page 3 gives 16 to 20.
		int from=(pageIndex * numPerPage) + 1;
		int end=((pageIndex * numPerPage) + numPerPage);
		txtPageInfo.setText(from + "-" + end + " of " + totalCount);
	}

	/**
	 * Home closes the activity. The page buttons move pageIndex by one and start a reload.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_home:
				finish();
				break;
			case R.id.btn_pageUp:
				if (pageIndex >= 1) {
					pageIndex--;
					// Both buttons stop responding while the page loads, which keeps a second task
					// from starting. renewView makes them clickable again once a non-empty page
					// arrives.
					btnPageDown.setClickable(false);
					btnPageUp.setClickable(false);
					new GetImagesTask().execute();
				}
				break;
			case R.id.btn_pageDown:
				// Recomputed on each press from the same fixed totalCount and numPerPage used by
				// renewView.
				int pageCount = totalCount / numPerPage;
				if (pageIndex <= pageCount) {
					pageIndex++;
					btnPageDown.setClickable(false);
					btnPageUp.setClickable(false);
					new GetImagesTask().execute();
				}

				break;
			}
		}
	};

	/**
	 * Tracks the scroll state and records where the list stopped, so the position can be restored
	 * after a puzzle returns.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			//滚动停止状态
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				scrollBusy = false;
				//记录滚动位置: the first visible row and its top
				firstVisibleRow=view.getFirstVisiblePosition();
				// The top of the first child is its offset from the list's top edge. It is
				// negative when that row is partly scrolled off. With no children, 0 is used.
				firstVisibleTop=view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0;
				break;
			//手指触屏滚动状态
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				scrollBusy = false;
				break;
			//手指离开屏幕后惯性滚动状态
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				scrollBusy = true;
				break;
			}
			// Redraws the visible rows on every change of scroll state.
			adapter.notifyDataSetChanged();			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Opens the tapped puzzle. It passes the puzzle's id and the id of the next puzzle on the same
	 * page.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Image imageUnit = images.get(position);
			// A LOCKED puzzle cannot be opened, so tapping it does nothing.
			if (imageUnit.locked != PTPushActivity.LOCKED) {
				Intent intent = new Intent(ListPushActivity.this,
						PTPushActivity.class);
				intent.putExtra("selectid", imageUnit.id);
				// The last row of a page sends -1 as nextid, because the following puzzle is not
				// loaded.
				if (position < images.size() - 1) {
					intent.putExtra("nextid", images.get(position + 1).id);
				} else {
					intent.putExtra("nextid", -1);
				}
				startActivityForResult(intent, REQUEST_PZ_SUCCESS);
			}
		}
	};
	
	/**
	 * Runs when PTPushActivity returns. Only a result of RESULT_PZ_SUCCESS for this request
	 * reloads the page, so newer times and unlock states appear.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		//游戏成功时回调，重新加载时间
		if(requestCode==REQUEST_PZ_SUCCESS &&resultCode==RESULT_PZ_SUCCESS){
			new PrepareTask().execute();
			// Runs right after the task is started, while the reload is still in progress in the
			// background.
			listView.setSelectionFromTop(firstVisibleRow, firstVisibleTop);
		}
	}
	
	/**
	 * Copies the database if needed and loads page pageIndex. The dialog is shown in onPreExecute
	 * and dismissed in onPostExecute, both on the main thread.
	 */
	class PrepareTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ListPushActivity.this,
					"Loading", "Loading,wait please.");
			super.onPreExecute();
		};

		@Override
		protected Boolean doInBackground(String... params) {
			prepareData();
			// True only when the page has at least one row. Otherwise onPostExecute keeps the
			// current page.
			return loadedImages.size() > 0;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result) {
				// The swap happens on the main thread, so the adapter never sees images and
				// thumbKeys from different pages.
				images = loadedImages;
				thumbKeys = loadedThumbKeys;
				renewView();
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads page pageIndex after a page button has already changed it.
	 */
	class GetImagesTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ListPushActivity.this,
					"Loading", "Loading data,Please wait.");
			super.onPreExecute();
		};

		@Override
		protected Boolean doInBackground(String... params) {
			// Reads the pageIndex and numPerPage fields when the task runs, not when it was
			// created.
			getImages(pageIndex, numPerPage);
			return loadedImages.size() > 0;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result) {
				images = loadedImages;
				thumbKeys = loadedThumbKeys;
				renewView();
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Copies pzs.db from the assets into the app's databases directory, then loads the current
	 * page. Any exception prints its trace and ends the method, which also skips getImages.
	 */
	public void prepareData() {
		try {
			InputStream is = getAssets().open("pzs.db");
			// Built from the package name, so it is the app's private data directory.
			String dbFilePathStr = "/data/data/" + this.getPackageName()
					+ "/databases/";
			File dbFilePath = new File(dbFilePathStr);
			if (!dbFilePath.exists()) {
				dbFilePath.mkdirs();
			}
			String dbFileStr = dbFilePathStr + "pzs.db";
			File dbFile = new File(dbFileStr);
			if (!dbFile.exists()) {
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.close();
			} else {
				// An existing file of 3096 bytes or less is deleted and copied again. A larger
				// file is kept as it is, together with whatever has been written to it.
				if (dbFile.length() <= 3096) {
					boolean isDeleted = dbFile.delete();
					if (isDeleted) {
						dbFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(dbFile);
						byte[] buffer = new byte[1024];
						int length = 0;
						while ((length = is.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
						}
						fos.close();
					}
				}
			}
			is.close();
			// Runs only after the copy is complete, so the database opened in getImages is the
			// full file.
			getImages(pageIndex, numPerPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one page of rows into a fresh loadedImages and loadedThumbKeys. It passes pageIndex *
	 * numPerPage and numPerPage, for example 10 and 5 for the third page.
	 */
	public void getImages(int pageIndex, int numPerPage) {
		// A new list rather than clear(), because images may still point at the previous list
		// while this runs.
		loadedImages = new ArrayList<Image>();
		mDB = new MyDatabase(this);
		Cursor cursor = mDB.getImages(pageIndex * numPerPage, numPerPage);
		int size = cursor.getCount();
		// loadedThumbKeys is parallel to loadedImages. Entry j holds the name derived from row j's
		// detail path and stays null when that path is null.
		loadedThumbKeys = new String[size];
		int j = 0;
		while (cursor.moveToNext()) {
			Image image = new Image();
			// Column order is fixed: 0 id, 1 name, 2 thumb, 3 detail, 4 locked, then time and
			// moves for the three grid sizes in columns 5 to 10.
			image.id = cursor.getInt(0);
			image.name = cursor.getString(1);
			image.thumb = cursor.getString(2);
			image.detail = cursor.getString(3);
			image.locked = cursor.getInt(4);
			image.d3time = cursor.getInt(5);
			image.d3moves = cursor.getInt(6);
			image.d4time = cursor.getInt(7);
			image.d4moves = cursor.getInt(8);
			image.d5time = cursor.getInt(9);
			image.d5moves = cursor.getInt(10);
			// The path "img/abc.png" yields "abc": everything after the last "/" and before the
			// first "." following it. This name is the key into thumbIds.
			String detail = image.detail;
			if (detail != null) {
				int start = detail.lastIndexOf("/");
				if (start != -1) {
					detail = detail.substring(start + 1);
				}
				int end = detail.indexOf(".");
				if (end != -1) {
					detail = detail.substring(0, end);
				}
				loadedThumbKeys[j] = detail;
			}
			loadedImages.add(image);
			j++;
		}
		cursor.close();
		mDB.close();
	}

	/**
	 * Caches a row's views so a recycled row skips findViewById. imageUnit and pos record what the
	 * row last showed.
	 */
	class ViewHolder {
		ImageView adapter_image, adapter_out;
		TextView txt_level, txt_3x3_moves, txt_4x4_moves, txt_5x5_moves,
				txt_5x5_time, txt_4x4_time, txt_3x3_time;
		/**
		 * The adapter position of the row, used as an index into thumbKeys.
		 */
		int pos;
		Image imageUnit;
	}

	/**
	 * Recomputes the thumbnail name for the holder's row with the same rule as getImages and then
	 * redraws. holder.pos must be a valid index into thumbKeys.
	 */
	class UpdateViewHolderTask extends AsyncTask<ViewHolder, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(ViewHolder... holders) {
			ViewHolder holder = holders[0];
			Image imageUnit = holder.imageUnit;
			if (imageUnit != null) {
				String detail = imageUnit.detail;
				if (detail != null) {
					int start = detail.lastIndexOf("/");
					if (start != -1) {
						detail = detail.substring(start + 1);
					}
					int end = detail.indexOf(".");
					if (end != -1) {
						detail = detail.substring(0, end);
					}
					// Runs on a background thread and writes to the thumbKeys array that the main
					// thread reads while drawing.
					thumbKeys[holder.pos] = detail;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	/**
	 * Presents images as list rows. Row i uses images.get(i) and thumbKeys[i].
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null, and getView then leaves the row unchanged.
			if (position >= 0 && position < images.size()) {
				return images.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position serves as one.
			return position;
		}

		/**
		 * Inflates a row or reuses a recycled one, then fills it according to the puzzle's lock
		 * state.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no row can be recycled. The views are looked up once and
			// kept in the tag for later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(ListPushActivity.this)
						.inflate(R.layout.list_adapter, null);
				holder = new ViewHolder();
				holder.adapter_image = (ImageView) convertView
						.findViewById(R.id.adapter_image);
				holder.adapter_out = (ImageView) convertView
						.findViewById(R.id.adpater_out);
				holder.txt_level = (TextView) convertView
						.findViewById(R.id.adpater_level);
				holder.txt_3x3_time = (TextView) convertView
						.findViewById(R.id.txt_3x3_time);
				holder.txt_4x4_time = (TextView) convertView
						.findViewById(R.id.txt_4x4_time);
				holder.txt_5x5_time = (TextView) convertView
						.findViewById(R.id.txt_5x5_time);
				holder.txt_3x3_moves = (TextView) convertView
						.findViewById(R.id.txt_3x3_moves);
				holder.txt_4x4_moves = (TextView) convertView
						.findViewById(R.id.txt_4x4_moves);
				holder.txt_5x5_moves = (TextView) convertView
						.findViewById(R.id.txt_5x5_moves);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Image imageUnit = (Image) getItem(position);

			if (imageUnit != null) {
				holder.imageUnit = imageUnit;
				holder.pos = position;
				// The level label shows the puzzle id.
				holder.txt_level.setText("" + imageUnit.id);
				// Only UNLOCKED shows the thumbnail and best results. LOCKED shows the lock
				// overlay and placeholder image. Any other value shows the thumbnail with the
				// can-open overlay but no results.
				if (imageUnit.locked == PTPushActivity.UNLOCKED) {
						// When position is outside thumbKeys, nothing in a reused row is reset, so
						// it keeps the content of the row it last showed.
						if (position >= 0 && position < thumbKeys.length) {
							//将out图片清除
							holder.adapter_out.setVisibility(View.GONE);
							//设置适配器图片
							holder.adapter_image.setImageResource(thumbIds.get(thumbKeys[position]));
							//设置时间，步数
							if (imageUnit.d3time > 0) {
								// A time of 125 is shown as 02:05. A value of 0 or less means no
								// result and shows dashes.
								holder.txt_3x3_time.setText(formatTime(imageUnit.d3time));
							} else {
								holder.txt_3x3_time.setText("--:--");
							}
							if (imageUnit.d4time > 0) {
								holder.txt_4x4_time.setText(formatTime(imageUnit.d4time));
							} else {
								holder.txt_4x4_time.setText("--:--");
							}
							if (imageUnit.d5time > 0) {
								holder.txt_5x5_time.setText(formatTime(imageUnit.d5time));
							} else {
								holder.txt_5x5_time.setText("--:--");
							}
							// Counts are shown as "37 Steps", or "-- Steps" when there is no
							// count.
							if (imageUnit.d3moves > 0) {
								holder.txt_3x3_moves.setText(imageUnit.d3moves
										+ " Steps");
							} else {
								holder.txt_3x3_moves.setText("-- Steps");
							}
							if (imageUnit.d4moves > 0) {
								holder.txt_4x4_moves.setText(imageUnit.d4moves
										+ " Steps");
							} else {
								holder.txt_4x4_moves.setText("-- Steps");
							}
							if (imageUnit.d5moves > 0) {
								holder.txt_5x5_moves.setText(imageUnit.d5moves
										+ " Steps");
							} else {
								holder.txt_5x5_moves.setText("-- Steps");
							}
					}
				} else {
					// Non-UNLOCKED rows clear all six results, so a recycled row cannot show
					// another puzzle's times.
					holder.txt_3x3_time.setText("--:--");
					holder.txt_4x4_time.setText("--:--");
					holder.txt_5x5_time.setText("--:--");
					holder.txt_3x3_moves.setText("-- Steps");
					holder.txt_4x4_moves.setText("-- Steps");
					holder.txt_5x5_moves.setText("-- Steps");
					if (imageUnit.locked == PTPushActivity.LOCKED) {
						//改变out图片
						holder.adapter_out.setVisibility(View.VISIBLE);
						holder.adapter_out.setImageResource(R.drawable.thumb_locked);
						//改变image图片
						holder.adapter_image.setImageResource(R.drawable.puz);
					} else {
						holder.adapter_out.setVisibility(View.VISIBLE);
						holder.adapter_out.setImageResource(R.drawable.thumb_canopen);
						// This branch has no bounds check, so position must be within thumbKeys.
						// The name must also be a key in thumbIds.
						holder.adapter_image.setImageResource(thumbIds.get(thumbKeys[position]));
					}
				}

			}

			return convertView;
		}

	}

	/**
	 * Writes one line for each database row in the same form as the entries in initDatas, to
	 * txt.txt in the app's data directory.
	 */
	public void writeMapsTxt() {
		mDB = new MyDatabase(this);
		String s = "";
		Cursor cursor = mDB.getAllImages();
		while (cursor.moveToNext()) {
			Image image = new Image();
			image.detail = cursor.getString(3);
			String detail = image.detail;
			int start = detail.lastIndexOf("/");
			if (start != -1) {
				detail = detail.substring(start + 1);
			}
			// The name ends at the first "-", not at "." as in getImages. For example,
			// "img/abc-1.jpg" yields "abc".
			int end = detail.indexOf("-");
			if (end != -1) {
				detail = detail.substring(0, end);
			}

			// Each line reads put("abc",R.drawable.iabc); for a name abc.
			s = s + "put(\"" + detail + "\",R.drawable.i" + detail + ");\n";
		}
		cursor.close();
		mDB.close();

		try {
			File file = new File("/data/data/"
					+ ListPushActivity.this.getPackageName() + "/" + "txt.txt");
			file.createNewFile();

			// writeBytes keeps only the low byte of each character. Failures in this block are
			// ignored.
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			raf.writeBytes(s);
			raf.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Copies prepare.db from the assets if it is absent or 4096 bytes or less. It then reads every
	 * image row with all 17 columns and writes them back through MyDatabase. Exceptions print
	 * their trace and stop the method.
	 */
	public void reWriteDBFile() {
		try {
			InputStream is = getAssets().open("prepare.db");
			String dbFilePathStr = "/data/data/" + this.getPackageName()
					+ "/databases/";
			File dbFilePath = new File(dbFilePathStr);
			if (!dbFilePath.exists()) {
				dbFilePath.mkdirs();
			}
			String dbFileStr = dbFilePathStr + "prepare.db";
			File dbFile = new File(dbFileStr);
			// Unlike prepareData, this also overwrites an existing small file in place.
			if (!dbFile.exists() || (dbFile.length() <= (4096))) {
				dbFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length = 0;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				is.close();
				fos.close();
			}
			int total = 0;
			mDB = new MyDatabase(this);
			Cursor cursor = mDB.getAllImages();
			ArrayList<Image> allImages = new ArrayList<Image>();
			while (cursor.moveToNext()) {
				Image image = new Image();
				image.name = cursor.getString(1);
				image.thumb = cursor.getString(2);
				image.detail = cursor.getString(3);
				image.locked = cursor.getInt(4);
				// Columns 11 to 16 hold the three grid sizes' s-prefixed time and moves. getImages
				// does not read them.
				image.s3time = cursor.getInt(11);
				image.s3moves = cursor.getInt(12);
				image.s4time = cursor.getInt(13);
				image.s4moves = cursor.getInt(14);
				image.s5time = cursor.getInt(15);
				image.s5moves = cursor.getInt(16);
				image.d3time = cursor.getInt(5);
				image.d3moves = cursor.getInt(6);
				image.d4time = cursor.getInt(7);
				image.d4moves = cursor.getInt(8);
				image.d5time = cursor.getInt(9);
				image.d5moves = cursor.getInt(10);
				total++;
				allImages.add(image);
			}
			cursor.close();
			// Every row is deleted and then reinserted from allImages, so a failure between the
			// two calls leaves the table empty.
			mDB.deleteAllImages();
			mDB.insertAllImages(allImages);
			mDB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits seconds into minutes and seconds, each padded to two digits. 65 gives "01:05". 6000
	 * gives "100:00", because minutes are not capped.
	 */
	public String formatTime(int time) {
		String minuteStr = "", secondStr = "";
		int minute = time / 60;
		int second = time % 60;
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
		return minuteStr + ":" + secondStr;
	}

	/**
	 * Fills thumbIds. Each key is a thumbnail name as getImages derives it, mapped to the drawable
	 * named by that key with an "i" prefix. It must run before the adapter draws any row.
	 */
	public void initDatas() {
		thumbIds = new HashMap<String, Integer>() {
			{
				put("915505", R.drawable.i915505);
				put("910564", R.drawable.i910564);
				put("1623427", R.drawable.i1623427);
				put("1285260", R.drawable.i1285260);
				put("1286286", R.drawable.i1286286);
				put("245449", R.drawable.i245449);
				put("870802", R.drawable.i870802);
				put("1251504", R.drawable.i1251504);
				put("1259332", R.drawable.i1259332);
				put("882533", R.drawable.i882533);
				put("242839", R.drawable.i242839);
				put("1228174", R.drawable.i1228174);
				put("1230909", R.drawable.i1230909);
				put("1235708", R.drawable.i1235708);
				put("913640", R.drawable.i913640);
				put("1622571", R.drawable.i1622571);
				put("1285434", R.drawable.i1285434);
				put("503904", R.drawable.i503904);
				put("1252319", R.drawable.i1252319);
				put("1226236", R.drawable.i1226236);
				put("882531", R.drawable.i882531);
				put("1644869", R.drawable.i1644869);
				put("1492498", R.drawable.i1492498);
				put("1260304", R.drawable.i1260304);
				put("1646151", R.drawable.i1646151);
				put("1228175", R.drawable.i1228175);
				put("1637596", R.drawable.i1637596);
				put("1629193", R.drawable.i1629193);
				put("1252051", R.drawable.i1252051);
				put("1639731", R.drawable.i1639731);
				put("1248347", R.drawable.i1248347);
				put("1645281", R.drawable.i1645281);
				put("1494326", R.drawable.i1494326);
				put("1255104", R.drawable.i1255104);
				put("905954", R.drawable.i905954);
				put("1228358", R.drawable.i1228358);
				put("1477111", R.drawable.i1477111);
				put("1643647", R.drawable.i1643647);
				put("1228126", R.drawable.i1228126);
				put("1606493", R.drawable.i1606493);
				put("1279734", R.drawable.i1279734);
				put("1436562", R.drawable.i1436562);
				put("534607", R.drawable.i534607);
				put("1878647", R.drawable.i1878647);
				put("1642331", R.drawable.i1642331);
				put("1746320", R.drawable.i1746320);
				put("1639638", R.drawable.i1639638);
				put("1638950", R.drawable.i1638950);
				put("1285435", R.drawable.i1285435);
				put("1646123", R.drawable.i1646123);
				put("1629191", R.drawable.i1629191);
				put("1642713", R.drawable.i1642713);
				put("1502721", R.drawable.i1502721);
				put("1252058", R.drawable.i1252058);
				put("1267009", R.drawable.i1267009);
				put("1501650", R.drawable.i1501650);
				put("1262689", R.drawable.i1262689);
				put("1282462", R.drawable.i1282462);
				put("1291992", R.drawable.i1291992);
				put("1283878", R.drawable.i1283878);
				put("911020", R.drawable.i911020);
				put("1509058", R.drawable.i1509058);
				put("1274125", R.drawable.i1274125);
				put("1605991", R.drawable.i1605991);
				put("1015436", R.drawable.i1015436);
				put("1422000", R.drawable.i1422000);
				put("1287351", R.drawable.i1287351);
				put("1546883", R.drawable.i1546883);
				put("1619289", R.drawable.i1619289);
				put("1891397", R.drawable.i1891397);
				put("1286964", R.drawable.i1286964);
				put("1607739", R.drawable.i1607739);
				put("1658620", R.drawable.i1658620);
				put("1288110", R.drawable.i1288110);
				put("1625921", R.drawable.i1625921);
				put("1544520", R.drawable.i1544520);
				put("1252060", R.drawable.i1252060);
				put("1645265", R.drawable.i1645265);
				put("1274112", R.drawable.i1274112);
				put("1487774", R.drawable.i1487774);
				put("1874133", R.drawable.i1874133);
				put("897742", R.drawable.i897742);
				put("1747507", R.drawable.i1747507);
				put("1455754", R.drawable.i1455754);
				put("1640471", R.drawable.i1640471);
				put("1524779", R.drawable.i1524779);
				put("902913", R.drawable.i902913);
				put("1629927", R.drawable.i1629927);
				put("1893014", R.drawable.i1893014);
				put("1263649", R.drawable.i1263649);
				put("901782", R.drawable.i901782);
				put("1456521", R.drawable.i1456521);
				put("597807", R.drawable.i597807);
				put("1876613", R.drawable.i1876613);
				put("830366", R.drawable.i830366);
				put("1522183", R.drawable.i1522183);
				put("901796", R.drawable.i901796);
				put("837540", R.drawable.i837540);
				put("885856", R.drawable.i885856);
				put("1894290", R.drawable.i1894290);
			}
		};
	}
}
