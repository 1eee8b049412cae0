/*
 * Runs the whole app as one JUnit test rather than checking anything: it starts a TvServer on the
 * system properties port and password, 0 and secret by default, and points the settings at it.
 * From Main it builds each activity that the shown one starts and prints each screen's class,
 * title and list rows, until a screen starts nothing.
 */
package com.fentario.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tvserver.TvServer;

/**
 * The README's start command: the server stand-in, and the app from Main under Robolectric as its Android host.
 * It starts each activity that the app asks to start and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		String password = System.getProperty("password", "secret");
		TvServer server = new TvServer(Integer.getInteger("port", 0), password);
		System.out.println("TV server stand-in on 127.0.0.1:" + server.port());
		Screens.settings(server, password);
		Activity screen = Robolectric.buildActivity(Main.class).setup().get();
		while (screen != null)
		{
			final Activity shown = screen;
			// A screen counts as ready once it has started another, is a Menu, or is a list whose
			// adapter is set; peek leaves the started intent queued for the read below.
			Screens.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null || shown instanceof Menu
					|| shown instanceof ListActivity && ((ListActivity) shown).getListAdapter() != null, 20000);
			TextView title = shown.findViewById(R.id.title);
			System.out.println(shown.getClass().getSimpleName() + (title == null ? "" : ": " + title.getText()));
			if (shown instanceof ListActivity)
			{
				ListAdapter list = ((ListActivity) shown).getListAdapter();
				// list != null covers a list screen that moved on before its rows loaded.
				for (int i = 0; list != null && i < list.getCount(); i++)
					System.out.println("  " + ((java.util.Map<?, ?>) list.getItem(i)).get("line1"));
			}
			Intent next = shadowOf(shown).getNextStartedActivity();
			// Builds the next activity from its component's class name and the intent itself; when
			// nothing was started, screen becomes null and the loop ends.
			screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		server.stop();
	}
}
