/*
 * Drives MainActivity and SsidActivity under Robolectric against a live ESP8266 HTTP endpoint, and
 * checks both what the screens show and what reaches the device. Helpers fake the phone's Wi-Fi
 * address through the WifiManager shadow, seed the saved-host file, read the device's state back
 * through its config URL, and pump the main looper until a condition holds, since discovery and
 * sends run on other threads. MainActivity keeps views and connection state in static fields, so
 * each test starts from resetStatics and reads the views of the newest activity built.
 */
package kr.co.solrator.ESP8266RGB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

// The device is the ESP8266 stand-in at 10.213.0.2 (run under stubs/esp8266-net); the phone is 10.213.0.1.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Address discovery is expected to find; esp() queries it directly and espShown compares the
	 * shown text with it.
	 */
	static final String ESP = "10.213.0.2";

	@Before
	public void resetStatics()
	{
		MainActivity.espHost = null;
		MainActivity.ipAddress = 0;
		MainActivity.saveOnStop = 0;
		MainActivity.pendingSends = 0;
		MainActivity.activeScanners = 0;
	}

	/**
	 * Makes the app's WifiManager report this IPv4 address as the connection. MainActivity reads
	 * it at start and again on the status button, which statusButtonDiscoversEspByMac relies on.
	 */
	static void setWifi(String ip) throws Exception
	{
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setConnectionInfo(info);
	}

	// Idles the main looper while threads and tasks work, for 30 s at most
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		// Idling before each check runs handler messages posted by background threads, and the 50
		// ms sleep lets those threads progress between passes; false means the deadline passed.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50))
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
		}
		return false;
	}

	static boolean espShown() throws InterruptedException
	{
		return idleUntil(() -> ESP.equals(MainActivity.espIpText.getText().toString()));
	}

	// What the stand-in holds
	static JSONObject esp(String command)
	{
		// Reads the device's current state for a command such as light or wifi, turning any
		// network or parse failure into an AssertionError so the test fails right there.
		try (InputStream in = new URL("http://" + ESP + "/config?command=" + command).openStream())
		{
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		catch (Exception e) { throw new AssertionError(e); }
	}

	static File dataFile()
	{
		// The file MainActivity reads its saved host from at start and writes on stop.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.txt");
	}

	static ActivityController<MainActivity> startWithSavedHost(String host) throws Exception
	{
		// One host per line with a trailing newline, the form stopAfterFindWritesHost expects
		// back.
		Files.write(dataFile().toPath(), (host + "\n").getBytes(StandardCharsets.UTF_8));
		setWifi("10.213.0.1");
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static boolean barsShow(JSONObject light)
	{
		// Missing colour keys read as 0 through optInt.
		JSONObject rgb = light.optJSONObject("rgb");
		return MainActivity.redBar.getProgress() == rgb.optInt("red") && MainActivity.greenBar.getProgress() == rgb.optInt("green")
				&& MainActivity.blueBar.getProgress() == rgb.optInt("blue");
	}

	@Test
	public void startShowsPhoneIpOrZeroWithoutWifi() throws Exception
	{
		setWifi("0.0.0.0");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("0.0.0.0", MainActivity.myIpText.getText().toString());

		setWifi("10.213.0.1");
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("10.213.0.1", MainActivity.myIpText.getText().toString());
		// with no saved host the start discovers the ESP8266
		assertTrue(espShown());
	}

	@Test
	public void helpButtonAndMenuShowDialogs() throws Exception
	{
		setWifi("0.0.0.0");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.help).performClick();
		assertEquals("Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(activity).clickMenuItem(R.id.menu_info);
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void reconnectShowsSavedEspAndItsLight() throws Exception
	{
		JSONObject light = esp("light");
		startWithSavedHost(ESP);
		assertTrue(espShown());
		assertTrue(idleUntil(() -> barsShow(light)));
		assertEquals(Color.WHITE, MainActivity.ssidButton.getCurrentTextColor());
	}

	@Test
	public void statusButtonDiscoversEspByMac() throws Exception
	{
		// Starting without Wi-Fi shows no device; Wi-Fi is set only afterwards, so the address
		// must come from the status button's discovery, which also records the device's MAC.
		setWifi("0.0.0.0");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		setWifi("10.213.0.1");
		JSONObject light = esp("light");
		activity.findViewById(R.id.button_status).performClick();
		assertTrue(espShown());
		assertTrue(idleUntil(() -> barsShow(light)));
		assertEquals("18:fe:34:00:00:02", MainActivity.getMacForIp(ESP));
	}

	@Test
	public void movingBarsSendsLightAfterQuiet() throws Exception
	{
		MainActivity activity = startWithSavedHost(ESP).get();
		assertTrue(espShown());
		MainActivity.freqBar.setProgress(99);
		MainActivity.redBar.setProgress(10);
		MainActivity.greenBar.setProgress(20);
		MainActivity.blueBar.setProgress(30);
		// The colour text is freq, red, green and blue in hex: 99 is 0x63, 10 is 0x0a, 20 is 0x14,
		// 30 is 0x1e.
		assertEquals("Color = #630a141e\n", ((TextView) activity.findViewById(R.id.colorinfo)).getText().toString());
		// Advancing the looper clock by 1.5 s lets the send that waits for the bars to go quiet
		// fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The device receives freq 195 for bar 99, so the value is rescaled between the bar's
		// range and the device's, not copied.
		String expected = "{\"freq\":195,\"rgb\":{\"red\":10,\"green\":20,\"blue\":30}}";
		assertTrue(idleUntil(() -> expected.equals(esp("light").toString())));
	}

	@Test
	public void stopAfterFindWritesHost() throws Exception
	{
		ActivityController<MainActivity> controller = startWithSavedHost(ESP);
		assertTrue(espShown());
		// Deleting the seeded file shows the stop itself writes the found host, rather than the
		// seed surviving.
		assertTrue(dataFile().delete());
		controller.pause().stop();
		assertEquals(ESP + "\n", new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void lightAnswerIsScaledCappedAndIgnoredWhenNotJson() throws Exception
	{
		setWifi("0.0.0.0");
		Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.lightHandler.obtainMessage(7, "{\"freq\":1000,\"rgb\":{\"red\":1,\"green\":2,\"blue\":3}}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		// Freq 1000 scales past the bar's top and is capped at 255, while 250 below gives 127.
		assertEquals(255, MainActivity.freqBar.getProgress());
		MainActivity.lightHandler.obtainMessage(7, "{\"freq\":250,\"rgb\":{\"red\":4,\"green\":5,\"blue\":6}}").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(127, MainActivity.freqBar.getProgress());
		// A non-JSON answer leaves the bars as they were, checked on freq and red.
		MainActivity.lightHandler.obtainMessage(7, "fail").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(127, MainActivity.freqBar.getProgress());
		assertEquals(4, MainActivity.redBar.getProgress());
	}

	@Test
	public void unreachableSavedHostFallsBackToDiscovery() throws Exception
	{
		// This saved host does not answer, so startup must fall back to discovery and still show
		// the device.
		startWithSavedHost("10.213.0.3");
		assertTrue(espShown());
	}

	@Test
	public void ssidButtonOpensWifiScreenOnlyWithEsp() throws Exception
	{
		setWifi("0.0.0.0");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.button_ssid).performClick();
		// Without a found device the button starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		JSONObject station = esp("wifi").getJSONObject("Response").getJSONObject("Station").getJSONObject("Connect_Station");
		activity = startWithSavedHost(ESP).get();
		assertTrue(espShown());
		activity.findViewById(R.id.button_ssid).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SsidActivity.class.getName(), intent.getComponent().getClassName());
		// Building SsidActivity from the captured intent lets it fill its fields from the device's
		// stored station settings.
		Robolectric.buildActivity(SsidActivity.class, intent).setup();
		assertTrue(idleUntil(() -> SsidActivity.ssidEdit.getText().toString().equals(station.optString("ssid"))));
		assertEquals(station.getString("password"), SsidActivity.passwordEdit.getText().toString());
	}

	@Test
	public void changeButtonSendsWifiToEsp() throws Exception
	{
		// SsidActivity is built on its own, so the host is set directly instead of through
		// discovery.
		MainActivity.espHost = ESP;
		Robolectric.buildActivity(SsidActivity.class).setup();
		// Waits for the current settings to load first, so a late load cannot replace the text set
		// below.
		assertTrue(idleUntil(() -> SsidActivity.ssidEdit.length() > 0));
		// A unique SSID from nanoTime proves the device changed during this run rather than
		// holding an earlier value.
		String ssid = "net-" + System.nanoTime();
		SsidActivity.ssidEdit.setText(ssid);
		SsidActivity.passwordEdit.setText("pw-" + ssid);
		SsidActivity.ssidEdit.getRootView().findViewById(R.id.button_change).performClick();
		assertTrue(idleUntil(() -> esp("wifi").toString().contains("\"ssid\":\"" + ssid + "\"")));
		// A fresh SsidActivity must read the new SSID and password back from the device.
		Robolectric.buildActivity(SsidActivity.class).setup();
		assertTrue(idleUntil(() -> SsidActivity.ssidEdit.getText().toString().equals(ssid)));
		assertEquals("pw-" + ssid, SsidActivity.passwordEdit.getText().toString());
	}
}
