/*
 * Probes one block of 76 host numbers under the phone's first three octets and stops early once
 * espHost is set; the four instances started by message 4 together cover the subnet.
 */
package kr.co.solrator.ESP8266RGB;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

class RangeScanThread extends Thread
{
	int startIndex;
	public RangeScanThread(int index) { startIndex = index;}
	public void run()
	{
		String subAddress;
		synchronized (MainActivity.class) { MainActivity.activeScanners++; }
		subAddress = String.format(Locale.US, "%d.%d.%d.", 
				(MainActivity.ipAddress & 0xff),
				(MainActivity.ipAddress >> 8 & 0xff),
				(MainActivity.ipAddress >> 16 & 0xff));
		// Thread 0 covers .1 to .76 and thread 75 covers .76 to .151, so neighbouring blocks share
		// one address; the i == 254 check ends the last block at .255.
		for (int i = startIndex; i < startIndex + 76; i++)
		{
			if(MainActivity.espHost != null) break;
			final String address = subAddress + (i+1);
			try 
			{
				// Only the probe itself matters here; its boolean result is not read.
				InetAddress.getByName(address).isReachable(550);
			}
			catch (UnknownHostException e) { Log.d("UnknownHost Exception", String.valueOf(e)); }
			catch (IOException e) {Log.d("IO Exception", String.valueOf(e)); }
			catch (IllegalArgumentException e) {Log.d("IllegalArgumentExceptio", String.valueOf(e)); }
			if(i == 254) break;
		 }
		synchronized (MainActivity.class)
		{
			if (MainActivity.activeScanners > 0) 
				MainActivity.activeScanners--;
		}
	}
}
