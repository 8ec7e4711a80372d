/*
 * Reacts to any bar change by redrawing the colour preview and posting message 9, which
 * CommandHandler turns into a debounced send.
 */
package kr.co.solrator.ESP8266RGB;

import android.os.Message;
import android.widget.SeekBar;

// SeekBar Change Listener
class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final MainActivity activity;
	SeekBarListener(MainActivity value)	{ activity = value;	}
    /**
     * fromUser is not checked, so setProgress calls made from a loaded light config also queue a
     * send.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		MainActivity.updateColorPreview(); // ImageView BG & TextView color info
		Message msg = MainActivity.commandHandler.obtainMessage();
		msg.what = 9;
		MainActivity.commandHandler.sendMessage(msg);
	}
	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
