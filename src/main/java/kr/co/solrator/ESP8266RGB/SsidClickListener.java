/*
 * Opens the Wi-Fi settings screen only when an ESP host is known, after showing or loading the
 * interstitial ad; otherwise the click does nothing.
 */
package kr.co.solrator.ESP8266RGB;

import android.content.Intent;
import android.view.View;

class SsidClickListener implements View.OnClickListener
{
	final MainActivity activity;
	SsidClickListener(MainActivity value) { activity = value; }
	@Override
	public void onClick(View arg0)
	{
		Intent intent = null;
		if(MainActivity.espHost != null)
		{
		    activity.showInterstitialAd();
		    intent = new Intent(activity, SsidActivity.class);
		    activity.startActivity(intent);
		}
	}
}
