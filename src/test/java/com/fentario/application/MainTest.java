/*
 * Robolectric tests of the splash screen Main: it saves the device language under APPLNG, and
 * opens the provider list only if it is still in front when its wait ends.
 */
package com.fentario.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	@Test
	public void splashPicksTheDeviceLanguageThenOpensTheProviderList()
	{
		// Set before the activity is built, so setup saves the German name Deutsch.
		Locale.setDefault(Locale.GERMANY);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertNotNull(main.findViewById(R.id.imageView1));
		assertEquals("Deutsch", Screens.preferences().getString("APPLNG", null));
		Screens.next(main, ViewProviders.class, 5000);
	}

	@Test
	public void leavingTheSplashWithinThreeSecondsOpensNothing() throws Exception
	{
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		controller.pause().stop();
		// Sleeps past the three seconds the test name gives the splash; pausing and stopping
		// before then must leave nothing started.
		Thread.sleep(4000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
