/*
 * Handles the help button by showing or loading the interstitial ad, then opening a dialog with a
 * fixed help text and an OK button that only dismisses it.
 */
package kr.co.solrator.ESP8266RGB;

import android.app.AlertDialog;
import android.view.View;

class HelpClickListener implements View.OnClickListener
{
	final MainActivity activity;
	HelpClickListener(MainActivity value) { activity = value; }
	@Override
	public void onClick(View arg0)
	{
		activity.showInterstitialAd();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Help")
		.setMessage("Send the last RGB setting vlue to esp8266.\nCurrently, frequency control is not working.(Firmware issue.)\n")
		.setPositiveButton(android.R.string.ok, null)
		.create().show();
	}
}
