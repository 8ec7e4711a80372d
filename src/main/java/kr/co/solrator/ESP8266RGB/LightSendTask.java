/*
 * Posts one JSON body to the ESP8266 off the UI thread. execute takes the URL string first and the
 * JSON object second, and the result is the HTTP status code, or null if any step throws
 * IOException.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// POSTs a JSON setting (light or wifi) to the ESP8266: execute(requestUrl, jObject)
public class LightSendTask extends AsyncTask
{
	protected Object doInBackground(Object... request)
	{
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL((String)request[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(request[1].toString().getBytes("UTF-8"));
			outputStream.close();
			// Reading the status code completes the exchange before finally disconnects.
			return conn.getResponseCode();
		}
		catch (IOException e) {e.printStackTrace();}
		finally
		{
			if (conn != null) conn.disconnect();
		}
		return null;
	}
}
