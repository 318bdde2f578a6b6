/*
 * Two Robolectric checks on the app context. The first writes a uid, username and null scolid
 * through one GetNormalInfo and reads them back through a fresh instance, with the uid given as
 * "42" read as 42 and the null scolid read as "". The second only checks that the DisplayActivity
 * class loads.
 */
package com.norrorix.album.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class GetNormalInfoTest {

    @Test
    public void signedInUserIsKeptInTheEngineStore() {
	Context context = RuntimeEnvironment.getApplication();
	assertEquals(0, new GetNormalInfo().getUserUid(context));

	new GetNormalInfo().setUidAndUsernameAndscolidToLocal(context, "42", "小明", null);

	// A new instance is used so the values must come from storage outside the writing object.
	GetNormalInfo later = new GetNormalInfo();
	assertEquals(42, later.getUserUid(context));
	assertEquals("小明", later.getUsername(context));
	assertEquals("", later.getScolid(context));
    }

    @Test
    public void playerClassLoadsWithTheEngineLibrary() throws Exception {
	assertNotNull(Class.forName("com.norrorix.album.store.display.DisplayActivity"));
    }
}
