/*
 * Shows a drag mode's puzzle pictures as a paged list of five rows per page, and opens a chosen
 * row that is not locked in PTDragActivity. On create, PrepareTask copies the bundled pzs.db into
 * the app's databases directory when needed and reads the first page. GetImagesTask reads a new
 * page when a page button is pressed. Both tasks fill loadedImages and loadedThumbKeys on a worker
 * thread, then in onPostExecute swap them into images and thumbKeys, refresh the page controls and
 * redraw the list. MyAdapter draws each row from images, turning its thumbKeys entry into a
 * drawable through the thumbIds table built in initDatas.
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

public class ListDragActivity extends BaseActivity {

	ListView listView;
	ImageView btnHome;
	ImageView btnPageUp, btnPageDown;
	TextView txtPageInfo;
	TextView txtTitle;

	ProgressDialog progressDialog;
	
	/**
	 * Rows of the current page that the adapter draws. The whole list is replaced at once, and in
	 * the shown code only in the tasks' onPostExecute on the main thread.
	 */
	ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * A page read off the main thread; the tasks hand it to images and thumbKeys in onPostExecute.
	 */
	ArrayList<Image> loadedImages = new ArrayList<Image>();
	/**
	 * Thumbnail keys for loadedImages, index for index, built together with it in getImages.
	 */
	String[] loadedThumbKeys;
	MyAdapter adapter;
	/**
	 * Saved at the last SCROLL_STATE_IDLE and restored in onActivityResult after a reload.
	 */
	int firstVisibleRow,firstVisibleTop;
	/**
	 * True only while the list flings; TOUCH_SCROLL and IDLE both reset it.
	 */
	boolean scrollBusy = false;

	/**
	 * Both codes are 1, and onActivityResult reloads only when the request code and the result
	 * code both match.
	 */
	public static int REQUEST_PZ_SUCCESS = 1;
	public static int RESULT_PZ_SUCCESS = 1;
	MyDatabase mDB;

	/**
	 * Zero-based page number. getImages turns it into a row offset of pageIndex * numPerPage, so
	 * page 3 starts at offset 15.
	 */
	int pageIndex = 0;
	int numPerPage = 5;
	/**
	 * A fixed count used for the page buttons and the label; it is not read from the database.
	 */
	int totalCount = 100;// MAX
	/**
	 * Indexed like images, and each entry is a key into thumbIds.
	 */
	String[] thumbKeys;
	/**
	 * Filled by initDatas before any task starts, so getView can always look keys up.
	 */
	HashMap<String, Integer> thumbIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so fullScreen has to run first.
		fullScreen();
		setContentView(R.layout.list_activity);
		// initDatas builds thumbIds and init wires the views and the adapter, so both exist before
		// PrepareTask posts a page to them.
		initDatas();
		init();
		initOtherAD(this);
		// Copies the database if needed and loads page 0 off the main thread.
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
	public void onStart() { // 开始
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

	void fullScreen() {
		noTitle();
		noStatus();
	}

	void noStatus() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	void noTitle() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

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
					// Both page buttons stay unclickable until the task's onPostExecute calls
					// renewView, which sets them again; this stops a second press from starting a
					// second load.
					btnPageDown.setClickable(false);
					btnPageUp.setClickable(false);
					new GetImagesTask().execute();
				}
				break;
			case R.id.btn_pageDown:
				// With totalCount 100 and numPerPage 5, pageCount is 20.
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

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Whatever the new state, the visible rows are redrawn through notifyDataSetChanged
			// below.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				scrollBusy = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				scrollBusy = false;
				// The first visible row and its top are saved only when scrolling stops, for
				// onActivityResult to restore.
				firstVisibleRow = view.getFirstVisiblePosition();
				firstVisibleTop = view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				scrollBusy = false;
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * The ad layouts are looked up here because onCreate calls initOtherAD only after init has
	 * run.
	 */
	public void init() {
		btnHome = (ImageView) findViewById(R.id.btn_home);
		btnHome.setOnClickListener(onClickListener);

		btnPageUp = (ImageView) findViewById(R.id.btn_pageUp);
		btnPageUp.setOnClickListener(onClickListener);
		btnPageDown = (ImageView) findViewById(R.id.btn_pageDown);
		btnPageDown.setOnClickListener(onClickListener);

		txtPageInfo = (TextView) findViewById(R.id.txt_pageInfo);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("Drag Mode");

		listView = (ListView) findViewById(R.id.list);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(onItemClickListener);
		
		mmAdLayout = (RelativeLayout) findViewById(R.id.mmAdLayout);
		imAdLayout = (RelativeLayout) findViewById(R.id.imAdLayout);
		amazonAdLayout = (RelativeLayout) findViewById(R.id.amazonAdLayout);
		facebookAdLayout = (RelativeLayout) findViewById(R.id.facebookAdLayout);
		adLayout = (LinearLayout)findViewById(R.id.adLayout);
	}

	/**
	 * Sets each page button's clickable state and its normal or greyed drawable from pageIndex,
	 * then writes the row-range label.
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

		// With pageCount 20, page down is off from pageIndex 19 onward. At pageIndex 0, page up is
		// off and the label reads "1-5 of 100".
		if (pageIndex >= (pageCount - 1)) {
			btnPageDown.setClickable(false);
			btnPageDown.setImageResource(R.drawable.btn_pagedown_c);
		} else {
			btnPageDown.setClickable(true);
			btnPageDown.setImageResource(R.drawable.btn_pagedown);
		}

		// The range always spans numPerPage numbers from the page start. For example, page 2
		// shows "11-15 of 100".
		int from = pageIndex * numPerPage + 1;
		int end = pageIndex * numPerPage + numPerPage;

		txtPageInfo.setText(from + "-" + end + " of " + totalCount);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes images directly, since getItemId returns the position itself.
			Image imageUnit = images.get(position);
			// Any locked value but LOCKED opens the puzzle, matching the lock overlay in getView.
			if (imageUnit.locked != PTDragActivity.LOCKED) {
				Intent intent = new Intent(ListDragActivity.this, PTDragActivity.class);
				intent.putExtra("selectid", imageUnit.id);
				// nextid is the id of the next row on this page, or -1 for the last row, so it
				// never crosses into the next page.
				if (position < images.size() - 1) {
					intent.putExtra("nextid", images.get(position + 1).id);
				} else {
					intent.putExtra("nextid", -1);
				}
				startActivityForResult(intent, REQUEST_PZ_SUCCESS);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PZ_SUCCESS && resultCode == RESULT_PZ_SUCCESS) {
			// The reload shows updated scores and lock states. The saved row and offset are
			// restored at once, while the reload is still running.
			new PrepareTask().execute();
			listView.setSelectionFromTop(firstVisibleRow, firstVisibleTop);
		}
	}

	/**
	 * Runs on PrepareTask's worker thread. It copies assets/pzs.db into the app's databases
	 * directory when the file is absent, then loads the current page with getImages. An exception
	 * is only printed, and the task then judges success by whatever loadedImages holds.
	 */
	public void prepareData() {
		try {
			InputStream is = getAssets().open("pzs.db");
			String dbFilePathStr = "/data/data/" + getPackageName() + "/databases/";
			File dbFilePath = new File(dbFilePathStr);
			if (!dbFilePath.exists()) {
				dbFilePath.mkdirs();
			}
			String dbFileStr = dbFilePathStr + "pzs.db";
			File dbFile = new File(dbFileStr);
			if (!dbFile.exists()) {
				FileOutputStream fos = new FileOutputStream(dbFile);
				// Copied in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.close();
			} else {
				// an existing file this small is treated as incomplete and copied again
				if (dbFile.length() <= 3096L) {
					// If the delete fails, the small file is kept as it is and the page is read
					// from it.
					boolean isDeleted = dbFile.delete();
					if(isDeleted){
						dbFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(dbFile);
						byte[] buffer = new byte[1024];
						int length;
						while ((length = is.read(buffer)) != -1) {
							fos.write(buffer, 0, length);
						}
						fos.close();
					}
				}
			}
			is.close();
			getImages(pageIndex, numPerPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks MyDatabase for numPerPage rows at an offset of pageIndex * numPerPage, so page 2 uses
	 * offset 10 and count 5. images and thumbKeys are not touched here, so the list keeps drawing
	 * the old page until onPostExecute swaps in the new one.
	 */
	public void getImages(int pageIndex, int numPerPage) {
		// A new list is made instead of calling clear(), because after an earlier swap images
		// refers to the same object as the old loadedImages.
		loadedImages = new ArrayList<Image>();
		mDB = new MyDatabase(this);
		Cursor cursor = mDB.getImages(pageIndex * numPerPage, numPerPage);
		int i = 0;
		int size = cursor.getCount();
		// Sized to this page's row count, so loadedThumbKeys[i] lines up with loadedImages.get(i). A
		// row with a null detail leaves its slot null.
		loadedThumbKeys = new String[size];
		MyLog.v("*****SIZE:" + size);
		while (cursor.moveToNext()) {
			Image image = new Image();
			// Columns are read by position: 0 id, 1 name, 2 thumb, 3 detail, 4 lock state, and 11
			// to 16 the time and moves for 3x3, 4x4 and 5x5.
			image.id = cursor.getInt(0);
			image.name = cursor.getString(1);
			image.thumb = cursor.getString(2);
			image.detail = cursor.getString(3);
			image.locked = cursor.getInt(4);
			image.s3time = cursor.getInt(11);
			image.s3moves = cursor.getInt(12);
			image.s4time = cursor.getInt(13);
			image.s4moves = cursor.getInt(14);
			image.s5time = cursor.getInt(15);
			image.s5moves = cursor.getInt(16);

			// The key is the file name with its directory and extension removed, so "dir/abc.jpg"
			// becomes "abc". It lands in loadedThumbKeys at the same index the row gets in
			// loadedImages, and getView relies on that.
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
				loadedThumbKeys[i] = detail;
			}
			loadedImages.add(image);
			i++;
		}
		cursor.close();
		mDB.close();
	}

	/**
	 * Copies assets/prepare.db when the target is missing or no larger than 6080 bytes. It then
	 * reads every row, deletes all rows and inserts the collected list back through MyDatabase.
	 * Column 0, the id, is not read. Exceptions are only printed.
	 */
	public void reWriteDBFile() {
		try {
			InputStream is = getAssets().open("prepare.db");
			String dbFilePathStr = "/data/data/" + getPackageName() + "/databases/";
			File dbFilePath = new File(dbFilePathStr);
			if (!dbFilePath.exists()) {
				dbFilePath.mkdirs();
			}
			String dbFileStr = dbFilePathStr + "prepare.db";
			File dbFile = new File(dbFileStr);
			if (!dbFile.exists() || dbFile.length() <= 6080L) {
				dbFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				is.close();
				fos.close();
			}
			mDB = new MyDatabase(this);
			Cursor cursor = mDB.getAllImages();
			ArrayList<Image> allImages = new ArrayList<Image>();
			while (cursor.moveToNext()) {
				Image image = new Image();
				image.name = cursor.getString(1);
				image.thumb = cursor.getString(2);
				image.detail = cursor.getString(3);
				image.locked = cursor.getInt(4);

				image.s3time = cursor.getInt(11);
				image.s3moves = cursor.getInt(12);
				image.s4time = cursor.getInt(13);
				image.s4moves = cursor.getInt(14);
				image.s5time = cursor.getInt(15);
				image.s5moves = cursor.getInt(16);

				// Columns 5 to 10 hold the d scores, which getImages does not read.
				image.d3time = cursor.getInt(5);
				image.d3moves = cursor.getInt(6);
				image.d4time = cursor.getInt(7);
				image.d4moves = cursor.getInt(8);
				image.d5time = cursor.getInt(9);
				image.d5moves = cursor.getInt(10);
				allImages.add(image);
			}
			cursor.close();
			// All rows are deleted before the collected list is inserted, so the table ends up
			// holding only the rows just read.
			mDB.deleteAllImages();
			mDB.insertAllImages(allImages);
			mDB.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For every row with a detail, builds a line such as put("abc",R.drawable.iabc); using the
	 * same key rule as getImages, which is the form of the entries in initDatas. The lines are
	 * written to txt.txt in the app's data directory, and write failures are ignored.
	 */
	public void writeMapsTxt() {
		mDB = new MyDatabase(this);
		Cursor cursor = mDB.getAllImages();
		String content = "";
		while (cursor.moveToNext()) {
			String detail = cursor.getString(3);
			if (detail != null) {
				int start = detail.lastIndexOf("/");
				if (start != -1) {
					detail = detail.substring(start + 1);
				}
				int end = detail.indexOf(".");
				if (end != -1) {
					detail = detail.substring(0, end);
				}
				content += "put(\"" + detail + "\",R.drawable.i" + detail + ");\n";
			}
		}
		cursor.close();
		mDB.close();
		try {
			File file = new File("/data/data/" + getPackageName() + "/txt.txt");
			file.createNewFile();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// writeBytes writes only the low eight bits of each char.
			raf.writeBytes(content);
			raf.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Turns a count of seconds into mm:ss with both parts zero-padded to two digits: 125 gives
	 * 02:05 and 600 gives 10:00. Minutes are not capped, so 6000 gives 100:00.
	 */
	public String formatTime(int time) {
		String m = "";
		String s = "";
		int minute = time / 60;
		if (minute < 10) {
			m = "0" + Integer.toString(minute);
		} else {
			m = Integer.toString(minute);
		}

		int second = time % 60;
		if (second < 10) {
			s = "0" + Integer.toString(second);
		} else {
			s = Integer.toString(second);
		}
		return m + ":" + s;
	}

	/**
	 * Keeps the row's views found once at inflate time. imageUnit and pos let UpdateViewHolderTask
	 * write back into the thumbKeys slot for this row.
	 */
	class ViewHolder {
		ImageView adapter_image, adapter_out;
		TextView txt_level;
		TextView txt_3x3_time, txt_4x4_time, txt_5x5_time;
		TextView txt_3x3_moves, txt_4x4_moves, txt_5x5_moves;
		Image imageUnit;
		int pos;
	}

	/**
	 * Backed by the images field itself, so reassigning that field and calling
	 * notifyDataSetChanged is enough to show a new page.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null, and getView then returns the row unchanged.
			return ((position < 0 || position >= images.size()) ? null : images.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and reused. The holder stored as the view's tag spares
			// findViewById calls on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(ListDragActivity.this).inflate(R.layout.list_adapter, null);
				viewHolder = new ViewHolder();
				viewHolder.adapter_image = (ImageView) convertView.findViewById(R.id.adapter_image);
				viewHolder.adapter_out = (ImageView) convertView.findViewById(R.id.adpater_out);
				viewHolder.txt_level = (TextView) convertView.findViewById(R.id.adpater_level);
				
				viewHolder.txt_3x3_time = (TextView) convertView.findViewById(R.id.txt_3x3_time);
				viewHolder.txt_4x4_time = (TextView) convertView.findViewById(R.id.txt_4x4_time);
				viewHolder.txt_5x5_time = (TextView) convertView.findViewById(R.id.txt_5x5_time);
				viewHolder.txt_3x3_moves = (TextView) convertView.findViewById(R.id.txt_3x3_moves);
				viewHolder.txt_4x4_moves = (TextView) convertView.findViewById(R.id.txt_4x4_moves);
				viewHolder.txt_5x5_moves = (TextView) convertView.findViewById(R.id.txt_5x5_moves);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Image imageUnit = (Image) getItem(position);
			if (imageUnit != null) {
				viewHolder.imageUnit = imageUnit;
				viewHolder.pos = position;

				// The level label shows the database id, not the position in the list.
				viewHolder.txt_level.setText("" + imageUnit.id);

				// UNLOCKED shows the picture and best scores. LOCKED shows the lock overlay. Any
				// other value shows the can-open overlay over the picture.
				if (imageUnit.locked == PTDragActivity.UNLOCKED) {
					
					// The bounds check keeps a thumbKeys array shorter than images from throwing.
					// When it fails, a recycled row keeps its old picture and text.
					if (position >= 0 && position < thumbKeys.length) {
						viewHolder.adapter_out.setVisibility(View.GONE);
						// thumbIds.get returns an Integer that is unboxed here, so the key must
						// exist in the map built by initDatas.
						viewHolder.adapter_image.setImageResource(thumbIds.get(thumbKeys[position]));
						// A value of 0 or less means no score yet, and shows --:-- or -- Steps
						// instead.
						if (imageUnit.s3time > 0) {
							viewHolder.txt_3x3_time.setText(formatTime(imageUnit.s3time));
						} else {
							viewHolder.txt_3x3_time.setText("--:--");
						}
						if (imageUnit.s4time > 0) {
							viewHolder.txt_4x4_time.setText(formatTime(imageUnit.s4time));
						} else {
							viewHolder.txt_4x4_time.setText("--:--");
						}
						if (imageUnit.s5time > 0) {
							viewHolder.txt_5x5_time.setText(formatTime(imageUnit.s5time));
						} else {
							viewHolder.txt_5x5_time.setText("--:--");
						}
						if (imageUnit.s3moves > 0) {
							viewHolder.txt_3x3_moves.setText(imageUnit.s3moves + " Steps");
						} else {
							viewHolder.txt_3x3_moves.setText("-- Steps");
						}
						if (imageUnit.s4moves > 0) {
							viewHolder.txt_4x4_moves.setText(imageUnit.s4moves + " Steps");
						} else {
							viewHolder.txt_4x4_moves.setText("-- Steps");
						}
						if (imageUnit.s5moves > 0) {
							viewHolder.txt_5x5_moves.setText(imageUnit.s5moves + " Steps");
						} else {
							viewHolder.txt_5x5_moves.setText("-- Steps");
						}
					}
				} else {
					// A recycled row may still show another image's scores, so placeholders are
					// written for every row that is not UNLOCKED.
					viewHolder.txt_3x3_time.setText("--:--");
					viewHolder.txt_4x4_time.setText("--:--");
					viewHolder.txt_5x5_time.setText("--:--");
					viewHolder.txt_3x3_moves.setText("-- Steps");
					viewHolder.txt_4x4_moves.setText("-- Steps");
					viewHolder.txt_5x5_moves.setText("-- Steps");

					if (imageUnit.locked == PTDragActivity.LOCKED) {
						viewHolder.adapter_out.setVisibility(View.VISIBLE);
						viewHolder.adapter_out.setImageResource(R.drawable.thumb_locked);
						viewHolder.adapter_image.setImageResource(R.drawable.puz);
					} else {
						viewHolder.adapter_out.setVisibility(View.VISIBLE);
						viewHolder.adapter_out.setImageResource(R.drawable.thumb_canopen);
						// The same lookup as in the unlocked case, so this key must also exist in
						// thumbIds.
						viewHolder.adapter_image.setImageResource(thumbIds.get(thumbKeys[position]));
					}
				}

			}
			return convertView;
		}
	}

	

	/**
	 * Loads page pageIndex for the page buttons. The worker writes only the loaded fields, and the
	 * main-thread swap in onPostExecute is the one point where the adapter sees the new page. An
	 * empty result leaves the old page on screen.
	 */
	class GetImagesTask extends AsyncTask<String,Integer,Boolean> {
		@Override
		protected void onPreExecute() {
			// progressDialog is shared with PrepareTask, so the field holds whichever dialog was
			// shown last.
			progressDialog = ProgressDialog.show(ListDragActivity.this, "Loading", "Loading data,Please wait.");
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			getImages(pageIndex, numPerPage);//读取数据
			// An empty page, such as one past the last row, counts as failure.
			return loadedImages.size() > 0;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(result){
				images = loadedImages;
				thumbKeys = loadedThumbKeys;
				renewView();
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Uses the same hand-over as GetImagesTask, but first makes sure pzs.db is in place through
	 * prepareData. It runs at start and after a puzzle returns RESULT_PZ_SUCCESS.
	 */
	class PrepareTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ListDragActivity.this, "Loading", "Loading,wait please.");
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			prepareData();
			return loadedImages.size() > 0;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(result){
				images = loadedImages;
				thumbKeys = loadedThumbKeys;
				renewView();
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * On a worker thread, rewrites thumbKeys at the holder's position to the part of detail after
	 * its last underscore, or the whole detail if it has none, so "a_b_123.jpg" gives "123.jpg".
	 * This key differs from getImages, which strips the directory and the extension. With a null
	 * image or detail, thumbKeys is left alone, and the list is redrawn either way.
	 */
	class UpdateViewHolderTask extends AsyncTask<ViewHolder, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(ViewHolder... params) {
			ViewHolder viewHolder = params[0];
			Image imageUnit = viewHolder.imageUnit;

			if (imageUnit != null) {
				String detail = imageUnit.detail;
				if (detail != null) {
					int start = detail.lastIndexOf("_");
					if (start != -1) {
						detail = detail.substring(start + 1);
					}
					thumbKeys[viewHolder.pos] = detail;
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
	 * Builds thumbIds, mapping each key derived from a row's detail to the drawable whose name is
	 * that key prefixed with i. An anonymous HashMap subclass does the puts in its instance
	 * initializer. Lookups for keys absent here return null.
	 */
	public void initDatas(){
		thumbIds = new HashMap<String, Integer>(){
			{
				put("915505",R.drawable.i915505);
				put("910564",R.drawable.i910564);
				put("1623427",R.drawable.i1623427);
				put("1285260",R.drawable.i1285260);
				put("1286286",R.drawable.i1286286);
				put("245449",R.drawable.i245449);
				put("870802",R.drawable.i870802);
				put("1251504",R.drawable.i1251504);
				put("1259332",R.drawable.i1259332);
				put("882533",R.drawable.i882533);
				put("242839",R.drawable.i242839);
				put("1228174",R.drawable.i1228174);
				put("1230909",R.drawable.i1230909);
				put("1235708",R.drawable.i1235708);
				put("913640",R.drawable.i913640);
				put("1622571",R.drawable.i1622571);
				put("1285434",R.drawable.i1285434);
				put("503904",R.drawable.i503904);
				put("1252319",R.drawable.i1252319);
				put("1226236",R.drawable.i1226236);
				put("882531",R.drawable.i882531);
				put("1644869",R.drawable.i1644869);
				put("1492498",R.drawable.i1492498);
				put("1260304",R.drawable.i1260304);
				put("1646151",R.drawable.i1646151);
				put("1228175",R.drawable.i1228175);
				put("1637596",R.drawable.i1637596);
				put("1629193",R.drawable.i1629193);
				put("1252051",R.drawable.i1252051);
				put("1639731",R.drawable.i1639731);
				put("1248347",R.drawable.i1248347);
				put("1645281",R.drawable.i1645281);
				put("1494326",R.drawable.i1494326);
				put("1255104",R.drawable.i1255104);
				put("905954",R.drawable.i905954);
				put("1228358",R.drawable.i1228358);
				put("1477111",R.drawable.i1477111);
				put("1643647",R.drawable.i1643647);
				put("1228126",R.drawable.i1228126);
				put("1606493",R.drawable.i1606493);
				put("1279734",R.drawable.i1279734);
				put("1436562",R.drawable.i1436562);
				put("534607",R.drawable.i534607);
				put("1878647",R.drawable.i1878647);
				put("1642331",R.drawable.i1642331);
				put("1746320",R.drawable.i1746320);
				put("1639638",R.drawable.i1639638);
				put("1638950",R.drawable.i1638950);
				put("1285435",R.drawable.i1285435);
				put("1646123",R.drawable.i1646123);
				put("1629191",R.drawable.i1629191);
				put("1642713",R.drawable.i1642713);
				put("1502721",R.drawable.i1502721);
				put("1252058",R.drawable.i1252058);
				put("1267009",R.drawable.i1267009);
				put("1501650",R.drawable.i1501650);
				put("1262689",R.drawable.i1262689);
				put("1282462",R.drawable.i1282462);
				put("1291992",R.drawable.i1291992);
				put("1283878",R.drawable.i1283878);
				put("911020",R.drawable.i911020);
				put("1509058",R.drawable.i1509058);
				put("1274125",R.drawable.i1274125);
				put("1605991",R.drawable.i1605991);
				put("1015436",R.drawable.i1015436);
				put("1422000",R.drawable.i1422000);
				put("1287351",R.drawable.i1287351);
				put("1546883",R.drawable.i1546883);
				put("1619289",R.drawable.i1619289);
				put("1891397",R.drawable.i1891397);
				put("1286964",R.drawable.i1286964);
				put("1607739",R.drawable.i1607739);
				put("1658620",R.drawable.i1658620);
				put("1288110",R.drawable.i1288110);
				put("1625921",R.drawable.i1625921);
				put("1544520",R.drawable.i1544520);
				put("1252060",R.drawable.i1252060);
				put("1645265",R.drawable.i1645265);
				put("1274112",R.drawable.i1274112);
				put("1487774",R.drawable.i1487774);
				put("1874133",R.drawable.i1874133);
				put("897742",R.drawable.i897742);
				put("1747507",R.drawable.i1747507);
				put("1455754",R.drawable.i1455754);
				put("1640471",R.drawable.i1640471);
				put("1524779",R.drawable.i1524779);
				put("902913",R.drawable.i902913);
				put("1629927",R.drawable.i1629927);
				put("1893014",R.drawable.i1893014);
				put("1263649",R.drawable.i1263649);
				put("901782",R.drawable.i901782);
				put("1456521",R.drawable.i1456521);
				put("597807",R.drawable.i597807);
				put("1876613",R.drawable.i1876613);
				put("830366",R.drawable.i830366);
				put("1522183",R.drawable.i1522183);
				put("901796",R.drawable.i901796);
				put("837540",R.drawable.i837540);
				put("885856",R.drawable.i885856);
				put("1894290",R.drawable.i1894290);
			}
			;
		};
	}
	
}
