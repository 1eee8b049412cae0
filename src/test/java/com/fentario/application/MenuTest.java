/*
 * Robolectric tests of the settings screen Menu. Every text field, spinner and checkbox writes its
 * value to the settings as soon as it changes, and a newly built Menu shows what was saved. The
 * buttons restart the provider list, delete the saved picons or show the about dialog, and picking
 * a language saves it and reopens the list in that language.
 */
package com.fentario.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewConfiguration;

import tvserver.TvServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	SharedPreferences settings = Screens.preferences();

	/**
	 * Kept in step with KEYS: the position of spinner i is saved as the int setting KEYS[i], so
	 * both arrays need the same order and length.
	 */
	static final int[] SPINNERS = { R.id.spinnerPlayer, R.id.spinnerStreamType, R.id.spinnerVideoBitrate, R.id.spinnerVideoScale, R.id.spinnerAudioBitrate, R.id.spinnerAudioChannels };
	static final String[] KEYS = { "MP", "ST", "VB", "VS", "AB", "AC" };

	static Menu menu()
	{
		return Robolectric.buildActivity(Menu.class).setup().get();
	}

	static int[] selections(Menu menu)
	{
		int[] positions = new int[SPINNERS.length];
		for (int i = 0; i < SPINNERS.length; i++)
			positions[i] = ((Spinner) menu.findViewById(SPINNERS[i])).getSelectedItemPosition();
		return positions;
	}

	@Test
	public void everySettingIsSavedAsItChangesAndShownOnTheNextOpening()
	{
		Menu menu = menu();
		// The defaults from an empty settings file, such as player 1 and video bitrate 4.
		assertArrayEquals(new int[] { 1, 1, 4, 2, 1, 1 }, selections(menu));
		((EditText) menu.findViewById(R.id.editServer)).setText("tv.local");
		((EditText) menu.findViewById(R.id.editPortHTTP)).setText("8080");
		((EditText) menu.findViewById(R.id.editPortStream)).setText("8081");
		((EditText) menu.findViewById(R.id.editPassword)).setText("secret");
		int[] chosen = { 0, 0, 6, 3, 2, 0 };
		for (int i = 0; i < SPINNERS.length; i++)
			((Spinner) menu.findViewById(SPINNERS[i])).setSelection(chosen[i]);
		// The spinners' selection callbacks run through the main looper, so it is idled before the
		// saved values are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tv.local/8080/8081/secret", settings.getString("Server", "") + "/" + settings.getString("PortWeb", "") + "/" + settings.getString("PortStream", "") + "/" + settings.getString("Password", ""));
		for (int i = 0; i < KEYS.length; i++)
			assertEquals(KEYS[i], chosen[i], settings.getInt(KEYS[i], -1));
		CheckBox picon = menu.findViewById(R.id.CheckBoxPicon);
		assertTrue(picon.isChecked());
		picon.performClick();
		// The default 1 in this read would show if unchecking the box had written nothing.
		assertEquals(0, settings.getInt("ShowPICON", 1));

		// A second Menu must read every value back, which shows they were stored and not only held
		// by the first screen.
		Menu again = menu();
		assertEquals("tv.local", ((EditText) again.findViewById(R.id.editServer)).getText().toString());
		assertEquals("secret", ((EditText) again.findViewById(R.id.editPassword)).getText().toString());
		assertArrayEquals(chosen, selections(again));
		assertFalse(((CheckBox) again.findViewById(R.id.CheckBoxPicon)).isChecked());
	}

	@Test
	public void applyRestartsTheProviderList() throws Exception
	{
		TvServer server = new TvServer(0, "secret");
		Screens.settings(server, "secret");
		ViewProviders providers = Screens.providers();
		Menu menu = menu();
		menu.findViewById(R.id.buttonSave).performClick();
		// Apply finishes both the open provider list and the menu and starts a new list at once,
		// hence the zero wait below.
		assertTrue(providers.isFinishing());
		assertTrue(menu.isFinishing());
		Screens.assertStarts(menu, ViewProviders.class, 0);
		server.stop();
	}

	@Test
	public void choosingALanguageSavesItAndRestartsTheListInIt()
	{
		settings.edit().putString("APPLNG", "Deutsch").commit();
		Menu menu = menu();
		// Kennwort shows that the labels follow the saved language when the screen is built.
		assertEquals("Kennwort", ((TextView) menu.findViewById(R.id.textPassword)).getText().toString());
		// Opening the menu starts nothing; only the language change below restarts the list.
		assertNull(shadowOf(menu).getNextStartedActivity());
		((Spinner) menu.findViewById(R.id.spinnerLNG)).setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Romaneste", settings.getString("APPLNG", ""));
		ViewProviders providers = Screens.next(menu, ViewProviders.class, 1000);
		// The new list's title ends in that language's word for providers.
		assertTrue(((TextView) providers.findViewById(R.id.title)).getText().toString().endsWith(": Furnizori"));
	}

	@Test
	public void deletingPiconsRemovesThePngFilesAndRestartsTheList() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// Two png files with different cases of extension and one text file: only the files ending
		// in png, in any case, must be removed.
		for (String name : new String[] { "1.png", "picon_default.PNG", "notes.txt" })
			app.openFileOutput(name, Context.MODE_PRIVATE).close();
		ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
		Menu menu = controller.get();
		menu.findViewById(R.id.buttonDeletePicons).performClick();
		assertArrayEquals(new String[] { "notes.txt" }, app.getFilesDir().list());
		Screens.assertStarts(menu, ViewProviders.class, 0);
		// Pausing and stopping the menu must close the dialog it left showing.
		controller.pause().stop();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutShowsItsTextAndIcon()
	{
		menu().findViewById(R.id.buttonAbout).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(about).getMessage().toString().contains("For more information"));
		assertNotNull(((ImageView) about.findViewById(android.R.id.icon)).getDrawable());
	}

	@Test
	public void theSettingsIconAndTheMenuKeyOpenTheSettingsFromBothLists() throws Exception
	{
		TvServer server = new TvServer(0, "secret");
		Screens.settings(server, "secret");
		// Without a permanent menu key, the screens are checked through both their settings icon
		// and a menu key event sent by hand.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		ViewProviders providers = Screens.providers();
		providers.findViewById(R.id.imageSettings).performClick();
		Screens.assertStarts(providers, Menu.class, 0);
		providers.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.assertStarts(providers, Menu.class, 0);
		// Position 1 opens a channel list, which must open the settings in the same two ways.
		shadowOf(providers.getListView()).performItemClick(1);
		ViewChannels channels = Screens.next(providers, ViewChannels.class, 5000);
		channels.findViewById(R.id.imageSettings).performClick();
		Screens.assertStarts(channels, Menu.class, 0);
		channels.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.assertStarts(channels, Menu.class, 0);
		server.stop();
	}
}
