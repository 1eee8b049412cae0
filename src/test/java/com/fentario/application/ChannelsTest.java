/*
 * Robolectric tests of the channel list screen, run against a local TvServer that each test starts
 * on a free port and that logs every CMD.php request. Each test opens a provider's channels
 * through Screens.channels, which loads the provider list first. It then drives taps, long presses
 * and dialogs and checks rows, dialogs, toasts, saved settings and started intents. commands()
 * turns the server's request log into the sequence of calls the app made, so a test can assert
 * their order, such as GETCHANNELS, TVOFF and then SETTV when a channel is tapped.
 */
package com.fentario.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tvserver.TvServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest
{
	TvServer server;
	/**
	 * Reads the same settings file that Screens.settings writes, so an edit made here reaches the
	 * screens a test opens afterwards.
	 */
	SharedPreferences settings = Screens.preferences();

	@Before
	public void startServer() throws Exception
	{
		// with characters that a URL query reserves, which reach the server whole
		server = new TvServer(0, "se&cret +1");
		// Sets the web and stream ports both to the server's port; the password must equal the one
		// given to TvServer, or every CMD.php request gets 403.
		Screens.settings(server, "se&cret +1");
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/**
	 * Each row is a map from view keys such as line_channel, line_epg and image_PICON to their
	 * values; callers read one key from it.
	 */
	static Map<?, ?> row(ListAdapter list, int position)
	{
		return (Map<?, ?>) list.getItem(position);
	}

	@Test
	public void aProvidersChannelsAreListedWithTimesGuideAndPicon() throws Exception
	{
		// Copies 2.png from the server's picons folder into the app's private files before the
		// list opens, so a picon can be read from there; the two pixel checks at the end then tell
		// the rows' images apart by colour.
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("2.png", Context.MODE_PRIVATE))
		{
			out.write(Files.readAllBytes(Paths.get("stubs/tvserver/picons/2.png")));
		}
		// Position 1 in the provider list; the rows come from the channels.xml that TvServer reads
		// and returns for GETCHANNELS.
		ListAdapter list = Screens.channels(1).getListAdapter();
		assertEquals(3, list.getCount());
		assertEquals("Channel One 20:15-21:00", row(list, 0).get("line_channel"));
		assertEquals("Nature Documentary", row(list, 0).get("line_epg"));
		assertEquals("Channel Two", row(list, 1).get("line_channel"));
		assertEquals("...", row(list, 2).get("line_epg"));
		assertEquals(0xFF283593, ((Bitmap) row(list, 0).get("image_PICON")).getPixel(1, 1));
		assertEquals(0xFF909090, ((Bitmap) row(list, 1).get("image_PICON")).getPixel(1, 1));
	}

	@Test
	public void withShowPiconOffNoPiconIsListed()
	{
		// commit rather than apply, so the 0 that turns picons off is stored before the screen
		// reads it.
		settings.edit().putInt("ShowPICON", 0).commit();
		ListAdapter list = Screens.channels(1).getListAdapter();
		assertFalse(row(list, 0).containsKey("image_PICON"));
	}

	@Test
	public void longPressAndInfoIconShowNowAndNext()
	{
		ViewChannels channels = Screens.channels(1);
		ListView lv = channels.getListView();
		// Calls the long-press listener directly with a null view, so the position alone must pick
		// the channel; the dialog is then read back as Robolectric's latest alert dialog.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Channel One", shadowOf(dialog).getTitle());
		// Now and next are two blocks parted by a blank line, each holding start-end times, title
		// and length, then the description; 20:15 to 21:00 gives the 45mn shown.
		assertEquals("20:15-21:00 Nature Documentary (45mn)\nWild animals of the north.\n\n21:00-22:40 Late Film (100mn)\nA classic comedy.", shadowOf(dialog).getMessage());
		dialog.dismiss();
		// The info icon inside the second row on screen opens the same dialog for Channel Two,
		// whose message keeps its line breaks even where parts are empty.
		lv.getChildAt(1).findViewById(R.id.imageINFO).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Channel Two", shadowOf(dialog).getTitle());
		assertEquals("Quiz Night\n\n\n", shadowOf(dialog).getMessage());
	}

	@Test
	public void providerMinusOneShowsOnlyNowAndNothingWhenEmpty()
	{
		// Position 0 in the provider list is the provider sent as PID -1, as the MXVP test's SETTV
		// shows; its channels carry only the programme on now.
		ViewChannels channels = Screens.channels(0);
		ListView lv = channels.getListView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertEquals("20:00-20:30 Evening News (30mn)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clears Robolectric's record of the last dialog, so the null check below proves the
		// second long press opened nothing instead of finding the first dialog.
		ShadowAlertDialog.reset();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theEpgIconRedrawsTheListFromTheServer() throws Exception
	{
		ViewChannels channels = Screens.channels(1);
		// Keeps the adapter shown before the refresh, to check afterwards that its rows were left
		// as they were.
		SimpleAdapter shown = channels.sa;
		// TvServer.channels is volatile, so the next GETCHANNELS, handled on a server thread,
		// returns the changed title.
		server.channels = server.channels.replace("Nature Documentary", "Evening Concert");
		channels.findViewById(R.id.imageEPG).performClick();
		// Runs what the click posted; the fetch itself runs elsewhere, so the loop below polls
		// until sa changes, at most 300 rounds of 50 ms, which is 15 seconds.
		shadowOf(Looper.getMainLooper()).idle();
		// the rows on screen stay as they are until the new adapter replaces them on the main thread
		for (int i = 0; i < 300 && channels.sa == shown; i++)
			Thread.sleep(50);
		// The old adapter still holds the old title, which shows that the refresh builds a new
		// adapter rather than rewriting rows in place.
		assertEquals("Nature Documentary", row(shown, 0).get("line_epg"));
		// waitFor keeps running the main looper, so the adapter that the background result sets on
		// the main thread becomes visible here.
		Screens.waitFor(() -> "Evening Concert".equals(row(channels.getListView().getAdapter(), 0).get("line_epg")), 15000);
	}

	@Test
	public void anEpgRefreshThatDoesNotEndInTenSecondsToasts() throws Exception
	{
		ViewChannels channels = Screens.channels(1);
		// A raw socket on a free port sends a 200 header and an unclosed Channels element, then
		// one space a second for 15 seconds, so the read keeps getting bytes and cannot finish
		// within ten seconds.
		ServerSocket slow = new ServerSocket(0);
		Thread trickle = new Thread(() -> {
			try (Socket socket = slow.accept(); OutputStream out = socket.getOutputStream())
			{
				out.write("HTTP/1.0 200 OK\r\n\r\n<?xml version=\"1.0\"?><Channels>".getBytes(StandardCharsets.UTF_8));
				for (int i = 0; i < 15; i++)
				{
					out.write(' ');
					out.flush();
					Thread.sleep(1000);
				}
			}
			catch (Exception e)
			{
			}
		});
		trickle.start();
		settings.edit().putString("PortWeb", String.valueOf(slow.getLocalPort())).commit();
		channels.findViewById(R.id.imageEPG).performClick();
		Screens.waitFor(() -> "EPG update failed ...".equals(ShadowToast.getTextOfLatestToast()), 15000);
		// After the failed refresh the list still shows the old guide line.
		assertEquals("Nature Documentary", row(channels.getListView().getAdapter(), 0).get("line_epg"));
		// Closing the listening socket stops new connections only; the trickle thread ends after
		// its 15 writes or when the app drops the connection.
		slow.close();
	}

	@Test
	public void theAudioTrackIsSavedShownAndSentWithTheNextStream()
	{
		ViewChannels channels = Screens.channels(1);
		ImageView audio = channels.findViewById(R.id.imageAudio);
		audio.performClick();
		// Item 2 is the third track: its index 2 is saved as AT, while the icon and the toast
		// count from one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(2, settings.getInt("AT", 0));
		assertEquals(R.drawable.audio_3, shadowOf(audio.getDrawable()).getCreatedFromResId());
		assertEquals("Track 3", ShadowToast.getTextOfLatestToast());
		// A channel tap afterwards must send SETTV carrying the saved AT.
		shadowOf(channels.getListView()).performItemClick(0);
		Screens.waitFor(() -> commands().contains("SETTV"), 10000);
		assertEquals("2", lastRequest().get("AT"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs what the dialog's negative button posted, which stops the stream as
		// cancelStopsTheStreamAndStartsNothing shows, so no stream is left running when the test
		// ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> commands()
	{
		synchronized (server.requests)
		{
			// Holds the list's lock while streaming it, as iterating a synchronized list needs;
			// requests with OS=TVOFF are named TVOFF, and all others by FNC, which is null for a
			// request without one.
			return server.requests.stream().map(q -> "TVOFF".equals(q.get("OS")) ? "TVOFF" : q.get("FNC")).collect(Collectors.toList());
		}
	}

	Map<String, String> lastRequest()
	{
		// The newest logged request; callers use it only after waitFor or play has seen the
		// request they want logged.
		return server.requests.get(server.requests.size() - 1);
	}

	/** Taps a channel and returns what ViewChannels starts once the stream file is there. */
	static Intent play(ViewChannels channels, int position)
	{
		shadowOf(channels.getListView()).performItemClick(position);
		// Up to 20 seconds for SETTV to be answered and for the stream file to appear on TvServer.
		return Screens.started(channels, 20000);
	}

	@Test
	public void androidMediaPlayerGetsTheChooserForTheStreamAndItsResultStopsTheStream()
	{
		// Sets every stream setting before the screen opens: MP 0 asks for the chooser, ST 1
		// arrives as VTYPE 0 (ST 0 gives VTYPE 1 in the MXVP test), and VB, VS, AB, AC and AT must
		// come back as 3/1/2/0/4.
		settings.edit().putInt("MP", 0).putInt("ST", 1).putInt("VB", 3).putInt("VS", 1).putInt("AB", 2).putInt("AC", 0).putInt("AT", 4).commit();
		ViewChannels channels = Screens.channels(1);
		// Position 1 of provider 1's list is sent as CID 2 with PID 1.
		Intent chooser = play(channels, 1);
		Map<String, String> setTV = lastRequest();
		// A tap first sends TVOFF to end any earlier stream, and only then SETTV.
		assertEquals("[GETCHANNELS, TVOFF, SETTV]", commands().toString());
		assertEquals("1", setTV.get("PID"));
		assertEquals("2", setTV.get("CID"));
		assertEquals("0", setTV.get("VTYPE"));
		assertEquals("3/1/2/0/4", setTV.get("VB") + "/" + setTV.get("VS") + "/" + setTV.get("AB") + "/" + setTV.get("AC") + "/" + setTV.get("AT"));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// With VTYPE 0 TvServer creates the SID's m3u8 playlist under /stream/, on the stream
		// port, which Screens.settings made equal to the web port.
		assertEquals("http://127.0.0.1:" + server.port() + "/stream/" + setTV.get("SID") + "_stream.m3u8", view.getDataString());
		assertEquals(ViewChannels.VideoURL, view.getDataString());
		assertEquals("video/*", view.getType());

		// Handing back the chooser's result must send one more request, a TVOFF that ends the
		// stream.
		shadowOf(channels).receiveResult(chooser, Activity.RESULT_OK, null);
		Screens.waitFor(() -> commands().size() == 4, 5000);
		assertEquals("TVOFF", commands().get(3));
	}

	@Test
	public void mxPlayerIsStartedByPackageWithTheStreamsType()
	{
		// Registers a package named ViewChannels.MXVP with Robolectric's package manager, so the
		// app finds that player installed.
		PackageInfo mx = new PackageInfo();
		mx.packageName = ViewChannels.MXVP;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mx);
		settings.edit().putInt("MP", 1).putInt("ST", 0).commit();
		// Provider position 0, sent as PID -1, and its second channel, sent as CID 1.
		Intent started = play(Screens.channels(0), 1);
		Map<String, String> setTV = lastRequest();
		assertEquals("-1/1", setTV.get("PID") + "/" + setTV.get("CID"));
		assertEquals("1", setTV.get("VTYPE"));
		assertEquals(ViewChannels.MXVP, started.getPackage());
		assertEquals("application/mp4", started.getType());
		// With VTYPE 1 the URL is the .flv at the server root rather than a playlist under
		// /stream/, and the intent names the package directly, with no chooser.
		assertEquals("http://127.0.0.1:" + server.port() + "/" + setTV.get("SID") + "_stream.flv", started.getDataString());
	}

	@Test
	public void withoutMxPlayerItToastsAndStartsTheChooser()
	{
		// MP starts at 1 (MenuTest shows this default), which asks for the MXVP package; none is
		// installed here, so the app toasts and falls back to the chooser.
		Intent started = play(Screens.channels(1), 0);
		assertEquals("MX Player not found !", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
	}

	@Test
	public void aServerErrorToastsTheFailure()
	{
		ViewChannels channels = Screens.channels(1);
		// Changed after the list has loaded, so only the requests made after the tap get 403;
		// TvServer still logs them, which is why TVOFF and SETTV appear below.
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
		// The tap opens a dialog while the stream starts, and its negative button cancels it.
		shadowOf(channels.getListView()).performItemClick(0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The third request is the second TVOFF, sent for the cancel.
		Screens.waitFor(() -> commands().size() == 3, 5000);
		// Three more seconds, so a late SETTV or a started player would show up in the checks
		// below.
		Thread.sleep(3000);
		assertEquals("[GETCHANNELS, TVOFF, TVOFF]", commands().toString());
		assertNull(shadowOf(channels).getNextStartedActivity());
	}
}
