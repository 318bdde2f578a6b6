/*
 * Saves a UserInfo through the UserDao singleton and reads it back by uid 7, checking that the
 * username and fan count survive the round trip. It also checks that the app_name string resource
 * resolves.
 */
package com.norrorix.album.store.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norrorix.album.store.R;
import com.norrorix.album.store.bean.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    @Test
    public void signedInUserIsKeptAndReadBack() {
	UserInfo user = new UserInfo();
	user.uid = 7;
	user.username = "小明";
	user.fanscount = 3;
	UserDao dao = UserDao.getInstan(RuntimeEnvironment.getApplication());
	dao.insertUser(user);

	UserInfo read = dao.readUser(7);
	assertEquals("小明", read.username);
	assertEquals(3, read.fanscount);
	assertEquals("相册商店", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
