/*
 * Helpers the tests share: the settings file and its pointing at a TvServer, opening the provider
 * and channel lists, and waiting. waitFor drives the rest: each round it runs what is queued on
 * the Robolectric main looper and then tests the condition, so background threads can finish and
 * post their results. started, assertStarts and next build on it to catch the intent an activity
 * starts, and next builds the activity from that intent.
 */
package com.fentario.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import tvserver.TvServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's settings pointed at the server stand-in, and the host's part of starting screens. */
class Screens
{
	/** The app's own settings file. */
	static SharedPreferences preferences()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(Main.PREFS_NAME, Context.MODE_PRIVATE);
	}

	static void settings(TvServer server, String password)
	{
		// commit rather than apply, so the values are stored before the next activity reads them;
		// both ports are the server's one port, where TvServer answers every path.
		preferences().edit()
				.putString("Server", "127.0.0.1")
				.putString("PortWeb", String.valueOf(server.port()))
				.putString("PortStream", String.valueOf(server.port()))
				.putString("Password", password)
				.commit();
	}

	/** The provider list, once it is fetched from the server. */
	static ViewProviders providers()
	{
		ViewProviders providers = Robolectric.buildActivity(ViewProviders.class).setup().get();
		// The adapter stays null until the list has been loaded from the server.
		waitFor(() -> providers.getListAdapter() != null, 15000);
		return providers;
	}

	/** The channel list of the provider at that position, opened with a tap on the provider list. */
	static ViewChannels channels(int provider)
	{
		ViewProviders providers = providers();
		shadowOf(providers.getListView()).performItemClick(provider);
		return next(providers, ViewChannels.class, 5000);
	}

	/** Lets the app's threads run, and the main looper handle what they post, until the condition holds. */
	static void waitFor(BooleanSupplier condition, long millis)
	{
		// Wall-clock time, because the app threads being waited on run in real time, not in the
		// looper's time.
		long end = System.currentTimeMillis() + millis;
		while (true)
		{
			// Idles before each check, so a condition that holds once the queued work runs returns
			// at once, without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// A condition met in the last round still passes, as it is tested before the deadline.
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** The next intent that the given activity starts, once it has started one. */
	static Intent started(Activity from, long millis)
	{
		// getNextStartedActivity removes the intent from Robolectric's queue, so the lambda keeps
		// it in this one-element array for the return.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
		return started[0];
	}

	/** Checks that the next activity the given one starts is of that class. */
	static Intent assertStarts(Activity from, Class<? extends Activity> expected, long millis)
	{
		Intent started = started(from, millis);
		// Compares the class name of the intent's component, so an intent without one fails here
		// with an exception.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Starts the activity that the given one asked for, as the host does, after checking that it is of that class. */
	static <T extends Activity> T next(Activity from, Class<T> expected, long millis)
	{
		// Builds the new activity with the started intent, so its data and extras reach it as they
		// would on a device.
		return Robolectric.buildActivity(expected, assertStarts(from, expected, millis)).setup().get();
	}
}
