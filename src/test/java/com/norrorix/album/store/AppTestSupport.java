package com.norrorix.album.store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.norrorix.album.store.utils.GetNormalInfo;

/** Shared steps of the app's tests: the backend replacement, fresh singletons, waiting for work. */
public final class AppTestSupport {

    private static final String[] SINGLETONS = { "db.DBHelper", "db.ComicDao", "db.DiyDao", "db.FlowerDao",
	    "db.HomeComicDao", "db.QQDao", "db.SavelabelDao", "db.SerialDao", "db.UserDao", "db.CityDao",
	    "db.SharedPreferenceUtil", "db.DiyData", "utils.BitMapLRU" };

    private AppTestSupport() {
    }

    /** Starts the backend replacement and forgets the app singletons of an earlier test. */
    public static Context setUp() {
	backend.Backend.ensureStarted();
	for (String name : SINGLETONS) {
	    try {
		for (Field field : Class.forName("com.norrorix.album.store." + name).getDeclaredFields()) {
		    int mod = field.getModifiers();
		    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
			field.setAccessible(true);
			field.set(null, null);
		    }
		}
	    } catch (ClassNotFoundException e) {
		// not every listed class keeps a singleton
	    } catch (IllegalAccessException e) {
		throw new AssertionError(e);
	    }
	}
	return RuntimeEnvironment.getApplication();
    }

    /** Stores a signed-in user as the login screens do. */
    public static void signIn(int uid, String username) {
	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(RuntimeEnvironment.getApplication(),
		String.valueOf(uid), username, "");
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static void waitUntil(Callable<Boolean> condition) {
	long end = System.currentTimeMillis() + 10000;
	try {
	    while (true) {
		shadowOf(Looper.getMainLooper()).idle();
		if (condition.call()) {
		    return;
		}
		if (System.currentTimeMillis() > end) {
		    fail("condition not reached in 10 s");
		}
		Thread.sleep(20);
	    }
	} catch (Exception e) {
	    throw new AssertionError(e);
	}
    }

    /** Idles the main looper and background work for a while (for things that should not happen). */
    public static void settle(long millis) {
	long end = System.currentTimeMillis() + millis;
	while (System.currentTimeMillis() < end) {
	    shadowOf(Looper.getMainLooper()).idle();
	    try {
		Thread.sleep(20);
	    } catch (InterruptedException e) {
		throw new AssertionError(e);
	    }
	}
	shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as the app starts it: created, started, resumed and visible. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
	ActivityController<T> controller = Robolectric.buildActivity(type,
		intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
	return controller.setup().get();
    }

    /** Creates the tab activity of a TabActivity host from its Intent, as LocalActivityManager would. */
    public static <T extends Activity> T startInTab(Class<T> type, Intent intent, Activity host) {
	ActivityController<T> controller = Robolectric.buildActivity(type,
		intent == null ? new Intent(host, type) : intent);
	shadowOf(controller.get()).setParent(host);
	return controller.setup().get();
    }
}
