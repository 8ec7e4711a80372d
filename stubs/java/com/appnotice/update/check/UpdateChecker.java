// Replacement for the update notice library (not served by any registry here): reads the URL off the UI thread and,
// when its first line is a version code above the app's versionCode, tells of the newer version; a network error is ignored.
package com.appnotice.update.check;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class UpdateChecker
{
	final Activity activity;
	String url;
	public UpdateChecker(Activity value) { activity = value; }
	public void setUrl(String value) { url = value; }
	public void check()
	{
		new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream())))
			{
				int latest = Integer.parseInt(reader.readLine().trim());
				int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
				if (latest > current) activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
						.setTitle("Update")
						.setMessage("A newer version of this app is available.")
						.setPositiveButton(android.R.string.ok, null)
						.create().show());
			}
			catch (Exception e) {}
		}).start();
	}
}
