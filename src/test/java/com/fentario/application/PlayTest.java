package com.fentario.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tvserver.TvServer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
	TvServer server;
	SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(Main.PREFS_NAME, Context.MODE_PRIVATE);

	@Before
	public void startServer() throws Exception
	{
		server = new TvServer(0, "secret");
		Screens.settings(server, "secret");
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	List<String> commands()
	{
		synchronized (server.requests)
		{
			return server.requests.stream().map(q -> "TVOFF".equals(q.get("OS")) ? "TVOFF" : q.get("FNC")).collect(Collectors.toList());
		}
	}

	Map<String, String> lastRequest()
	{
		return server.requests.get(server.requests.size() - 1);
	}

	/** Taps a channel and returns what ViewChannels starts once the stream file is there. */
	static Intent play(ViewChannels channels, int position)
	{
		shadowOf(channels.getListView()).performItemClick(position);
		Intent[] started = new Intent[1];
		Screens.waitFor(() -> (started[0] = shadowOf(channels).getNextStartedActivity()) != null, 20000);
		return started[0];
	}

	@Test
	public void androidMediaPlayerGetsTheChooserForTheStreamAndItsResultStopsTheStream()
	{
		settings.edit().putInt("MP", 0).putInt("ST", 1).putInt("VB", 3).putInt("VS", 1).putInt("AB", 2).putInt("AC", 0).putInt("AT", 4).commit();
		ViewChannels channels = Screens.channels(1);
		Intent chooser = play(channels, 1);
		Map<String, String> setTV = server.requests.get(server.requests.size() - 1);
		assertEquals("[GETCHANNELS, TVOFF, SETTV]", commands().toString());
		assertEquals("1", setTV.get("PID"));
		assertEquals("2", setTV.get("CID"));
		assertEquals("0", setTV.get("VTYPE"));
		assertEquals("3/1/2/0/4", setTV.get("VB") + "/" + setTV.get("VS") + "/" + setTV.get("AB") + "/" + setTV.get("AC") + "/" + setTV.get("AT"));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://127.0.0.1:" + server.port() + "/stream/" + setTV.get("SID") + "_stream.m3u8", view.getDataString());
		assertEquals(ViewChannels.VideoURL, view.getDataString());
		assertEquals("video/*", view.getType());

		shadowOf(channels).receiveResult(chooser, Activity.RESULT_OK, null);
		Screens.waitFor(() -> commands().size() == 4, 5000);
		assertEquals("TVOFF", commands().get(3));
	}

	@Test
	public void mxPlayerIsStartedByPackageWithTheStreamsType()
	{
		PackageInfo mx = new PackageInfo();
		mx.packageName = ViewChannels.MXVP;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mx);
		settings.edit().putInt("MP", 1).putInt("ST", 0).commit();
		Intent started = play(Screens.channels(0), 1);
		Map<String, String> setTV = server.requests.get(server.requests.size() - 1);
		assertEquals("-1/1", setTV.get("PID") + "/" + setTV.get("CID"));
		assertEquals("1", setTV.get("VTYPE"));
		assertEquals(ViewChannels.MXVP, started.getPackage());
		assertEquals("application/mp4", started.getType());
		assertEquals("http://127.0.0.1:" + server.port() + "/" + setTV.get("SID") + "_stream.flv", started.getDataString());
	}

	@Test
	public void withoutMxPlayerItToastsAndStartsTheChooser()
	{
		Intent started = play(Screens.channels(1), 0);
		assertEquals("MX Player not found !", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
	}

	@Test
	public void aServerErrorToastsTheFailure()
	{
		ViewChannels channels = Screens.channels(1);
		settings.edit().putString("Password", "wrong").commit();
		shadowOf(channels.getListView()).performItemClick(0);
		Screens.waitFor(() -> "Connection failed !".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("[GETCHANNELS, TVOFF, SETTV]", commands().toString());
		assertNull(shadowOf(channels).getNextStartedActivity());
	}

	@Test
	public void cancelStopsTheStreamAndStartsNothing() throws Exception
	{
		ViewChannels channels = Screens.channels(1);
		shadowOf(channels.getListView()).performItemClick(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.waitFor(() -> commands().size() == 3, 5000);
		Thread.sleep(3000);
		assertEquals("[GETCHANNELS, TVOFF, TVOFF]", commands().toString());
		assertNull(shadowOf(channels).getNextStartedActivity());
	}
}
