/*
 * Drives the app's main looper by hand for Robolectric tests: startApp and await alternate a short
 * real sleep with idle, so background threads and posted tasks both advance, and setRemoteValue
 * writes a value straight into the remote config SDK's static map.
 */
package com.ixtafen.learn_to_draw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixtafen.learn_to_draw.activity.StartActivity;
import com.umeng.cconfig.UMRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does and runs the main looper as time passes.
 */
public class TestSupport {

	/**
	 * Opens the splash and waits, up to 10 s of app time, for it to start the next screen.
	 */
	public static Intent startApp() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// 500 rounds of 100 ms give the 10 s of looper time; the real 10 ms sleep gives background
		// threads time to post their results.
		for (int i = 0; i < 500; i++) {
			Thread.sleep(10);
			idle(100);
			// The intent is consumed here, so callers get it only through the return value.
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) return next;
		}
		throw new AssertionError("The splash started no screen");
	}

	/**
	 * Gives the remote config SDK a value for key, as a fetch would (null removes it).
	 */
	@SuppressWarnings("unchecked")
	public static void setRemoteValue(String key, String value) throws Exception {
		// The map is read from static field d, which is why get takes null.
		Field field = UMRemoteConfig.class.getDeclaredField("d");
		field.setAccessible(true);
		Map<String, Object> values = (Map<String, Object>) field.get(null);
		if (value == null) {
			values.remove(key);
			return;
		}
		// The entry's a and b are set to key and value before it goes in the map under the same
		// key.
		com.umeng.cconfig.b.c entry = new com.umeng.cconfig.b.c();
		entry.a = key;
		entry.b = value;
		values.put(key, entry);
	}

	/**
	 * Runs the main looper until a background task has made the condition true, for up to 10 s.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// After 500 rounds it returns silently even if the condition still fails, leaving the
		// caller's asserts to report it; a condition already true returns at once.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(50);
		}
	}

	/**
	 * Runs the main looper's tasks due in the next ms milliseconds.
	 */
	public static void idle(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// idleFor advances the looper clock by ms and runs every task due within that span.
		looper.idleFor(Duration.ofMillis(ms));
	}
}
