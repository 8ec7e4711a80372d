/*
 * Applies a light config reply (what 7, JSON in obj) to the four seek bars and then to the colour
 * preview; each bar is set as its field is read, so a missing field stops the update with the
 * earlier bars already changed.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class LightResponseHandler extends Handler
{
	public void handleMessage(Message msg)
	{
	  switch (msg.what)
      {
      	 case 7:
      	 {
      		try
      		{
      			String data = (String)msg.obj;
				JSONObject root = new JSONObject(data);
				int freq = root.getInt("freq");
				// #500 means 256...convert!
				freq = freq > 500 ? 500 : freq;
				// Example: freq 500 gives 256, then 255; freq 250 gives 128, then 127; freq 1
				// gives 0.
				freq = (freq * 256)/500;
				freq = freq > 1 ? freq-1 : freq;
				MainActivity.freqBar.setProgress(freq);
				JSONObject rgb = root.getJSONObject("rgb");
				int red = rgb.getInt("red");
				MainActivity.redBar.setProgress(red);
				int green = rgb.getInt("green");
				MainActivity.greenBar.setProgress(green);
				int blue = rgb.getInt("blue");
				MainActivity.blueBar.setProgress(blue);
				MainActivity.updateColorPreview(); // ImageView BG & TextView color info
			}
            catch (JSONException e) {e.printStackTrace();}
      	    break;
      	 }
      }
	}
}
