/*
 * Checks how ActivityResolver assigns components to numbered slots. Each test installs fake
 * packages through the shadow package manager, with optional intent filters, before building the
 * resolver, so detection sees them. Slot 1 is what isFirstDockApp accepts and 0 means no slot. A
 * component set with setSlotComponent overrides detection until it is cleared.
 */
package com.elbelix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityResolverTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Installs one package with one activity. system sets FLAG_SYSTEM; with a null filter the
	 * activity has no intent filter at all.
	 */
	private void install(String packageName, String className, boolean system, IntentFilter filter) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;

		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		packageManager.installPackage(info);
		ComponentName component = new ComponentName(packageName, className);
		packageManager.addActivityIfNotPresent(component);
		if (filter != null)
			packageManager.addIntentFilterForActivity(component, filter);
	}

	/**
	 * A filter for the action, with a data scheme when one is given.
	 */
	private static IntentFilter filter(String action, String scheme) {
		IntentFilter filter = new IntentFilter(action);
		if (scheme != null)
			filter.addDataScheme(scheme);
		return filter;
	}

	/**
	 * Two mail apps and two music players let the tests see which candidate wins each pair. The
	 * browser has no filter, yet the first test expects it to be recognised.
	 */
	private void installPhoneMailBrowserMusic() {
		install("com.example.phone", "com.example.phone.Dialer", true, filter(Intent.ACTION_DIAL, "tel"));
		install("com.example.mail", "com.example.mail.Inbox", true, filter(Intent.ACTION_SENDTO, "mailto"));
		install("com.google.android.gm", "com.google.android.gm.ConversationListActivity", true, filter(Intent.ACTION_SENDTO, "mailto"));
		install("com.android.browser", "com.android.browser.BrowserActivity", true, null);
		install("com.example.music", "com.example.music.Player", true, filter("android.intent.action.MUSIC_PLAYER", null));
		install("com.thirdparty.music", "com.thirdparty.music.Player", false, filter("android.intent.action.MUSIC_PLAYER", null));
	}

	@Test
	public void picksPhoneMailBrowserAndMusicForTheDock() {
		installPhoneMailBrowserMusic();
		ActivityResolver resolver = new ActivityResolver(context);

		assertTrue(resolver.isFirstDockApp("com.example.phone", "com.example.phone.Dialer"));
		assertTrue(resolver.isSecondDockApp("com.example.mail", "com.example.mail.Inbox"));
		assertTrue(resolver.isThirdDockApp("com.android.browser", "com.android.browser.BrowserActivity"));
		assertTrue(resolver.isFourthDockApp("com.example.music", "com.example.music.Player"));

		// Gmail is not the mail app, and only system apps answer the probes
		assertFalse(resolver.isSecondDockApp("com.google.android.gm", "com.google.android.gm.ConversationListActivity"));
		assertFalse(resolver.isFourthDockApp("com.thirdparty.music", "com.thirdparty.music.Player"));
		// The third-party player gets no slot at all, not just no dock place.
		assertEquals(0, resolver.slotOf("com.thirdparty.music", "com.thirdparty.music.Player"));
	}

	@Test
	public void userAssignedTypeTakesTheSlotFromTheDetectedApp() {
		installPhoneMailBrowserMusic();
		ActivityResolver resolver = new ActivityResolver(context);

		// Giving slot 1 to the non-system player displaces the detected phone from that slot.
		resolver.setSlotComponent(1, "com.thirdparty.music", "com.thirdparty.music.Player");
		assertEquals(1, resolver.slotOf("com.thirdparty.music", "com.thirdparty.music.Player"));
		assertTrue(resolver.isFirstDockApp("com.thirdparty.music", "com.thirdparty.music.Player"));
		assertFalse(resolver.isFirstDockApp("com.example.phone", "com.example.phone.Dialer"));

		// Clearing the type gives the slot back to the detected app
		resolver.setSlotComponent(1, null, null);
		// With the override gone, the player drops back to 0, as in the first test, and the phone
		// regains slot 1.
		assertEquals(0, resolver.slotOf("com.thirdparty.music", "com.thirdparty.music.Player"));
		assertEquals(1, resolver.slotOf("com.example.phone", "com.example.phone.Dialer"));
	}

	@Test
	public void recognisesTypedAppsAndKeepsTheFirstOfEachType() throws Exception {
		// A calendar is recognised by an EDIT filter on the event item type, and SMS by a SENDTO
		// filter on smsto.
		IntentFilter calendar = new IntentFilter(Intent.ACTION_EDIT);
		calendar.addDataType("vnd.android.cursor.item/event");
		install("com.example.calendar", "com.example.calendar.Month", true, calendar);
		install("com.example.sms", "com.example.sms.Conversations", true, filter(Intent.ACTION_SENDTO, "smsto"));
		// Not a system app, yet slot 7 is expected for it below, unlike the third-party music
		// player.
		install("net.norteza.iSettings", "net.norteza.iSettings.Main", false, filter(Intent.ACTION_MAIN, null));
		ActivityResolver resolver = new ActivityResolver(context);

		assertEquals(2, resolver.slotOf("com.example.sms", "com.example.sms.Conversations"));
		assertEquals(3, resolver.slotOf("com.example.calendar", "com.example.calendar.Month"));
		// The launcher itself, settings, the clock and the calculator are never installed here,
		// yet get slots 6, 8, 10 and 17, so these come from the component names alone.
		assertEquals(6, resolver.slotOf(context.getPackageName(), "com.elbelix.launcher.LauncherActivity"));
		assertEquals(7, resolver.slotOf("net.norteza.iSettings", "net.norteza.iSettings.Main"));
		assertEquals(8, resolver.slotOf("com.android.settings", "com.android.settings.Settings"));
		assertEquals(10, resolver.slotOf("com.android.deskclock", "com.android.deskclock.DeskClock"));
		assertEquals(17, resolver.slotOf("com.android.calculator2", "com.android.calculator2.Calculator"));
		// An unknown component gets 0.
		assertEquals(0, resolver.slotOf("com.example.other", "com.example.other.Main"));

		// A second camera is not a camera once the first one is known
		assertEquals(12, resolver.slotOf("com.android.camera", "com.android.camera.Camera"));
		// Both camera components are uninstalled here; the one queried first claims slot 12 by
		// name, and the second gets 0.
		assertEquals(0, resolver.slotOf("com.sec.android.app.camera", "com.sec.android.app.camera.Camera"));
	}
}
