/*
 * Wraps the stream given to writeTo in a counter, so each write of the multipart body reports the
 * running byte total to the listener. A new counter starting at zero is made on every writeTo
 * call.
 */
package com.norrorix.album.store.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart body of the album zip upload (HttpMultipartPost) that tells its listener how many
 * bytes have been written so far, for the progress dialog.
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * Called on the thread that writes the body, once for each write call.
	 */
	public static interface ProgressListener {
		void transferred(long num);
	}

	static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writes straight to out and bypasses FilterOutputStream's byte-by-byte array write,
			// so each array is counted only once.
			out.write(b, off, len);
			transferred += len;
			// The listener gets the cumulative count, not len: writes of 4096 and then 100 bytes
			// report 4096, then 4196.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}

}
