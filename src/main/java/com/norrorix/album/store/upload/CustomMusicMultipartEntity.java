package com.norrorix.album.store.upload;

/**
 * Multipart body of the music file upload (HttpMusicMultipartPost) that tells its listener how
 * many bytes have been written so far, for the progress dialog.
 */
public class CustomMusicMultipartEntity extends CustomMultipartEntity {

	public CustomMusicMultipartEntity(ProgressListener listener) {
		super(listener);
	}

	public static interface ProgressListener extends CustomMultipartEntity.ProgressListener {
	}
}
