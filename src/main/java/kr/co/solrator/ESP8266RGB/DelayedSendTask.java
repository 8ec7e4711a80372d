/*
 * Runs 1.5 s after each slider change and counts down MainActivity.pendingSends, so only the last
 * pending task sends the slider values to the ESP, and only when a host is known.
 */
package kr.co.solrator.ESP8266RGB;

import com.google.android.gms.ads.AdRequest;

import java.security.SecureRandom;

class DelayedSendTask implements Runnable
{
	final CommandHandler  handler;
    DelayedSendTask(CommandHandler value) { handler = value; }
   	public void run()
   	{
   		MainActivity.pendingSends--;
        if ((MainActivity.pendingSends == 0) && (MainActivity.espHost != null))
        {
           	AdRequest adRequest1;
           	// nextInt(5) returns 0 to 4, so about one send in five also shows a ready interstitial
           	// ad or starts loading one.
           	if((new SecureRandom().nextInt(5))==3)
           	{
              if (MainActivity.interstitialAd.isLoaded()) 	MainActivity.interstitialAd.show();
              else
              {
               	 adRequest1 =  new AdRequest.Builder().build();
               	 MainActivity.interstitialAd.loadAd(adRequest1);
              }
           	}
           	MainActivity.sendLightConfig();
        }
   	 }
}
