/*
 * Looks for the ESP host in the ARP table after the range scanners have had 3 s to run, taking the
 * first address on the phone's subnet whose MAC matches the pattern in getMacForIp. If that
 * address answers within 2 s, it becomes espHost and message 6 is posted.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

class SubnetScanThread extends Thread
{
	public void run() 
	{
		String subAddress;
		try 
		{	
			sleep(3000);
		}
		catch (InterruptedException e) {e.printStackTrace();}
		subAddress = String.format(Locale.US, "%d.%d.%d.", 
							(MainActivity.ipAddress & 0xff),
							(MainActivity.ipAddress >> 8 & 0xff),
		                    (MainActivity.ipAddress >> 16 & 0xff));
		for (int i = 0; i < 255; i++)
		{
			String address = subAddress + (i+1);
			if (MainActivity.getMacForIp(address) != null)
			{
				boolean reachable = false;
				try 
				{
					final InetAddress inetAddress;
					inetAddress = InetAddress.getByName(address);
					reachable = inetAddress.isReachable(2000);
				}
				catch (UnknownHostException e) {e.printStackTrace();}
				catch (IOException e) {e.printStackTrace();}
				if (reachable) 
				{
					MainActivity.espHost = address;		
					Message msg = MainActivity.commandHandler.obtainMessage();
					msg.what = 6;
					MainActivity.commandHandler.sendMessage(msg);
				}
			// The loop ends at the first matching MAC whether or not that address was reachable,
			// so later addresses are not tried.
			break;
			}
		 }
	}
}
