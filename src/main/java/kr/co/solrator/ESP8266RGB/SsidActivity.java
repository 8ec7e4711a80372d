/*
 * Screen for the ESP's Wi-Fi station settings: onCreate requests the wifi config from the known
 * host, and WifiResponseHandler fills the static ssid and password fields from the reply. The same
 * URL goes to WifiChangeClickListener for the change button.
 */
package kr.co.solrator.ESP8266RGB;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SsidActivity extends Activity
{
	public static EditText ssidEdit;
	public static EditText passwordEdit;
	Button changeButton;
	private AdView adView;
	public static Handler wifiHandler = new WifiResponseHandler();
	public void onCreate(Bundle savedInstanceState)
	{
		String requestUrl;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssid);
		changeButton = findViewById(R.id.button_change);
		// Both static fields are assigned before the fetch starts, because the wifi handler writes
		// into them when the reply arrives.
		ssidEdit = findViewById(R.id.editSsid);
		passwordEdit = findViewById(R.id.editPassword);
		// The host is whatever MainActivity.espHost holds, and SsidClickListener opens this screen
		// only when it is non-null.
		requestUrl = "http://"+MainActivity.espHost+"/config?command=wifi";
		ConfigFetchTask task = new ConfigFetchTask();
		task.execute(new String[]{requestUrl});
		changeButton.setOnClickListener(new WifiChangeClickListener(this,requestUrl));
		 // 배너 광고
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	@Override
	public void onDestroy() {
        adView.destroy();
        super.onDestroy();
	}
	@Override
    public synchronized void onPause() {
        adView.pause();    
        super.onPause();
   }
	@Override
	public synchronized void onResume() {
           super.onResume();
           adView.resume();
        }
	@Override
	public void onStop()
	{
		super.onStop();
	}
}
