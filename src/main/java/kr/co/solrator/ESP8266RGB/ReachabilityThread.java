/*
 * Checks the known ESP host off the UI thread: with no host it starts discovery, an unreachable
 * host is cleared before discovery restarts, and a host that answers within 2 s is reported as
 * message 6.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;

class ReachabilityThread extends Thread
{
	public void run()
	{
		InetAddress inetAddress = null;
		try
		{
			if (MainActivity.espHost == null)	MainActivity.startDiscovery();
			else
			{
				int thirdOctet = (MainActivity.ipAddress >> 16 & 0xff);
				// When the phone's third octet is 4, the fixed host address replaces any saved one
				// before the probe.
				if(thirdOctet == 4) MainActivity.espHost = "192.168.4.1";
				inetAddress = InetAddress.getByName(MainActivity.espHost);
				boolean reachable = inetAddress.isReachable(2000);
				if (!reachable)
				{  	
					MainActivity.espHost = null;	
					MainActivity.startDiscovery();
				}
				else 
				{
					Message msg = MainActivity.commandHandler.obtainMessage();
					msg.what = 6;
					MainActivity.commandHandler.sendMessage(msg);
				}
			}
		}
		catch (IOException e) {e.printStackTrace();}
	}
}
