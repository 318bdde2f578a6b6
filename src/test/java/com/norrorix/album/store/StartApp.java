package com.norrorix.album.store;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norrorix.album.store.a.StartActivity;

/**
 * Starts the app as a phone would: the backend replacement, then the launcher StartActivity under
 * Robolectric, which plays only the host's part: it creates each activity the app starts, and for a
 * TabActivity its current tab as LocalActivityManager would. Prints the screens the app reaches and
 * their visible texts ([id] for a clickable view without text).
 *
 * mvn -q test -Dtest=StartApp [-Dtap=pointcanclebtn,...] (taps: the user's clicks by view id); not
 * part of the normal test run (its name matches none of surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The tab the host shows in the current TabActivity. */
    private static String tabTag;

    @Test
    public void start() {
	Context app = AppTestSupport.setUp();
	shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000000");
	Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
	Activity[] screen = follow(new Activity[] { AppTestSupport.start(StartActivity.class, launcher), null });
	String taps = System.getProperty("tap", "");
	for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
	    int id = app.getResources().getIdentifier(tap.trim(), "id", app.getPackageName());
	    View view = screen[1] != null ? screen[1].findViewById(id) : null;
	    (view != null ? view : screen[0].findViewById(id)).performClick();
	    System.out.println("tap " + tap.trim());
	    screen = follow(screen);
	}
    }

    /** Lets the app run, creating what it starts, until it stays on one screen; returns {screen, its tab}. */
    private static Activity[] follow(Activity[] screen) {
	Activity current = screen[0], tab = screen[1];
	while (true) {
	    if (current instanceof TabActivity && !((TabActivity) current).getTabHost().getCurrentTabTag().equals(tabTag)) {
		TabHost host = ((TabActivity) current).getTabHost();
		tabTag = host.getCurrentTabTag();
		Intent content = shadowOf(shadowOf(host).getSpecByTag(tabTag)).getContentAsIntent();
		tab = AppTestSupport.startInTab(activityClass(content), content, current);
	    }
	    for (int i = 0; i < 25 && shadowOf(current).peekNextStartedActivity() == null; i++) {
		AppTestSupport.settle(200);
	    }
	    Intent next = shadowOf(current).getNextStartedActivity();
	    if (next == null) {
		break;
	    }
	    current = start(next);
	    tab = null;
	    tabTag = null;
	}
	System.out.println("Screen: " + current.getClass().getSimpleName()
		+ (tab != null ? ", tab " + tab.getClass().getSimpleName() : ""));
	List<String> texts = new ArrayList<String>();
	if (tab != null) {
	    texts(tab.getWindow().getDecorView(), texts);
	}
	texts(current.getWindow().getDecorView(), texts);
	Dialog dialog = ShadowDialog.getLatestDialog();
	if (dialog != null && dialog.isShowing()) {
	    texts.add("dialog:");
	    texts(dialog.getWindow().getDecorView(), texts);
	}
	System.out.println("  " + String.join(" | ", texts));
	return new Activity[] { current, tab };
    }

    private static Activity start(Intent intent) {
	return AppTestSupport.start(activityClass(intent), intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
	try {
	    return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
	} catch (ClassNotFoundException e) {
	    throw new AssertionError(e);
	}
    }

    private static void texts(View view, List<String> out) {
	if (!view.isShown()) {
	    return;
	}
	if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
	    out.add(((TextView) view).getText().toString().replace('\n', ' '));
	} else if (view.hasOnClickListeners() && view.getId() != View.NO_ID && !(view instanceof ViewGroup
		&& ((ViewGroup) view).getChildCount() > 0)) {
	    out.add("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
	}
	if (view instanceof ViewGroup) {
	    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		texts(((ViewGroup) view).getChildAt(i), out);
	    }
	}
    }
}
