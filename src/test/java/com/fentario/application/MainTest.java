package com.fentario.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	@Test
	public void splashPicksTheDeviceLanguageThenOpensTheProviderList()
	{
		Locale.setDefault(Locale.GERMANY);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertNotNull(main.findViewById(R.id.imageView1));
		assertEquals("Deutsch", RuntimeEnvironment.getApplication().getSharedPreferences(Main.PREFS_NAME, Context.MODE_PRIVATE).getString("APPLNG", null));
		Screens.next(main, ViewProviders.class, 5000);
	}
}
