/*
 * Extracts every entry of a zip file into a destination folder, creating folders as needed, and
 * reports success as a boolean. Each entry's path is made canonical and must stay inside the
 * canonical destination; otherwise extraction stops and returns false. Entries written before that
 * point stay on disk.
 */
package com.norrorix.album.store.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnZipper {

	public boolean unZip(String unZipfileName, String mDestPath) {
		mDestPath = mDestPath.endsWith("/") ? mDestPath : mDestPath + "/";
		byte[] buf = new byte[4096];
		int readedBytes;
		ZipEntry zipEntry;
		File unzipFile;
        File parent;
        FileOutputStream fileOut;
		ZipInputStream zipIn = null;
		try {
			zipIn = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(unZipfileName)));
			String destDir = new File(mDestPath).getCanonicalPath();
			// The trailing separator stops a sibling such as /data/outx from passing as inside
			// /data/out. The equals test allows an entry that resolves to the folder itself.
			String destPrefix = destDir.endsWith(File.separator) ? destDir : destDir + File.separator;
			while ((zipEntry = zipIn.getNextEntry()) != null) {

				unzipFile = new File(mDestPath + zipEntry.getName());
				String unzipPath = unzipFile.getCanonicalPath();
				if (!unzipPath.equals(destDir) && !unzipPath.startsWith(destPrefix)) {
					throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					unzipFile.mkdirs();
				} else { // 文件: 如果指定文件的目录不存在,则创建之.
					parent = unzipFile.getParentFile();
					if (!parent.exists())
						parent.mkdirs();

					fileOut = new FileOutputStream(unzipFile);
					try {
						// read returns -1 at the end of the current entry, so this loop copies one
						// entry only.
						while ((readedBytes = zipIn.read(buf)) > 0) {
							fileOut.write(buf, 0, readedBytes);
						}
					} finally {
						fileOut.close();
					}
				}
				zipIn.closeEntry();
			}

			return true;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zipIn != null) {
				try {
					zipIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
