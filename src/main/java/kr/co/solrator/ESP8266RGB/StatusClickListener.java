/*
 * Handles the status button: it rereads the phone's address when none is stored, then posts
 * message 8 so CommandHandler probes the ESP host or shows 0.0.0.0.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.Message;
import android.view.View;

class StatusClickListener implements View.OnClickListener
{
	final MainActivity  activity;
	StatusClickListener(MainActivity value) { activity = value; }
	@Override
	public void onClick(View arg0)
	{
		Message msg;
		if(MainActivity.ipAddress == 0) 
			MainActivity.updateIpAddress(activity);
		msg = MainActivity.commandHandler.obtainMessage();
	    msg.what = 8;
	    MainActivity.commandHandler.sendMessage(msg);
	}
}
