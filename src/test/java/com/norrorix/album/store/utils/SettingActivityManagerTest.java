/*
 * Checks that SettingActivityManager behaves as a static last-in-first-out stack of tag maps.
 * isLast is true with exactly one entry, getLast shows the top entry, and removeCur removes and
 * returns it. Calling removeAll at both ends keeps the shared static state from leaking into other
 * tests.
 */
package com.norrorix.album.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityManagerTest {

    /**
     * Each entry is a map whose "name" key identifies the screen in the assertions.
     */
    private static HashMap<String, String> tag(String name) {
	HashMap<String, String> tag = new HashMap<String, String>();
	tag.put("name", name);
	return tag;
    }

    @Test
    public void screensAreStackedAndTakenBackLastFirst() {
	SettingActivityManager.removeAll();
	assertTrue(SettingActivityManager.isEmpty());
	SettingActivityManager.push(tag("设置"));
	assertTrue(SettingActivityManager.isLast());
	SettingActivityManager.push(tag("关于"));
	assertFalse(SettingActivityManager.isLast());
	assertEquals("关于", SettingActivityManager.getLast().get("name"));

	assertEquals("关于", SettingActivityManager.removeCur().get("name"));
	assertTrue(SettingActivityManager.isLast());
	assertEquals("设置", SettingActivityManager.getLast().get("name"));
	SettingActivityManager.removeAll();
	assertTrue(SettingActivityManager.isEmpty());
    }
}
