/*
 * Checks FileMD5.getMD5 against fixed lowercase hex digests on two files written to the app's
 * cache directory: 1000 repeats of "abc" (3000 bytes) and a single "abc" (3 bytes). A file that
 * does not exist must give null rather than an exception.
 */
package com.norrorix.album.store.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileMD5Test {

    @Test
    public void givesTheFilesMd5AndNullForAMissingFile() throws Exception {
	File dir = RuntimeEnvironment.getApplication().getCacheDir();
	File file = new File(dir, "photo.jpg");
	FileOutputStream out = new FileOutputStream(file);
	// larger than one read buffer
	for (int i = 0; i < 1000; i++) {
	    out.write("abc".getBytes("US-ASCII"));
	}
	out.close();
	// The expected digest is 32 lowercase hex digits; any other case or length would not match.
	assertEquals("8f33d0ecfe648a745b169baf8a77658b", FileMD5.getMD5(file));
	File small = new File(dir, "abc.txt");
	out = new FileOutputStream(small);
	out.write("abc".getBytes("US-ASCII"));
	out.close();
	assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMD5.getMD5(small));
	// A file that was never written gives null.
	assertNull(FileMD5.getMD5(new File(dir, "missing.jpg")));
    }
}
