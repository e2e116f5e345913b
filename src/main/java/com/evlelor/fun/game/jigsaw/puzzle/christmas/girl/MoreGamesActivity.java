/*
 * Lists the games named in the bundled games.txt asset and opens the one tapped. onCreate calls
 * loadApps first, which reads each line, splits it on ";" and checks once, through the package
 * manager, whether that package is installed. The adapter and the click listener then share the
 * filled apps list. Each row is a TextView with the name and an icon read from assets. A tap
 * starts an installed game's launch intent, or otherwise a market view intent for its package.
 */
package com.evlelor.fun.game.jigsaw.puzzle.christmas.girl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lists other games from assets/games.txt, one "name;packageName;iconPath" a line. A tap opens an
 * installed game, or its market page when it is not installed.
 */
public class MoreGamesActivity extends BaseActivity {
	/**
	 * Filled once by loadApps. Rows are drawn from it by the adapter, and taps read the installed
	 * flag kept in it.
	 */
	ArrayList<App> apps = new ArrayList<App>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the adapter wraps this same list, so the rows exist when the list is first
		// drawn and no change notification is needed.
		loadApps();
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<App>(this, 0, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is. No row is ever inflated, which is why the
				// adapter is built with resource id 0.
				TextView txt = convertView == null ? new TextView(MoreGamesActivity.this) : (TextView) convertView;
				App app = getItem(position);
				txt.setText(app.name);
				txt.setPadding(16, 16, 16, 16);
				txt.setCompoundDrawablePadding(16);
				try {
					// The icon is reopened from assets on every bind. If the asset is missing, the
					// error is logged and the row still shows its name.
					Drawable icon = Drawable.createFromStream(getAssets().open(app.iconPath), app.iconPath);
					txt.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return txt;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				App app = apps.get(position);
				// installed was fixed in loadApps, so a game added or removed while this screen is
				// open keeps its old action. The launch intent can be null, which the next check
				// skips.
				Intent intent = app.installed == 1 ? getPackageManager().getLaunchIntentForPackage(app.packageName)
						: new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName));
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		setContentView(listView);
	}

	void loadApps() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("games.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// split drops trailing empty fields, so "a;b;" yields 2 parts and is skipped.
				// Fields after the third are ignored.
				String[] parts = line.split(";");
				if (parts.length < 3) {
					continue;
				}
				App app = new App();
				app.name = parts[0];
				app.packageName = parts[1];
				app.iconPath = parts[2];
				try {
					// Throws NameNotFoundException when the package is absent, which marks the
					// game 0 (not installed).
					getPackageManager().getPackageInfo(app.packageName, 0);
					app.installed = 1;
				} catch (PackageManager.NameNotFoundException e) {
					app.installed = 0;
				}
				apps.add(app);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
