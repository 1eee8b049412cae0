/*
 * One Robolectric test of VideoViewPlayer, from a channel tap to leaving playback. It checks that
 * the view intent inside the chooser resolves to this player, and that the player plays the URL
 * ViewChannels saved and shows the stream details in the saved language on a single tap. The
 * buffering dialog must go once the video is prepared, a double tap must finish the player, and
 * once destroyed it must send TVOFF and end its CheckIfPlaying thread.
 */
package com.fentario.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.widget.VideoView;
import tvserver.TvServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{
	/**
	 * A down and an up 20 ms apart at one point, so the player sees a single short tap at the
	 * given time.
	 */
	static void tap(VideoViewPlayer player, long at)
	{
		player.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
		player.onTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void theChooserOffersTheOwnPlayerWhichPlaysTheStreamAndStopsItOnLeaving() throws Exception
	{
		TvServer server = new TvServer(0, "secret");
		Screens.settings(server, "secret");
		Screens.preferences().edit().putInt("MP", 0).putString("APPLNG", "Français").commit();
		Intent view = ChannelsTest.play(Screens.channels(1), 0).getParcelableExtra(Intent.EXTRA_INTENT);
		List<ResolveInfo> players = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
		assertEquals(VideoViewPlayer.class.getName(), players.get(0).activityInfo.name);

		ActivityController<VideoViewPlayer> controller = Robolectric.buildActivity(VideoViewPlayer.class, view).setup();
		VideoViewPlayer player = controller.get();
		assertEquals(ViewChannels.VideoURL, shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());
		tap(player, SystemClock.uptimeMillis());
		// Lets the looper run whatever the tap scheduled within the next 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// French text, following the Français saved under APPLNG above.
		assertEquals("Dimension Vidéo : 0x0\nQualité Vidéo : LOW\nStream : " + ViewChannels.VideoURL, ShadowToast.getTextOfLatestToast());
		// buffering shows its dialog, which goes once the stream plays
		ProgressDialog buffering = ReflectionHelpers.getField(player, "progress");
		// Read from the player's private field progress and shown by hand, then the prepared
		// callback is fired to check that it dismisses the dialog.
		buffering.show();
		shadowOf((VideoView) player.findViewById(R.id.surface_view)).getOnPreparedListener().onPrepared(new MediaPlayer());
		Screens.waitFor(() -> shadowOf(buffering).hasBeenDismissed(), 5000);
		tap(player, SystemClock.uptimeMillis());
		// Two taps 100 ms apart make a double tap, which must finish the player.
		tap(player, SystemClock.uptimeMillis() + 100);
		assertTrue(player.isFinishing());

		// Counts the logged requests first, so the one sent on destroy is found at that index.
		int before = server.requests.size();
		controller.pause().stop().destroy();
		Screens.waitFor(() -> server.requests.size() > before, 5000);
		assertEquals("TVOFF", server.requests.get(before).get("OS"));
		Screens.waitFor(() -> !player.CheckIfPlaying.isAlive(), 5000);
		server.stop();
	}
}
