/*
 * Robolectric tests of the provider list ViewProviders, each run against its own new TvServer.
 * They check the listed names and the title in the saved language, the move to the settings with a
 * failure dialog when the password is wrong, and the picon download started from the settings.
 */
package com.fentario.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tvserver.TvServer;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest
{
	TvServer server;

	@Before
	public void startServer() throws Exception
	{
		server = new TvServer(0, "secret");
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/**
	 * Collects the line1 value of every row, in list order.
	 */
	static List<String> providerNames(ViewProviders providers)
	{
		ListAdapter adapter = providers.getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((Map<?, ?>) adapter.getItem(i)).get("line1").toString());
		return names;
	}

	@Test
	public void providersAreListedUnderATitleInTheChosenLanguage()
	{
		Screens.settings(server, "secret");
		Screens.preferences().edit().putString("APPLNG", "Français").commit();
		ViewProviders providers = Screens.providers();
		assertEquals(Arrays.asList("Favourites", "Public Channels", "Sports"), providerNames(providers));
		assertTrue(((TextView) providers.findViewById(R.id.title)).getText().toString().endsWith(": Bouquets"));
	}

	@Test
	public void aWrongPasswordOpensTheSettingsWithTheFailureDialog()
	{
		Screens.settings(server, "wrong");
		ViewProviders providers = Robolectric.buildActivity(ViewProviders.class).setup().get();
		// Up to 15 seconds for the 403 from TvServer to turn into opening Menu.
		Screens.next(providers, Menu.class, 15000);
		// The failed fetch must leave the static Main.isConnected false.
		assertFalse(Main.isConnected);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Connection Failed !", shadowOf(dialog).getTitle());
	}

	@Test
	public void theDownloadButtonSavesEveryChannelsPicon()
	{
		Screens.settings(server, "secret");
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(R.id.buttonRefreshPicons).performClick();
		Screens.next(menu, ViewProviders.class, 5000);
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// Waits until RefreshPicons reads NO and 4.png has data; only then is every file checked.
		Screens.waitFor(() -> Screens.preferences().getString("RefreshPicons", "").equals("NO")
				&& new File(files, "4.png").length() > 0, 15000);
		// One png per picon the server holds plus picon_default.png, each required to be
		// non-empty.
		for (String picon : new String[] { "1.png", "2.png", "3.png", "4.png", "picon_default.png" })
			assertTrue(picon, new File(files, picon).length() > 0);
	}
}
