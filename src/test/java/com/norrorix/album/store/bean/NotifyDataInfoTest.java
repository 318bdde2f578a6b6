/*
 * Checks the notice wire frame and its parse. getSendBytesData puts the JSON between STARTBYTE and
 * ENDBYTE, after a 4-byte big-endian length (ByteBuffer's default order). getNotifyDataInfoWithObj
 * turns that JSON back into a NotifyDataInfo.
 */
package com.norrorix.album.store.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The socket frame of a notice: FE, 4-byte length, UTF-8 JSON, FD; and the JSON read back. */
@RunWith(RobolectricTestRunner.class)
public class NotifyDataInfoTest {

    @Test
    public void aNoticeIsFramedAndReadBack() throws Exception {
	byte[] frame = NotifyDataInfo.getSendBytesData("3", "2", "莉莉", "1", "小明", "你好\"朋友\"", "2015-04-08 10:00:00");
	ByteBuffer buf = ByteBuffer.wrap(frame);
	assertEquals(NotifyDataInfo.STARTBYTE, buf.get());
	int length = buf.getInt();
	// The length leaves out the start byte, the 4 length bytes and the end byte, so frame.length -
	// 6.
	assertEquals(frame.length - 6, length);
	assertEquals(NotifyDataInfo.ENDBYTE, frame[frame.length - 1]);

	// The JSON begins at offset 5, right after the start byte and the length.
	String json = new String(frame, 5, length, "UTF-8");
	NotifyDataInfo read = NotifyDataInfo.getNotifyDataInfoWithObj(json);
	// Values the builder was not given come back as defaults: an empty id and handled "0".
	assertEquals("", read.getId());
	assertEquals("3", read.getType());
	assertEquals("莉莉", read.getFromuname());
	assertEquals("小明", read.getTouname());
	// The embedded quotes survive the round trip, so the frame's JSON must escape them.
	assertEquals("你好\"朋友\"", read.getContent());
	assertEquals("0", read.getHandled());
	assertEquals("2015-04-08 10:00:00", read.getTime());
    }

    @Test
    public void aReplyWithoutTypeGivesNullAndABlankNoticeGetsDefaults() throws Exception {
	// JSON without a type field yields null, not an object.
	assertNull(NotifyDataInfo.getNotifyDataInfoWithObj("{\"id\":\"7\"}"));
	NotifyDataInfo blank = new NotifyDataInfo();
	assertEquals("0", blank.getType());
	// The default time is 19 characters, the length of a "yyyy-MM-dd HH:mm:ss" stamp like the one
	// in the first test.
	assertEquals(19, blank.getTime().length());
	assertEquals(blank.getSendStr(), new String(blank.getSendBytesData(), 5, blank.getSendBytesData().length - 6, "UTF-8"));
    }
}
