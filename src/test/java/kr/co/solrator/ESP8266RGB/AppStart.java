/*
 * Starts MainActivity under Robolectric with the phone's Wi-Fi address set, then waits until an
 * ESP8266 address is shown and the colour bars hold a nonzero sum. It then prints the phone and
 * device addresses, the colour text and the bar values, and saves a PNG of the window. It borrows
 * setWifi and idleUntil from MainActivityTest, so the same polling limit applies.
 */
package kr.co.solrator.ESP8266RGB;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The app's start on Robolectric, the phone at 10.213.0.1: stubs/esp8266-net mvn -q test -Dtest=AppStart
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart
{
	@Test
	public void run() throws Exception
	{
		MainActivityTest.setWifi("10.213.0.1");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The result is not checked, so after the time limit the printout runs with whatever is
		// shown, possibly the initial 0.0.0.0.
		MainActivityTest.idleUntil(() -> !"0.0.0.0".equals(MainActivity.espIpText.getText().toString())
				&& MainActivity.redBar.getProgress() + MainActivity.greenBar.getProgress() + MainActivity.blueBar.getProgress() > 0);
		System.out.println("Phone IP: " + MainActivity.myIpText.getText());
		System.out.println("ESP8266 IP: " + MainActivity.espIpText.getText());
		System.out.print(((TextView) activity.findViewById(R.id.colorinfo)).getText());
		System.out.println("Frequency " + MainActivity.freqBar.getProgress() + ", red " + MainActivity.redBar.getProgress()
				+ ", green " + MainActivity.greenBar.getProgress() + ", blue " + MainActivity.blueBar.getProgress());
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the configured screen
		// qualifier.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
		// Runs the rest of the lifecycle so the activity's stop and destroy code is exercised.
		controller.pause().stop().destroy();
	}
}
