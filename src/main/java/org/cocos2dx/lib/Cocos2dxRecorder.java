/*
 * Records microphone audio as MP3 on a background thread, using static native encoder calls.
 * startRecorder resolves a file under external storage, sets the shared volatile recording flag
 * and starts the thread. The thread reads 16-bit mono PCM at 44100 Hz, encodes each chunk and
 * appends it to the file until the flag is cleared. stopRecorder clears that flag and returns a
 * duration estimated from the file size. Progress and failures go as MSG_ codes to an optional
 * Handler set through setHandle.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cocos2dxRecorder {

	private static final String TAG = Cocos2dxRecorder.class.getSimpleName();
	/**
	 * These codes are sent as empty messages from the recording thread, and nothing is sent while
	 * no Handler is set.
	 */
	public static final int MSG_REC_STARTED = 0;
	public static final int MSG_REC_STOPPED = 1;
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	public static final int MSG_ERROR_CREATE_FILE = 3;
	public static final int MSG_ERROR_REC_START = 4;
	public static final int MSG_ERROR_AUDIO_RECORD = 5;
	public static final int MSG_ERROR_AUDIO_ENCODE = 6;
	public static final int MSG_ERROR_WRITE_FILE = 7;
	public static final int MSG_ERROR_CLOSE_FILE = 8;
	private final Context mContext;
	private Handler mHandler;
	private String mFileDir = "/9man/mcomics/recorder/my/";
	/**
	 * Shared between the caller's thread and the recording thread, and volatile so that the loop
	 * sees stopRecorder's write. It also decides whether getRecorderFilePath creates folders or
	 * requires an existing file.
	 */
	private volatile boolean mIsRecording = false;
	private String mFilePath;
	/**
	 * Used for capture and for both the encoder's input and output rates, and reset to 44100 on
	 * each start.
	 */
	private int mSRate;

	public Cocos2dxRecorder(final Context pContext) {
		this.mContext = pContext;

		this.initData();
	}

	private void initData() {
		this.mIsRecording = false;
		this.mFilePath = "";
		this.mSRate = 44100;
	}

	// md5
	private String str2md5(final String inText) {
		// 加密后的字符串
		String md5Str = "";
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			final byte[] bytes = inText.getBytes();
			md.update(bytes);
			final byte[] digest = md.digest();
			final StringBuffer stringBuffer = new StringBuffer("");

			// Each digest byte is made unsigned and written as two hex digits: byte -5 becomes
			// 251, giving "fb", and byte 10 becomes "0a" through the leading zero.
			for (int offset = 0; offset < digest.length; offset++) {
				int i = digest[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Integer.toHexString(i));
			}
			md5Str = stringBuffer.toString();
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Empty when the MD5 algorithm is unavailable, because md5Str keeps its initial value.
		return md5Str;
	}

	/**
	 * Joins the external-storage root, mFileDir and the name. While recording, any missing parent
	 * folders are created so the file can be written. Otherwise the file must already exist, or
	 * the result is empty. An empty name or an exception from the storage lookup also yields an
	 * empty string.
	 */
	public String getRecorderFilePath(final String recorderName) {
		String fullnamepath = "";

		if (recorderName.equals("")) {
			Log.e(TAG, "The input parameters are incomplete!!");
			return fullnamepath;
		}

		final String filename = recorderName;
		// 获取设备的存储状态
		String sExternalStorageDirectory = "";
		try {
			sExternalStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage());
			return "";
		}
		if (sExternalStorageDirectory == "") {
			Log.e(TAG, "cat not find this device ExternalStorage!!");
			return fullnamepath;
		}

		// 组装录音文件的存储路径
		fullnamepath = sExternalStorageDirectory + this.mFileDir + filename;

		// 判断录音文件所在的文件夹是否存在，不存在则创建
		try {
			final File file = new File(fullnamepath);
			if (this.mIsRecording) {
				final File pFile = file.getParentFile();
				if (!pFile.exists()) {
					pFile.mkdirs();
				}
			} else {
				if (!file.exists()) {
					Log.e(TAG, "cat not find the recorder file!!");
					fullnamepath = "";
				}
			}

		} catch (final Exception e) {
			Log.e(TAG, e.getMessage());
			return "";
		}

		return fullnamepath;
	}

	/**
	 * Makes the folder path absolute and creates it along with any missing parents. A path that
	 * already starts with the storage root is kept as it is; otherwise "x/y" becomes root +
	 * "/x/y". Returns empty on empty input or on a thrown exception. The result of mkdirs is not
	 * checked, so a folder that already exists still returns its path.
	 */
	public String createDirectory(final String strFolderUrl) {
		String fullpath = "";

		if (strFolderUrl.equals("")) {
			Log.e(TAG, "The input parameters are incomplete!!");
			return fullpath;
		}

		// 获取设备的存储状态
		String sExternalStorageDirectory = "";
		try {
			sExternalStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage());
			return "";
		}
		if (sExternalStorageDirectory == "") {
			Log.e(TAG, "cat not find this device ExternalStorage!!");
			return fullpath;
		}
		if (strFolderUrl.indexOf(sExternalStorageDirectory) == 0) {
			fullpath = strFolderUrl;
		} else {
			// 组装路径
			fullpath = sExternalStorageDirectory + File.separator
					+ strFolderUrl;
		}
		// 创建文件夹
		try {
			final File file = new File(fullpath);
			file.mkdirs();
		} catch (final Exception e) {
			Log.e(TAG, e.getMessage());
			return "";
		}

		return fullpath;
	}

	/**
	 * Returns false if already recording or if no path can be resolved. Otherwise it returns true
	 * as soon as the thread starts, before capture has begun, so later errors arrive only as
	 * Handler messages.
	 */
	public boolean startRecorder(final String recorderName) {

		if (this.mIsRecording) {
			Log.e(TAG,
					"recorder is already runing,this option will be ignore!");
			return false;
		}

		// Set before the path is resolved so that getRecorderFilePath creates parent folders
		// instead of requiring an existing file. It is cleared again if resolution fails.
		this.mIsRecording = true;
		this.mFilePath = this.getRecorderFilePath(recorderName);
		if (this.mFilePath == "") {
			this.mIsRecording = false;
			return false;
		}
		this.mSRate = 44100;

		Thread thread = new Thread() {

			@Override
			public void run() {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				int audioSource = MediaRecorder.AudioSource.MIC; // MIC -
																	// 麦克风输入
				int channelConfig = AudioFormat.CHANNEL_IN_MONO; // 单声道
				int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 量化每样本16bit
				int bufferSizeInBytes = AudioRecord.getMinBufferSize(
						mSRate, channelConfig, audioFormat);
				// A negative minimum size means this rate and format are not supported. The thread
				// then ends before any file or encoder state exists.
				if (bufferSizeInBytes < 0) {
					mIsRecording = false;
					// 发送失败提示消息
					if(mHandler != null){
						mHandler.sendEmptyMessage(MSG_ERROR_GET_MIN_BUFFERSIZE);
					}
					Log.e(TAG, "MSG_ERROR_GET_MIN_BUFFERSIZE");
					return;
				}
				// 初始化录音器
				AudioRecord audioRecord = new AudioRecord(
						audioSource, mSRate, channelConfig, audioFormat,
						bufferSizeInBytes * 2);
				// 录音缓存区容量
				short[] pcmBufferu = new short[1 * mSRate * 2 * 1
						* 5];

				// lame 格式编码后存储的数据
				byte[] mp3buffer = new byte[(int) (7200 + (pcmBufferu.length
						* 2 * 1.25))];

				// 文件输出流
				FileOutputStream output;
				try {
					output = new FileOutputStream(new File(
							mFilePath));
				} catch (final FileNotFoundException e1) {
					// 关闭录音
					mIsRecording = false;
					audioRecord.release();
					// 发送失败提示消息
					if(mHandler != null){
						mHandler.sendEmptyMessage(MSG_ERROR_CREATE_FILE);
					}
					Log.e(TAG, "MSG_ERROR_CREATE_FILE");
					return;
				}
				
				Log.i(TAG, "create recorder file:"+mFilePath);

				// Sets up the encoder for 44100 Hz input, one channel and 44100 Hz output at
				// bitrate 32, with quality fixed at 7. It runs only after the file opens, so the
				// earlier failure returns leave no encoder to close.
				Cocos2dxRecorder.SLameInit(mSRate, 1, mSRate,
						32);

				// mIsRecording was already set by startRecorder
				try {

					// Once the encoder is set up, the outer finally always closes it and clears
					// the flag, including on this start failure's return. The inner finally stops
					// and releases the recorder only after a successful start.
					try {
						audioRecord.startRecording();
					} catch (final IllegalStateException e) {
						mIsRecording = false;
						audioRecord.release();
						try {
							output.close();
						} catch (final IOException e2) {
						}
						// 发送失败提示消息
						if(mHandler != null){
							mHandler.sendEmptyMessage(MSG_ERROR_REC_START);
						}
						Log.e(TAG, "MSG_ERROR_REC_START");
						return;
					}

					try {

						// 发送开始录音提示消息
						if(mHandler != null){
							mHandler.sendEmptyMessage(MSG_REC_STARTED);
						}
						Log.i(TAG, "MSG_REC_STARTED");
						// 开始录制循环
						while (mIsRecording) {

							// Reads up to bufferSizeInBytes samples into a buffer of 44100*2*5 =
							// 441000 shorts. The returned sample count goes straight to the
							// encoder, whose output buffer holds 7200 + 441000*2*1.25 = 1109700
							// bytes.
							int bytesRead = audioRecord.read(pcmBufferu,
									0, bufferSizeInBytes);

							// A negative read ends the loop with MSG_ERROR_AUDIO_RECORD, and a
							// zero read simply reads again. The loop also ends when stopRecorder
							// clears the flag.
							if (bytesRead < 0) {
								// 发送失败提示消息
								if(mHandler != null){
									mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD);
								}
								Log.e(TAG,
										"MSG_ERROR_AUDIO_RECORD");
								break;
							}
							if (0 == bytesRead) {
								continue;
							}

							// The input is mono, so the same buffer is passed as both the left and
							// the right channel.
							int encResult = Cocos2dxRecorder
									.SLameEncode(pcmBufferu, pcmBufferu,
											bytesRead, mp3buffer);

							if (encResult < 0) {

								// 发送失败提示消息
								if(mHandler != null){
									mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
								}
								Log.e(TAG,
										"MSG_ERROR_AUDIO_ENCODE");
								break;
							}
							
							int encodedSize = encResult;
							// A zero result writes nothing and goes back to reading.
							if(encodedSize == 0){
								continue;
							}
							try {
								output.write(mp3buffer, 0, encodedSize);
							} catch (final IOException e) {
								// 发送失败提示消息
								if(mHandler != null){
									mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
								}
								Log.e(TAG,
										"MSG_ERROR_WRITE_FILE");
								break;
							}
						}
						
						// 录音结束时取出编码器中剩余的数据
						int encodedSize = SLameFlush(mp3buffer);
						// The flush runs after the loop even when it broke on an error, and it
						// collects whatever the encoder still holds for the end of the file.
						if (encodedSize < 0) {
							// 发送失败提示消息
							if(mHandler != null){
								mHandler.sendEmptyMessage(MSG_ERROR_AUDIO_ENCODE);
							}
							Log.e(TAG,
									"MSG_ERROR_AUDIO_ENCODE");
						}
						
						if(encodedSize != 0){
							try {
								output.write(mp3buffer, 0, encodedSize);
							} catch (final IOException e) {
								// 发送失败提示消息
								if(mHandler != null){
									mHandler.sendEmptyMessage(MSG_ERROR_WRITE_FILE);
								}
								Log.e(TAG,
										"MSG_ERROR_WRITE_FILE");
							}
						}
						
						try {
							output.close();
						} catch (final IOException e) {

							// 发送失败提示消息
							if(mHandler != null){
								mHandler.sendEmptyMessage(MSG_ERROR_CLOSE_FILE);
							}
							Log.e(TAG,
									"MSG_ERROR_CLOSE_FILE");
						}

					} finally {
						// Runs on every exit from the capture section, exceptions included, so the
						// microphone is always stopped and released.
						audioRecord.stop();
						audioRecord.release();
					}
					
				} finally {
					SLameClose();

					// Also cleared here so that isRecording reports false when the thread ends on
					// its own after an error, not only after stopRecorder.
					mIsRecording = false;
				}
				
				// 发送录音停止提示消息
				if(mHandler != null){
					// MSG_REC_STOPPED follows normal ends and loop, flush, write or close errors.
					// The early buffer, file and start failures return before reaching it.
					mHandler.sendEmptyMessage(MSG_REC_STOPPED);
				}
				Log.i(TAG, "MSG_REC_STOPPED");
			}
		};

		// 启动录音线程
		thread.start();

		return true;
	}

	/**
	 * Does not wait for the thread. It clears the flag and measures the file at once, so the size
	 * may not yet include the last chunks or the flush.
	 */
	public int stopRecorder() {
		if (this.mIsRecording) {
			this.mIsRecording = false;
			Log.i(TAG,
					"stopRecorder->send rec stop msg,now waiting response!");
		} else {
			Log.i(TAG, "stopRecorder->recorder is no started!");
		}

		long ifilesize = 0;

		if(this.mFilePath != ""){
			try {
				FileInputStream fis = new FileInputStream(
						new File(this.mFilePath));
				ifilesize = fis.available();
				fis.close();
			} catch (Exception e) {

			}
		}

		// 按文件大小估算时长
		int recorderfiletime = (int) (ifilesize / 4096 + 1);

		// The duration is size/4096 + 1 seconds using integer division: 40960 bytes gives 11, and
		// an empty or unreadable file gives 1.
		Log.i(TAG, "stopRecorder->recorder file time is "
				+ recorderfiletime + "s");

		return recorderfiletime;
	}

	public boolean isRecording() {
		return mIsRecording;
	}
	
	/**
	 * This Handler receives every MSG_ code, and the recording thread reads it each time it sends
	 * a message.
	 */
	public void setHandle(Handler handler){
		this.mHandler = handler;
	}

	private static native void nativeSLameInit(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate, int quality);

	/**
	 * Fixes the native quality argument at 7 and passes the other three values through unchanged.
	 */
	private static void SLameInit(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate) {

		nativeSLameInit(inSamplerate, outChannel, outSamplerate,
				outBitrate, 7);
	}

	private static native int nativeSLameEncode(short[] buffer_l,
			short[] buffer_r, int samples, byte[] mp3buf);

	private static int SLameEncode(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf) {
		return nativeSLameEncode(buffer_l, buffer_r, samples, mp3buf);
	}

	private static native int nativeSLameFlush(byte[] mp3buf);

	private static int SLameFlush(byte[] mp3buf) {
		return nativeSLameFlush(mp3buf);
	}

	private static native void nativeSLameClose();

	private static void SLameClose() {
		nativeSLameClose();
	}
}
