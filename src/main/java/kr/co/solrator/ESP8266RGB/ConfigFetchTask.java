/*
 * Fetches a configuration URL from the ESP host on a background thread and passes the body to a
 * screen's handler on the UI thread. The URL given to execute is kept in requestUrl, so
 * onPostExecute can tell a light request from a wifi request by substring. It then posts what 7 to
 * MainActivity.lightHandler or what 1 to SsidActivity.wifiHandler.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConfigFetchTask extends AsyncTask
{
	String requestUrl;
	/**
	 * Returned instead of a body when the status is not 200 OK or an IOException occurs; the
	 * handlers' JSON parsing then throws, and they catch it.
	 */
	String data = "fail";
	// requestUrl ==> light or wifi 설정 요청 메시지 인지를 알아냄
	// 그리고, 메시지 핸들(Handler)로 정보 전달...
	// 그러면 이걸 처리하는 루틴에서 DATA값으로 본 액티비티에 설정값을 보여 줌.
	protected String fetchUrlAndStore(String... urls)
	{
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		StringBuffer buffer;
		HttpURLConnection conn = null;
		
		requestUrl = urls[0];
		try 
		{
			URL url = new URL (requestUrl);
		    conn = (HttpURLConnection) url.openConnection();
		    conn.setRequestMethod("GET");
		    conn.setDoInput(true);
		    conn.setUseCaches(false);
		    conn.setDefaultUseCaches(false);
		    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
		    {
		    	inputStream = conn.getInputStream();
		    	bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				buffer = new StringBuffer();
				String line = "";
				// readLine drops line breaks, so a multi-line body arrives as one joined string.
				while ((line = bufferedReader.readLine()) != null)
				{
				     buffer.append(line);
				}
			    return buffer.toString();
		    }
		} 
		catch (IOException e) {e.printStackTrace();}
		finally
		{
			try		{	if (bufferedReader != null) bufferedReader.close();	}
			catch (IOException e)	{	e.printStackTrace();	}
			if (conn != null) conn.disconnect();
		}
		return data;
	}
	protected void dispatchResult(String param)
	{
		Message msg;
		Handler handler = new Handler();
		if (requestUrl.contains("light"))
		{
			// arg1 carries the body length; a URL that matches neither substring posts nothing.
			msg = handler.obtainMessage(7,param.length(),-1,param);
			MainActivity.lightHandler.sendMessage(msg);	
		}
		else if (requestUrl.contains("wifi"))
		{
			msg = handler.obtainMessage(1,param.length(),-1,param);
			SsidActivity.wifiHandler.sendMessage(msg);	
		}
	}
	protected Object doInBackground(Object... request)
	{
		return fetchUrlAndStore((String[])request);
	}
	protected void onPostExecute(Object result) {dispatchResult((String)result);}
}
