/*
 * Main screen that finds an ESP8266 on the current Wi-Fi subnet, shows its address and the
 * phone's, and drives its light through four seek bars. Most state is static, so the handlers,
 * threads and listeners read and write it directly. espHost stays null until a host is confirmed,
 * ipAddress comes from updateIpAddress, and the bars feed both updateColorPreview and
 * sendLightConfig. onCreate restores the last host from a private file and probes it, and onStop
 * writes it back once a host has been found.
 */
package kr.co.solrator.ESP8266RGB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
	static WifiManager wifiManager;
	private Button helpButton;
	static Button ssidButton;
	static  Button statusButton;
	public static String lightPath = "/config?command=light";
	public static int scanRetries = 0;
	/**
	 * Counts the running RangeScanThread instances; each one changes it under the
	 * MainActivity.class lock, and startDiscovery reads it as a cap.
	 */
	public static volatile int activeScanners = 0;
	public static String espUrl;
	public static int ipAddress = 0;
	/**
	 * Null means no ESP host is known; the range scanners stop once it is set, and
	 * ReachabilityThread starts discovery while it is null.
	 */
	public static String espHost = null;
	/**
	 * Set to 1 by message 6 once a host is confirmed, so onStop saves the host at most once per
	 * find.
	 */
	static int saveOnStop = 0;
	/**
	 * Debounce counter, raised by message 9 and lowered by each DelayedSendTask.
	 */
	static int pendingSends = 0;
	public static Handler lightHandler = new LightResponseHandler();
	public static Handler commandHandler = new CommandHandler();
	SeekBarListener seekBarListener =  new SeekBarListener(this);
	public static TextView espIpText;
	public static  TextView myIpText;
	public static EditText passwordEdit;
	private AdView adView;
	static InterstitialAd interstitialAd;
	static SeekBar freqBar;
	static SeekBar redBar;
	static SeekBar greenBar;
	static SeekBar blueBar;
	private static TextView colorInfoText;
	private static ImageView bulbView;
	// Returns the ARP table MAC of the given IP when it has the ESP8266 vendor prefix
	public static String getMacForIp(String ip) 
	{
		BufferedReader bufferedReader = null;
		try
		{
			bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"));
			String line; String[] list;
			while ((line = bufferedReader.readLine()) != null) 
			{
				// Rows are split on runs of spaces, with the IP in column 0 and the MAC in column
				// 3; the header row does not match an IP.
				list = line.split(" +");
				if (list != null && list.length >= 4 && ip.equals(list[0])) 
				{
					final String mac = list[3];
					if (mac.matches("18:fe:34:..:..:..")) 	return mac;
					// Only the first row for the IP is checked, and a MAC outside the pattern ends
					// the search with null.
					break;
				}
			}
		}
		catch (Exception e)		{	e.printStackTrace();	} 
		finally
		{
			try		{	if (bufferedReader != null) bufferedReader.close();	}
			catch (IOException e)	{	e.printStackTrace();	}
		}
		return null;
	}
	public static void startDiscovery()
	{
		// Each call adds four range scanners, and this cap stops new scans once more than ten are
		// running.
		if (activeScanners <= 10) 
		{
			Message msg1 = commandHandler.obtainMessage();
			// Message 4 is queued before 5, so the range scanners start before the subnet scan,
			// which waits 3 s before it reads the ARP table.
			msg1.what = 4;		commandHandler.sendMessage(msg1);
			Message msg = commandHandler.obtainMessage();
			msg.what = 5;		commandHandler.sendMessage(msg);
		}
	}
	public static void updateIpAddress(Context c)
	{
		wifiManager = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ipAddress = wifiInfo.getIpAddress();
		@SuppressWarnings("deprecation")
		String myIp=String.format(Locale.US, "%d.%d.%d.%d",
				(ipAddress & 0xff),
				(ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff),
				(ipAddress >> 24 & 0xff)); 
		myIpText.setText(myIp);
	}
	static void sendLightConfig()
	{
		// Maps bar progress 0 to 255 onto 1 to 500: progress 255 gives 256*500/256 = 500, progress
		// 127 gives 250 and progress 0 gives 1.
		int freq = (freqBar.getProgress()+1) * 500/256;
		int red = redBar.getProgress();
		int green = greenBar.getProgress();
		int blue = blueBar.getProgress();
		// The JSON text is built by hand and parsed back, so the send task receives a JSONObject;
		// if parsing fails, nothing is sent.
		String strData ="{\"freq\":"+freq+",\"rgb\":{\"red\":"+red+",\"green\":"+green+",\"blue\":"+blue+"}}";
		JSONObject jObject = null;
		try 
		{
			jObject = new JSONObject(strData);
			String requestUrl = "http://"+espHost+lightPath;
			
			LightSendTask lightTask = new LightSendTask();
	        lightTask.execute(requestUrl,jObject);
		} 
		catch (JSONException e) {e.printStackTrace();}
	}
	static void updateColorPreview()
	{
		// The frequency bar doubles as the alpha channel, so bars 255, 255, 0, 0 give 0xffff0000
		// and the text "Color = #ffff0000"; toHexString drops leading zeros, so alpha 0 prints six
		// digits.
		int alpha =  freqBar.getProgress();
		int red = redBar.getProgress();
		int green = greenBar.getProgress();
		int blue = blueBar.getProgress();
		int color = Color.argb(alpha, red, green, blue);
		colorInfoText.setText("Color = #"+Integer.toHexString(color)+"\n");
		bulbView.setBackgroundColor(color);
	}
	public void loadOrSaveData(int type)
	{
		// Type 1 loads the first line of data.txt into espHost, and any other value writes espHost
		// plus a newline, replacing the file; a missing or empty file leaves espHost unchanged.
		if(type ==1)
		{
			BufferedReader br = null;
			InputStream is = null;
			try {
				is = this.openFileInput("data.txt" );
				br = new BufferedReader(new InputStreamReader( is ));
				String line = br.readLine();
				if(line!=null) espHost = line;
			}
			catch (Exception e) {e.printStackTrace();}
			finally
			{
				try{is.close();br.close();}
				catch (Exception e) {}
			}
		}
		else
		{
			BufferedWriter bw = null;
			OutputStream os = null;
			try
			{
				os = this.openFileOutput("data.txt", Context.MODE_PRIVATE);
				bw = new BufferedWriter(new OutputStreamWriter( os ));
				bw.write(espHost+"\n");
			}
			catch (Exception e) {e.printStackTrace();}
			finally
			{
				try{bw.close();os.close();}
				catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	// 전면광고
	public void showInterstitialAd()
	{
		  if (interstitialAd.isLoaded())	interstitialAd.show();
		  else
		  {
			  AdRequest adRequest1 =  new AdRequest.Builder().build();
			  interstitialAd.loadAd(adRequest1);
		  }
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		com.appnotice.update.check.UpdateChecker updateChecker = new com.appnotice.update.check.UpdateChecker(MainActivity.this);
		updateChecker.setUrl("http://devsite.example/apk/esp_light.txt");
		updateChecker.check();
		espIpText = findViewById(R.id.WriteEspIP);
		espIpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		passwordEdit = findViewById(R.id.editPassword);
		myIpText = findViewById(R.id.WriteMyIP);
		myIpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		helpButton = findViewById(R.id.help);
		statusButton = findViewById(R.id.button_status);
		ssidButton = findViewById(R.id.button_ssid);
		colorInfoText = findViewById(R.id.colorinfo);
		 // ipAddress must be set before the saved host is probed, because ReachabilityThread reads
		 // it.
		 updateIpAddress(this);
		 espIpText.setText("0.0.0.0");
		 if (ipAddress != 0)
		 {
		 	// The saved host is loaded before the probe starts, so the probe tests it first; with
		 	// no saved host the probe falls through to discovery.
		 	loadOrSaveData(1);
		 	new ReachabilityThread().start();
		 }
		 else myIpText.setText("0.0.0.0");
		 statusButton.setOnClickListener(new StatusClickListener(this));
		 ssidButton.setOnClickListener(new SsidClickListener(this));
		 helpButton.setOnClickListener(new HelpClickListener(this));
		 freqBar = findViewById(R.id.bar_a);
		 redBar = findViewById(R.id.bar_r);
		 greenBar = findViewById(R.id.bar_g);
		 blueBar = findViewById(R.id.bar_b);
		 bulbView = findViewById(R.id.bulb);
		 freqBar.setOnSeekBarChangeListener(seekBarListener);
		 redBar.setOnSeekBarChangeListener(seekBarListener);
		 greenBar.setOnSeekBarChangeListener(seekBarListener);
		 blueBar.setOnSeekBarChangeListener(seekBarListener);
		 // Runs only after all four bars, bulbView and colorInfoText are assigned, because it
		 // reads them.
		 updateColorPreview();
		 // 배너 광고
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// 전면 광고
		interstitialAd = new InterstitialAd(this);
		String adUnit = getString(R.string.ad_unit_idF);
		interstitialAd.setAdUnitId(adUnit);
		AdRequest adRequest1 =  new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest1);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy()
	{
        adView.destroy();
        super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retValue = false;
		// Every menu selection shows or loads the interstitial ad; only the About item is handled,
		// and only it returns true.
		showInterstitialAd();
		switch(item.getItemId())
		{
		case R.id.menu_info:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("About")
			.setMessage("ESP8266 Smart Light.\nVersion 1.7L\nRefer to, http://devsite.example/zbxe/download/2777\n\ncontact@devsite.example")
			.setPositiveButton(android.R.string.ok, null)
			.create().show();
			retValue = true;
			break;
		}
		return retValue;
	}
	@Override
    public synchronized void onPause() 
	{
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
		// The flag is cleared after writing, so the host is saved again only after another message
		// 6.
		if (saveOnStop == 1)
		{
			loadOrSaveData(2);
			saveOnStop = 0;
		}
		super.onStop();
	}
}
