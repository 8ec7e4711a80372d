/*
 * Runs discovery and control as numbered messages: 8 probes the known host, 4 and 5 start the
 * scanners, 6 marks a host as found and fetches its light config, and 9 debounces slider changes
 * into one delayed send.
 */
package kr.co.solrator.ESP8266RGB;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

class CommandHandler extends Handler
{
	public void handleMessage(Message msg)
	{
		int i;
		Message msg2;
	    switch (msg.what)
	    {
		     case 8: // status
		     {
		    	 // An ipAddress of 0 means no Wi-Fi address, so no probe is started.
		    	 if(MainActivity.ipAddress != 0) 
		    	 {
				    	  	new ReachabilityThread().start();
		    	 }
		    	 else	MainActivity.myIpText.setText("0.0.0.0");
		     	 break;
		     }
		     case 4:	// Scan commands
		     {
				// Four threads start at 0, 75, 150 and 225, and together they probe host numbers 1
				// to 255.
				for (i = 0; i < 4; i++)	new RangeScanThread(i*75).start();
				break;
		     }
		     case 5:	
		     {
	    	 	int thirdOctet = (MainActivity.ipAddress >> 16 & 0xff);
				if(thirdOctet == 4)
				{
					MainActivity.espHost = "192.168.4.1";
					msg2 = MainActivity.commandHandler.obtainMessage();
					msg2.what = 6;	MainActivity.commandHandler.sendMessage(msg2);
				}
				else new SubnetScanThread().start();
				break;
		     }
		     case 6:
		     {
		    	    MainActivity.saveOnStop = 1;
                    MainActivity.ssidButton.setTextColor(Color.WHITE);
                    MainActivity.espIpText.setText(MainActivity.espHost);
                    MainActivity.espUrl = "http://" + MainActivity.espHost + MainActivity.lightPath;
                    ConfigFetchTask task = new ConfigFetchTask();
                    task.execute(new String[]{MainActivity.espUrl}); // ask ESP about config
		     	break;
		     }
		     case 9:
		     {	
		    	  MainActivity.pendingSends++;
		          // Every change raises the counter, and only the task that brings it back to zero
		          // sends, so three changes within 1.5 s give one send.
		          new Handler().postDelayed(new DelayedSendTask(this), 1500);
		          break; 
		     }
	    }
	}
}
