/*
 * Turns a click into a station-connect request and sends it with LightSendTask to the URL fixed at
 * construction.
 */
package kr.co.solrator.ESP8266RGB;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class WifiChangeClickListener implements View.OnClickListener
{
	final SsidActivity activity;
	final String requestUrl;
	WifiChangeClickListener(SsidActivity value, String url) { activity = value; requestUrl = url; }
	@Override
	public void onClick(View arg0)
	{
		try
		{
			JSONObject connectObj = new JSONObject();
			connectObj.put("ssid", SsidActivity.ssidEdit.getText().toString());
			connectObj.put("password", SsidActivity.passwordEdit.getText().toString());
			// Nests the credentials as Request, then Station, then Connect_Station, the same path
			// the device's wifi answer uses under Response.
			JSONObject jObject = new JSONObject().put("Request", new JSONObject().put("Station", new JSONObject().put("Connect_Station", connectObj)));
			new LightSendTask().execute(requestUrl, jObject);
		}
		catch (JSONException e) {e.printStackTrace();}
	}
}
