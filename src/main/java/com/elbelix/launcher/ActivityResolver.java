/*
 * Classifies an app, given as package and activity class, into a numbered slot such as dialer,
 * mail or camera; the slot names sit in appNames. resolveKind runs the kind tests in a fixed
 * order. Each test checks a table of known components, a package found by a lazy PackageManager
 * query among system apps, or both. Most tests cache the first component they accept, and after
 * that they match only that component, so results depend on which items were checked first. slotOf
 * puts slots assigned through setSlotComponent ahead of this detection, and the dock helpers build
 * on slotOf.
 */
package com.elbelix.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import net.norteza.ilauncher.pages.AppItem;
import net.norteza.ilauncher.pages.SettingsLaunchItem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ActivityResolver {
	/**
	 * Explicit slot assignments keyed by slot id. SparseArray keeps its keys sorted, so when one
	 * component is assigned to several slots, the scans in slotOf and setSlotComponent find the
	 * lowest slot first.
	 */
	private SparseArray<ComponentName> componentBySlot = new SparseArray<ComponentName>();
	/**
	 * Results of the lazy intent queries. dialerPackage holds a "package/class" string, set either
	 * by getDialerPackage or by a dialerTable match in isDialer. The other fields hold bare
	 * package names from pickPackage.
	 */
	private String dialerPackage, smsPackage, mailPackage, musicPlayerPackage, calendarPackage, imageViewerPackage;
	/**
	 * Set after the first dial query, so a result of zero or several dialers leaves dialerPackage
	 * null without the query being repeated.
	 */
	private boolean dialerLookedUp;
	/**
	 * Per-kind cache of the first accepted component as "package/class". Once it is set, that
	 * kind's test accepts only this component.
	 */
	private String calendarComponent, galleryComponent, videoComponent, contactsComponent, cameraComponent, musicComponent, weatherComponent, emailComponent, messagingComponent, notesComponent, calculatorComponent;
	private String clockComponent, stockComponent;;

	private ComponentName settingsComponent;
	private Context context;

	
	/**
	 * Each row is {package, activity class}. matchesAny needs both to match, except that a class
	 * of "*" accepts any class of that package; only emailTable uses "*".
	 */
	private static final String[][] clockTable={
		{"com.htc.android.worldclock","com.htc.android.worldclock.WorldClockTabControl"},
		
		{"com.android.alarmclock","com.android.alarmclock.AlarmClock"},
        {"com.android.deskclock","com.android.deskclock.AlarmClock"},
        {"com.android.deskclock","com.android.deskclock.DeskClock"},
        {"com.google.android.deskclock","com.android.deskclock.DeskClock"},
    	{"com.motorola.blur.alarmclock","com.motorola.blur.alarmclock.AlarmClock"},
    	{"com.sec.android.app.clockpackage","com.sec.android.app.clockpackage.ClockPackage"},
    	{"com.lge.clock","com.lge.clock.Clock"},
    	{"com.sonyericsson.alarm","com.sonyericsson.alarm.Alarm"},
    	{"zte.com.cn.alarmclock","zte.com.cn.alarmclock.AlarmClock"},
	};
	
	private static final String[][] dialerTable={
		{"com.sec.android.app.dialertab", "com.sec.android.app.dialertab.DialerTabActivity"},
        {"com.android.htcdialer", "com.android.htcdialer.Dialer"},
        {"com.android.contacts", "com.android.contacts.DialtactsActivity"},
        {"com.android.contacts", "com.android.contacts.activities.DialtactsActivity"},
        {"com.android.contacts", "com.sec.android.app.contacts.DialerEntryActivity"},
        {"com.android.phone", "com.android.phone.DialtactsContactsEntryActivity"},
        {"com.motorola.dialer", "com.motorola.dialer.DialtactsContactsEntryActivity"},
	};
	
	private static final String[][] videoTable={
		{"com.htc.album","com.htc.album.AllVideos"},
		{"com.sec.android.app.videoplayer","com.sec.android.app.videoplayer.activity.MainTab"},
		{"com.sec.android.app.videoplayer","com.sec.android.app.videoplayer.activity.VideoList"},
		{"com.sktelecom.pmdevice.hoppin","com.sktelecom.pmdevice.video.list.VideoListActivity"},
		
		{"com.wise.movie_player","com.wise.movie_player.movie_list"},
		{"com.sonyericsson.video","com.sonyericsson.video.browser.MainBrowserActivity"},
		{"com.lge.videoplayer","com.lge.videoplayer.VideoFileList_New"},
		{"com.lge.media","com.lge.media.LGEVideoList"},
		{"com.pantech.app.video","com.pantech.app.video.ui.playlist.VideoListActivity"},
		{"arcsoft.android.arcmmp","arcsoft.android.arcmmp.StartPage"},
		{"com.lifevibes.lgevideoplayer","com.lifevibes.lgevideoplayer.LGEVideoList"}, 
        
	};
	
	private static final String[][] calculatorTable={
		{"com.android.calculator2","com.android.calculator2.Calculator"},
        {"com.sec.android.app.calculator","com.sec.android.app.calculator.Calculator"},
        {"com.pantech.app.skyengcalculator","com.pantech.app.skyengcalculator.SkyEngCalculator"},
	};
	
	private static final String[][] weatherTable={
		{"com.htc.Weather","com.htc.Weather.WeatherActivity"},
		{"com.weathernews.Weather","com.weathernews.Weather.Startup"},
		{"com.lge.sizechangable.weather","com.lge.sizechangable.weather.activities.WeatherDetailsTabView"},
		{"com.pantech.weather","com.pantech.weather.app.WeatherListActivity"},
	};
	
	private static final String[][] contactsTable={
		{"com.android.htccontacts","com.android.htccontacts.ContactsTabActivity"},
		{"com.android.htccontacts","com.android.htccontacts.BrowseLayerCarouselActivity"},
		
        {"com.android.contacts","com.sec.android.app.contacts.PhoneBookTopMenuActivity"},
        {"com.android.contacts","com.sec.android.app.contacts.PhoneBookSplitTopMenuActivity"},
        {"com.android.contacts","com.sec.android.app.contacts.ContactsEntryActivity"},
        {"com.android.contacts","com.android.contacts.DialtactsContactsEntryActivity"},
        {"com.android.contacts","com.android.contacts.activities.ContactsFrontDoor"},
        {"com.android.contacts","com.android.contacts.activities.PeopleActivity"},
       
        {"com.sonyericsson.android.socialphonebook","com.sonyericsson.android.socialphonebook.LaunchActivity"},
        {"com.sonyericsson.contacts","com.sonyericsson.contacts.ContactTabActivity"},
        {"com.motorola.blur.contacts","com.motorola.blur.contacts.ViewIdentitiesFacetActivity"},
	};
	
	private static final String[][] cameraTable={
		{"com.android.camera","com.android.camera.CameraEntry"},
        {"com.android.camera","com.android.camera.Camera"},
        {"com.android.camera","com.android.camera.CameraLoading"}, 
        
        {"com.sec.android.app.camera","com.sec.android.app.camera.Camera"},
        {"com.google.android.camera","com.android.camera.Camera"},
        
        {"com.lge.camera","com.lge.camera.CameraApp"},
        {"com.lge.camera","com.lge.camera.CameraMain"},
        {"com.android.lgecamera","com.android.lgecamera.ArcCamera"},
        {"com.android.lgecamera","com.android.lgecamera.CameraLoading"},
        
        {"com.sonyericsson.android.camera","com.sonyericsson.android.camera.CameraActivity"},
        {"com.sonyericsson.camera","com.sonyericsson.camera.photo.Camera"},
        {"com.motorola.Camera","com.motorola.Camera.Camera"},        
        {"com.miui.camera","com.miui.camera.Camera"},
        {"com.mediatek.camera","com.mediatek.camera.LaunchCamera"},
        {"com.pantech.app.camera","com.pantech.app.camera.Camera"},
        
        {"com.arcsoft.camera","com.arcsoft.camera.ArcCameraApp"},
        
        {"com.android.gallery3d","com.android.camera.CameraLauncher"},
	};
	
	private static final String[][] stockTable={
		{"com.htc.android.Stock","com.htc.android.Stock.StockWidget"},
		{"com.htc.stock","com.htc.stock.ui.HomeActivity"},
	};
	
	private static final String[][] musicTable={
		{"com.android.music","com.android.music.list.activity.MpMainTabActivity"},
		{"com.htc.music","com.htc.music.browserlayer.MusicBrowserTabActivity"},
		{"com.htc.music","com.htc.music.HtcMusic"},
		{"com.show.player","com.show.player.PlayerActivity"},
		{"com.cricket.shima.handset.android.v1.muvemusic","com.cricket.shima.handset.android.v1.muvemusic.ui.activities.Home"},
	};
	
	private static final String[][] settingsTable={
		{"com.android.settings","com.android.settings.framework.activity.HtcSettings"},
		{"com.android.settings","com.android.settings.Settings"},
		{"com.pantech.app.skysettings","com.pantech.app.skysettings.SKYSettings"},
	};
	
	private static final String[][] emailTable={
		{"com.android.email" , "com.google.android.email"},
		{"com.android.email", "com.android.email.activity.Welcome"},
		{"com.google.android.email", "com.android.email.activity.Welcome"},
		{"com.motorola.blur.email" , "com.motorola.blur.email.mailbox.ViewFolderActivity"},
		{"com.lge.email" , "*"},
		{"com.htc.android.mail" , "com.htc.android.mail.MailListTab"},
	};
	
	private static final String[][] messagingTable={
		{"com.motorola.blur.messaging","com.motorola.blur.messaging.MessagingActivity"},
	};
	
	private static final String[][] notesTable={
		{"com.sec.android.app.memo","com.sec.android.app.memo.Memo"},
        {"com.sonyericsson.notes","com.sonyericsson.notes.Notes"},
        {"com.example.android.notepad","com.example.android.notepad.NotesList"},
        {"com.lge.memo","com.lge.memo.MemoMain"},
        {"com.miui.notes","com.miui.notes.ui.NotesListActivity"}, 
        {"com.pantech.app.notepad","com.pantech.app.notepad.NoteMain"}, 
        {"zte.com.cn.notepad","zte.com.cn.notepad.NotesList"}, 
	};
	
	private static final String[][] imageViewerTable={
		{"arcsoft.android.arcmediagallery","arcsoft.android.arcmediagallery.ArcPictureGallery"}, 
	};
	
	
	/**
	 * Slot names indexed by the ids resolveKind returns. Ids 0, 6, 7 and 8 have no name, and ids
	 * 19 and up have names that resolveKind never returns.
	 */
	private static final String[] appNames={
        null,
        "dialer", //1
        "messages", //2
        "calendar",
        "browser", //4
        "contacts",
        null,
        null,
        null,
        "gallery", //9
        "clock", //10
        "player", //11
        "camera", //12
        "video", //13
        "stock",  //14
        "weather", //15
        "mail", //16
        "calculator", //17
        "notes", //18
        "reminders",
        "facetime",
        "itunes",
        "gamecenter",
        "passbook",
        "newsstand",
    };

	public ActivityResolver(Context context) {
		// Keeps the application context, which outlives any single activity. The settings lookup
		// runs only here and is never refreshed for this instance.
		this.context = context.getApplicationContext();
		
		resolveSettingsComponent();
	}
	
	public int slotOf(AppItem item) {
		return slotOf(item.getPackageName(), item.getClassName());
	}

	/**
	 * Explicit assignments win: a component stored by setSlotComponent returns its slot. Otherwise
	 * the kind detected by resolveKind is returned, but only while that slot has no explicit
	 * component. For example, if slot 11 was assigned to another app, the detected music player
	 * yields 0 instead of 11.
	 */
	public int slotOf(String packageName, String className) {
		int n = componentBySlot.size();
		
		for (int i = 0; i < n; ++i) {
			ComponentName cn = componentBySlot.valueAt(i);
			
			if (cn.getPackageName().equals(packageName) && cn.getClassName().equals(className)) {
				return componentBySlot.keyAt(i);
			}
		}
		
		// Detection may run package queries and fill the per-kind caches as a side effect.
		int v = this.resolveKind(packageName, className);
		
		if (v != 0 && componentBySlot.get(v) == null) {
			return v;
		}
		
		return 0;
	}

	public boolean acceptsSlot(int slot, String packageName, String className) {
		return false;
	}
	
	// Slot ids are indices into appNames
	public int resolveKind(String packageName, String className) {
		if (this.isDialer(packageName, className)) return 1;
		
		
		if (isMessaging(packageName, className)) return 2;
		
		if (isBrowser(packageName, className)) return 4;
		
		if (isCalendar(packageName, className)) return 3;
		
		if (isContacts(packageName, className)) return 5;
		
		// Ids 6 to 8 mark the launcher itself and the two kinds of settings activity; appNames has
		// no names for them.
		if (isOwnPackage(packageName, className)) return 6;
        if (isSettingsComponent(packageName, className)) return 7;
		
		if (isSettings(packageName, className)) return 8;
		
		if (isGallery(packageName, className)) return 9;
		if (isWeather(packageName, className)) return 15;
		if (isClock(packageName, className)) return 10;
		if (isStock(packageName, className)) return 14;
		if (isEmail(packageName, className)) return 16;
		
		if (isMusic(packageName, className)) return 11;
		
		if (isCamera(packageName, className)) return 12;
		
		if (isVideo(packageName, className)) return 13;
		if (isCalculator(packageName, className)) return 17;
		if (isNotes(packageName, className)) return 18;
		
		return 0;
	}

    /**
     * Looks for a MAIN activity in a preferred package, then in a fallback package. If neither
     * resolves, settingsComponent stays null and isSettingsComponent accepts nothing.
     */
    private void resolveSettingsComponent() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage("net.norteza.iSettings");
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null || list.size() == 0) {
            intent.setPackage("net.norteza.iSettingsFree");
            list = pm.queryIntentActivities(intent, 0);
            if (list == null || list.size() == 0)
                return;
        }

        // Only the first result is kept when the package exposes several MAIN activities.
        ResolveInfo ri = list.get(0);

        settingsComponent = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
    }

    public boolean hasSettingsComponent() {
        return (settingsComponent != null);
    }

    public boolean isSettingsComponent(String packageName, String className) {
        return settingsComponent != null
                && settingsComponent.getPackageName().equals(packageName)
                && settingsComponent.getClassName().equals(className);
    }

	/**
	 * Only the package is compared, so every activity of this launcher counts as its own.
	 */
	public boolean isOwnPackage(String packageName, String className) {
		return packageName.equals(context.getPackageName());
	}
	
    /**
     * Table-only kind test. While stockComponent is null, the first component found in the table
     * is cached and accepted; after that, only that component matches.
     */
    public boolean isStock(String packageName, String className){
    	if(stockComponent!=null){
    		return matchesPackage(stockComponent, packageName, className);
    	}else if(matchesAny(packageName, className, stockTable)){
			stockComponent = joinComponent(packageName, className);
			return true;
		}
    	
		return false;
    }
    
    /**
     * Same cache-then-table pattern as isStock.
     */
    public boolean isClock(String packageName, String className){
    	if(clockComponent!=null){
    		return matchesPackage(clockComponent, packageName, className);
    	}else if(matchesAny(packageName, className, clockTable)){
			clockComponent = joinComponent(packageName, className);
			return true;
		}
    	
		return false;
    }
    
    public boolean isContacts(String packageName, String className){
    	if(contactsComponent!=null){
    		return matchesPackage(contactsComponent, packageName, className);
    	}else if(matchesAny(packageName, className, contactsTable)){
			contactsComponent = joinComponent(packageName, className);
			return true;
		}
    	
		return false;
    }
    
    public boolean isWeather(String packageName, String className){
    	if(weatherComponent!=null){
    		return matchesPackage(weatherComponent, packageName, className);
    	}else if(matchesAny(packageName, className, weatherTable)){
			weatherComponent = joinComponent(packageName, className);
			return true;
		}
    	
		return false;
    }
    
	@SuppressLint("DefaultLocale")
	public boolean isGallery(String packageName, String className) {
		if(galleryComponent!=null){
    		return matchesPackage(galleryComponent, packageName, className);
		}else if(matchesAny(packageName, className, imageViewerTable)){
			galleryComponent = new StringBuilder(String.valueOf(packageName)).append("/").append(className).toString();
			return true;
		}else if (galleryComponent == null) {
            // pickPackage returns non-null for a non-null set, so the stored pick stops the query
            // from running more than once.
            if (imageViewerPackage == null) {
				HashSet hashSet = new HashSet();

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");

				collectActivities(hashSet, intent, true);

				imageViewerPackage = pickPackage(hashSet);
            }

            if (packageName.equals(imageViewerPackage)){
                if (!className.toLowerCase().contains("video")) {
                    galleryComponent = new StringBuilder(String.valueOf(packageName)).append("/").append(className).toString();
                    return true;
                }
            }
        } else {
                return galleryComponent.equals(new StringBuilder(String.valueOf(packageName)).append("/").append(className).toString());
        }

		return false;
	}

	public boolean isVideo(String packageName, String className){
		if(videoComponent!=null){
    		return matchesPackage(videoComponent, packageName, className);
		}else if(matchesAny(packageName, className, videoTable)){
			videoComponent = joinComponent(packageName, className);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Linear scan over the rows. For example, ("com.lge.email", any class) matches emailTable
	 * through its "*" row.
	 */
	private static boolean matchesAny(String packageName, String className, String[][] table){
		for(String[] pair:table){
			if(pair[0].equals(packageName) && (pair[1].equals("*") || pair[1].equals(className))){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Queries dial activities of system apps as "package/class" strings and adopts one only when
	 * exactly one exists. If isDialer already cached a table match, that value is returned with no
	 * query.
	 */
	public String getDialerPackage() {
		if (dialerPackage == null && !dialerLookedUp) {
			HashSet hashSet = new HashSet();

			Intent intent = new Intent(Intent.ACTION_DIAL, null);
			intent.setData(Uri.parse("tel:+112341234"));
			collectActivities(hashSet, intent, true, true);

			if (hashSet.size() == 1) {
				dialerPackage = (String) hashSet.iterator().next();
			} 

			dialerLookedUp = true;
		}

		return dialerPackage;
	}

	public boolean isCamera(String packageName, String className) {
		if(cameraComponent!=null){
    		return matchesPackage(cameraComponent, packageName, className);
		}else if(matchesAny(packageName, className, cameraTable)){
			cameraComponent = joinComponent(packageName, className);
			return true;
		}
		
		return false;
	}

	/**
	 * Unlike most tests, a table match here is cached in dialerPackage itself. When neither the
	 * cache nor the table applies, the result of the one-time dial query is compared as
	 * "package/class".
	 */
	public boolean isDialer(String packageName, String className) {
        if (dialerPackage != null) {
                return dialerPackage.equals(new StringBuilder(String.valueOf(packageName))
                                .append("/").append(className).toString());
        } else if (matchesAny(packageName, className, dialerTable)) {
                dialerPackage = new StringBuilder(String.valueOf(packageName)).append("/")
                                .append(className).toString();
                return true;
        } else {
                // matchesPackage returns false for a null result, for example when several dialers
                // were found.
                return matchesPackage(getDialerPackage(), packageName, className);
        }
	}

	public boolean isGmail(String packageName) {
		return packageName.equals("com.google.android.gm");
	}

	/**
	 * Table-only and uncached, so every listed settings activity matches on every call.
	 */
	public boolean isSettings(String packageName, String className) {
		return matchesAny(packageName, className, settingsTable);
	}

	public boolean isPlayStore(String packageName) {
		return packageName.equals("com.android.vending");
	}

	public boolean isYouTube(String packageName) {
		return packageName.equals("com.google.android.youtube");
	}

	public boolean isGoogleMaps(String packageName, String className) {
		return packageName.equals("com.google.android.apps.maps") && className.equals("com.google.android.maps.MapsActivity");
	}

	// The dock of a fresh home screen holds, in order: phone, mail, browser, music
	public boolean isFirstDockApp(String packageName, String className) {
		return slotOf(packageName, className) == 1;
	}

	public boolean isSecondDockApp(String packageName, String className) {
		return slotOf(packageName, className) == 16;
	}

	public boolean isThirdDockApp(String packageName, String className) {
		return slotOf(packageName, className) == 4;
	}

	public boolean isFourthDockApp(String packageName, String className) {
		return slotOf(packageName, className) == 11;
	}

	/**
	 * Checks in order: the cached component, then emailTable, then the package picked by
	 * getMailPackage. Each acceptance caches "package/class", and after that only an exact match
	 * of that string is accepted.
	 */
	public boolean isEmail(String packageName, String className) {
		if(emailComponent!=null){
    		return emailComponent.equals(new StringBuilder(String.valueOf(packageName)).append("/").append(className).toString());
		}else if(matchesAny(packageName, className, emailTable)){
			emailComponent = new StringBuilder(String.valueOf(packageName)).append("/").append(className).toString();
			return true;
		}else if (packageName.equals(getMailPackage())) {
			emailComponent = joinComponent(packageName, className);
			return true;
		}

		return false;
	}

	/**
	 * Picks among system apps that handle SENDTO for a mailto URI. The Gmail package is dropped
	 * first, so this method never picks it.
	 */
	public String getMailPackage() {
		if (mailPackage == null) {
			HashSet hashSet = new HashSet();

			collectActivities(hashSet, Intent.ACTION_SENDTO, Uri.parse("mailto:a@a.com"));

			// Remove Gmail
			hashSet.remove("com.google.android.gm");

			mailPackage = pickPackage(hashSet);
		}

		return mailPackage;
	}
	
	/**
	 * Same pick over system apps that handle SENDTO with an smsto URI. The pick is kept for the
	 * lifetime of the instance.
	 */
	public String getSmsPackage() {
		if (smsPackage == null) {
			HashSet hashSet = new HashSet();
			
			collectActivities(hashSet, Intent.ACTION_SENDTO, Uri.parse("smsto:0"));
			
			smsPackage = pickPackage(hashSet);
		}
		
		return smsPackage;
	}
	
	/**
	 * Tries the cache, then messagingTable, then any activity of the SMS package. The first
	 * acceptance fixes the component.
	 */
	public boolean isMessaging(String packageName, String className) {
		if(messagingComponent!=null){
    		return matchesPackage(messagingComponent, packageName, className);
		}else if(matchesAny(packageName, className, messagingTable)){
			messagingComponent = joinComponent(packageName, className);
			return true;
		}else if (packageName.equals(getSmsPackage())) {
			messagingComponent = joinComponent(packageName, className);
			return true;
		}

		return false;
	}

	/**
	 * Matches by package only and never caches, so every activity of either browser package maps
	 * to slot 4.
	 */
	public boolean isBrowser(String packageName, String className) {
		return packageName.equals("com.android.browser")
				|| packageName.equals("com.google.android.browser");
	}
	
	// Prefers a "com.android." package, else the first one; "" when the set is empty
	private String pickPackage(Set set) {
		String result = null;

		// HashSet order is unspecified, so "first" is not stable. For example, {"org.x.music",
		// "com.android.music"} yields "com.android.music" whatever the order, while {"org.a",
		// "org.b"} may yield either.
		for (Iterator it = set.iterator(); it.hasNext();) {
			String pn = (String) it.next();

			if (result == null) {
				result = pn;
			}

			if (pn.startsWith("com.android.")) {
				return pn;
			}
		}

		return set == null ? null : (result == null ? "" : result);
	}
	
	/**
	 * From API level 8 on, queries the music-player action. Older systems are instead asked which
	 * apps view an audio file URI. Both queries are limited to system apps.
	 */
	public String getMusicPackage() {
		if (musicPlayerPackage == null) {
			HashSet hashSet = new HashSet();
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO){
				collectActivities(hashSet, "android.intent.action.MUSIC_PLAYER", null);//MediaStore.INTENT_ACTION_MUSIC_PLAYER
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW, null);
				intent.setDataAndType(Uri.parse("file:///a.mp3"), "audio/*");
				collectActivities(hashSet, intent, true);
			}
			
			musicPlayerPackage = pickPackage(hashSet);
		}
		
		return musicPlayerPackage;
	}

	/**
	 * The table check runs first, and because of short-circuiting the package query runs only when
	 * no table row matches.
	 */
	public boolean isMusic(String packageName, String className) {
		if (musicComponent != null) {
			return matchesPackage(musicComponent, packageName, className);
		} else if (matchesAny(packageName, className, musicTable) || packageName.equals(getMusicPackage())) {
			musicComponent = joinComponent(packageName, className);
			return true;
		}
			
		return false;
	}
	
	/**
	 * Finds system apps that can edit a calendar event item, matched by the event MIME type with
	 * no data.
	 */
	public String getCalendarPackage() {
		if (calendarPackage == null) {
			HashSet hashSet = new HashSet();
			
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");			
			
			collectActivities(hashSet, intent, true);
			
			calendarPackage = pickPackage(hashSet);
		}
		
		return calendarPackage;
	}

	/**
	 * Package-only detection: the first activity of the calendar package to be checked is accepted
	 * and becomes the cached component.
	 */
	public boolean isCalendar(String packageName, String className) {
		if (calendarComponent != null) {
			return matchesPackage(calendarComponent, packageName, className);
		} else if (packageName.equals(getCalendarPackage())) {
			calendarComponent = joinComponent(packageName, className);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same cache-then-table pattern as isStock; isNotes below follows it too.
	 */
	public boolean isCalculator(String packageName, String className){
		if(calculatorComponent!=null){
    		return matchesPackage(calculatorComponent, packageName, className);
		}else if(matchesAny(packageName, className, calculatorTable)){
			calculatorComponent = joinComponent(packageName, className);
			return true;
		}
		
		return false;
	}
	
	public boolean isNotes(String packageName, String className){
		if(notesComponent!=null){
    		return matchesPackage(notesComponent, packageName, className);
		}else if(matchesAny(packageName, className, notesTable)){
			notesComponent = joinComponent(packageName, className);
			return true;
		}
		
		return false;
	}
	
	private void collectActivities(Set set, Intent intent, boolean systemApp) {
		collectActivities(set, intent, systemApp, false);
	}
	
	/**
	 * With systemApp true, activities of apps without FLAG_SYSTEM are skipped. With withClass
	 * true, the set gets "package/activity" strings instead of bare package names, which is the
	 * form isDialer compares.
	 */
	private void collectActivities(Set set, Intent intent, boolean systemApp, boolean withClass) {
		PackageManager pm = context.getPackageManager();
				
		for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
			if (systemApp && (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) continue;
			
			if (withClass)
				set.add(ri.activityInfo.applicationInfo.packageName + "/"
						+ ri.activityInfo.name);
			else
				set.add(ri.activityInfo.applicationInfo.packageName);
		}
	}
	
	/**
	 * Builds the intent from an action and optional data, and always limits the query to system
	 * apps.
	 */
	private void collectActivities(Set set, String action, Uri data){
		collectActivities(set, new Intent(action, data), true);
	}
	
	/**
	 * Pending items are rejected before acceptsSlot is consulted.
	 */
	public boolean isSlotMatch(AppItem ai) {
		return !ai.pending && acceptsSlot(ai.itemType, ai.getPackageName(), ai.getClassName());
	}

	/**
	 * Returns null for ids 0 and 6 to 8. Ids outside 0 to 24 throw ArrayIndexOutOfBoundsException.
	 */
	public static String getAppName(int app) {
		return appNames[app];
	}
	
	/**
	 * Inverse of getAppName, starting from index 1. For example, "clock" gives 10 and an unknown
	 * name gives 0. appname must not be null, because equals is called on it.
	 */
	public static int indexOfApp(String appname){
		for(int i=1;i<appNames.length;i++){
			if(appname.equals(appNames[i])){
				return i;
			}
		}
		
		return 0;
	}

	/**
	 * Accepts when component is either the bare package or the full "package/class". For example,
	 * "a.b/a.b.Main" matches ("a.b", "a.b.Main") but not ("a.b", "a.b.Other"), while "a.b" matches
	 * both. A null component never matches.
	 */
	private static boolean matchesPackage(String component, String packageName, String className) {
		return component != null && (component.equals(packageName) || component.equals(new StringBuilder(String.valueOf(packageName)).append("/").append(className).toString()));
	}
	
	/**
	 * Returns null only when both parts are null. A single null part becomes the text "null"
	 * through String.valueOf, so ("a.b", null) gives "a.b/null".
	 */
	private static String joinComponent(String packageName, String className){
		if (packageName == null && className == null)
			return null;
		
		return new StringBuilder(String.valueOf(packageName)).append("/").append(className).toString();
	}

	/**
	 * Id 0 unassigns: the lowest slot holding exactly this component is removed. A null package or
	 * class clears slot id. Otherwise the slot is bound, replacing its previous component.
	 */
	public void setSlotComponent(int id, String packageName, String className) {
		if (id == 0) {
			int n = componentBySlot.size();
			for (int i = 0; i < n; ++i) {
				ComponentName cn = componentBySlot.valueAt(i);
				if (cn.getPackageName().equals(packageName) && cn.getClassName().equals(className)) {
					// Returning right after the removal also keeps the loop from running on with a
					// size that is now stale.
					componentBySlot.remove(componentBySlot.keyAt(i));
					return;
				}
			}
			return;
		}
		
		if (packageName == null || className == null) {
			componentBySlot.remove(id);
			return;
		}
		
		componentBySlot.put(id, new ComponentName(packageName, className));
	}
	
	/**
	 * Every id gets a plain AppItem except 10 (clock). Slot 10 gets a SettingsLaunchItem unless
	 * idb reports a stale icon for the component. The item's constructor flag is the inverse of
	 * the low-quality-animation setting.
	 */
	public AppItem createSlotItem(int app, String packageName, String className, IconDatabase idb) {
		AppItem ai;
		switch (app) {
			default:
				ai = new AppItem();
				break;
			case 10:
        		if (idb.hasStaleIcon(packageName, className)) {
        			ai = new AppItem();
        		} else {
        			ai = new SettingsLaunchItem(!Settings.getInstance(context).isLowQualityAnimation());
        		}
				break;
		}
		// itemType records the slot id, which isSlotMatch later passes to acceptsSlot.
		ai.itemType = app;
		
		return ai;
	}
}
