/*
 * Handles the wifi config reply (what 1, JSON in obj) by reading Response.Station.Connect_Station
 * and copying its password and ssid into SsidActivity's edit fields.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class WifiResponseHandler extends Handler
{
	public void handleMessage(Message msg)
	{
	 switch (msg.what)
    {
	  case 1:
       {
	      	 	String data = (String)msg.obj;
				try 
				{
					JSONObject root = new JSONObject(data);
					JSONObject response = root.getJSONObject("Response");
                    JSONObject station = response.getJSONObject("Station");
                    JSONObject connectObj = station.getJSONObject("Connect_Station");
                    // Both values are read before either field is set, so a missing key or a
                    // "fail" body throws before any field changes.
                    String password = connectObj.getString("password");
                    String ssid= connectObj.getString("ssid");
                    SsidActivity.passwordEdit.setText(password);
                    SsidActivity.ssidEdit.setText(ssid);
                 }
                 catch (JSONException e) {e.printStackTrace();}
	      	 break;
       }
     }
	}
}
