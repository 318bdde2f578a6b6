/*
 * Exercises SerialDao on the local database together with ComicDao. The serial helper inserts a
 * serial and pauses briefly so that each add_time differs, and chapter links a ComicInfo to its
 * serial. The tests read the shelf in order, swap two positions, set the collected flag and the
 * local type, and delete a serial, after which its chapters must be gone too.
 */
package com.norrorix.album.store.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norrorix.album.store.AppTestSupport;
import com.norrorix.album.store.bean.ComicInfo;
import com.norrorix.album.store.bean.SerialInfo;

/** The local shelf of serials (t_serial) and their chapters (t_comic). */
@RunWith(RobolectricTestRunner.class)
public class SerialDaoTest {

    private Context context;
    private SerialDao dao;

    @Before
    public void setUp() {
	context = AppTestSupport.setUp();
	dao = SerialDao.getInstan(context);
    }

    private SerialInfo serial(int id, String name) throws InterruptedException {
	SerialInfo serial = new SerialInfo();
	serial.serialId = id;
	serial.serialName = name;
	serial.coverImage = "cover" + id + ".png";
	serial.author = "小明";
	serial.localType = 2;
	dao.insertSerialInfo(serial);
	// Without the pause, two inserts could share an add_time, and the newest-first order asserted
	// below would not be fixed.
	Thread.sleep(5); // add_time orders the shelf
	return serial;
    }

    private void chapter(SerialInfo serial, int comicId, String name, boolean notRead) {
	ComicInfo comic = new ComicInfo();
	comic.comicId = comicId;
	comic.chapterName = name;
	comic.serialInfo = serial;
	comic.isNotRead = notRead;
	ComicDao.getInstan(context).insertComicInfo(comic);
    }

    @Test
    public void serialsAreShelvedWithTheirChaptersAndUnreadCounts() throws Exception {
	SerialInfo sea = serial(11, "海边");
	serial(12, "猫咪");
	chapter(sea, 111, "第一话", true);
	chapter(sea, 112, "第二话", false);

	assertTrue(dao.serialIsExist(11));
	assertFalse(dao.serialIsExist(99));
	// -1 lists every serial newest first: 12 was inserted after 11, so it comes first.
	ArrayList<SerialInfo> shelf = dao.getSerialInfo(-1);
	assertEquals(12, shelf.get(0).serialId);
	assertEquals(11, shelf.get(1).serialId);
	// num counts unread chapters: 111 is unread and 112 is read, giving 1.
	assertEquals(1, shelf.get(1).num);
	assertEquals(1, dao.getSerialInfo(1).size());

	// Swapping the two shelf entries moves serial 11 to the front.
	dao.exchangeOrder(shelf.get(0), shelf.get(1));
	assertEquals(11, dao.getSerialInfo(-1).get(0).serialId);

	SerialInfo read = dao.getSerialInfoById(11);
	assertEquals("海边", read.serialName);
	assertEquals("小明", read.author);
	assertEquals(2, read.comicList.size());
	assertEquals("第一话", read.comicList.get(0).chapterName);
	// Loaded chapters point back to the very SerialInfo that holds them, not to a separate copy.
	assertSame(read, read.comicList.get(0).serialInfo);
	assertNull(dao.getSerialInfoById(99));
    }

    @Test
    public void collectedStateLocalTypeAndDeletion() throws Exception {
	SerialInfo sea = serial(21, "海边");
	chapter(sea, 211, "第一话", true);
	// A freshly inserted serial is not collected until updateIsCollected sets the flag to 1.
	assertFalse(dao.isCollectedSerial(21));
	dao.updateIsCollected(21, 1);
	assertTrue(dao.isCollectedSerial(21));
	dao.updateLocalType(21, 3);
	assertEquals(3, dao.getLocalTypeById(21));

	dao.deleteSerialById(21);
	assertFalse(dao.serialIsExist(21));
	assertFalse(ComicDao.getInstan(context).comicIsExist(211));
	// Asking for the chapter count of a deleted serial gives 0 rather than failing.
	assertEquals(0, dao.getComicNumBySerialId(21));
    }
}
