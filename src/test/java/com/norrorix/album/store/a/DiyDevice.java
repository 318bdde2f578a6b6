package com.norrorix.album.store.a;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Random;

import javax.imageio.ImageIO;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.norrorix.album.store.bean.BMusicInfo;

/**
 * The device's part of the album screens: real photo and MP3 files under /mnt/sdcard, listed in
 * a media store (authority "media") as the system's media provider lists them.
 */
public final class DiyDevice {

    private static final Random RANDOM = new Random();

    private DiyDevice() {
    }

    /** Puts an empty media store in place (call once per test, after AppTestSupport.setUp()). */
    public static void mediaStore() throws Exception {
	Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Writes a w x h JPEG of noise (so bigger than 5 KB) at path and lists it in the media store. */
    public static String photo(String path, int w, int h) throws Exception {
	BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	for (int y = 0; y < h; y++) {
	    for (int x = 0; x < w; x++) {
		image.setRGB(x, y, RANDOM.nextInt(0xFFFFFF));
	    }
	}
	File file = new File(path);
	file.getParentFile().mkdirs();
	ImageIO.write(image, "jpg", file);
	ContentValues values = new ContentValues();
	values.put(MediaStore.Images.Media.DATA, path);
	values.put(MediaStore.Images.Media.SIZE, file.length());
	values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
	values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
	RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	return path;
    }

    /**
     * Encodes one second of a tone of its own pitch to an MP3 at path with the engine's native LAME
     * stand-in, lists it in the media store and lets the media player play it; returns it as the
     * music screen gets it.
     */
    public static BMusicInfo mp3(String path, String title, String artist) throws Exception {
	Class.forName("com.norrorix.album.store.display.DisplayActivity"); // loads libjcengine
	Class<?> rec = Class.forName("org.cocos2dx.lib.Cocos2dxRecorder");
	short[] pcm = new short[44100];
	double hz = 300 + RANDOM.nextInt(500);
	for (int i = 0; i < pcm.length; i++) {
	    pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 44100));
	}
	byte[] buf = new byte[7200 + pcm.length * 2];
	native_(rec, "nativeSLameInit", 44100, 1, 44100, 32, 7);
	int n = (Integer) native_(rec, "nativeSLameEncode", pcm, pcm, pcm.length, buf);
	File file = new File(path);
	file.getParentFile().mkdirs();
	OutputStream out = new FileOutputStream(file);
	out.write(buf, 0, n);
	n = (Integer) native_(rec, "nativeSLameFlush", buf);
	out.write(buf, 0, n);
	out.close();
	native_(rec, "nativeSLameClose");

	ContentValues values = new ContentValues();
	values.put(MediaStore.Audio.Media.DATA, path);
	values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
	values.put(MediaStore.Audio.Media.DURATION, 1000);
	values.put(MediaStore.Audio.Media.ARTIST, artist);
	values.put(MediaStore.Audio.Media.TITLE, title);
	values.put(MediaStore.Audio.Media.TITLE_KEY, title);
	RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

	BMusicInfo info = new BMusicInfo();
	info.bmname = file.getName();
	info.bmpath = path;
	info.musictitle = title;
	info.musicauthor = artist;
	info.bsecond = 1;
	return info;
    }

    private static Object native_(Class<?> type, String name, Object... args) throws Exception {
	for (Method m : type.getDeclaredMethods()) {
	    if (m.getName().equals(name)) {
		m.setAccessible(true);
		return m.invoke(null, args);
	    }
	}
	throw new NoSuchMethodException(name);
    }

    /** The media provider: images and audio tables of an in-memory database. */
    public static class MediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
	    db = SQLiteDatabase.create(null);
	    db.execSQL("CREATE TABLE images(_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT, date_modified INTEGER)");
	    db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, duration INTEGER,"
		    + " artist TEXT, title TEXT, title_key TEXT)");
	    return true;
	}

	private static String table(Uri uri) {
	    return uri.getPathSegments().contains("images") ? "images" : "audio";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
	    return db.query(table(uri), projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
	    return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
	    return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
	    return 0;
	}

	@Override
	public String getType(Uri uri) {
	    return null;
	}
    }
}
