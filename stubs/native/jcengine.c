/*
 * Stand-in for the cocos2d-x engine's native library libjcengine: it holds only the natives of
 * org.cocos2dx.lib.Cocos2dxRecorder, which hand the MP3 encoding of recorded PCM to LAME
 * (libmp3lame).
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *glf = NULL;

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxRecorder_nativeSLameInit(JNIEnv *env,
		jclass cls, jint inSamplerate, jint outChannel, jint outSamplerate, jint outBitrate,
		jint quality) {
	glf = lame_init();
	lame_set_in_samplerate(glf, inSamplerate);
	lame_set_num_channels(glf, outChannel);
	lame_set_out_samplerate(glf, outSamplerate);
	lame_set_brate(glf, outBitrate);
	lame_set_quality(glf, quality);
	lame_init_params(glf);
}

/* Returns the number of MP3 bytes written to mp3buf, or a negative LAME error code. */
JNIEXPORT jint JNICALL Java_org_cocos2dx_lib_Cocos2dxRecorder_nativeSLameEncode(JNIEnv *env,
		jclass cls, jshortArray buffer_l, jshortArray buffer_r, jint samples, jbyteArray mp3buf) {
	jshort *l;
	jshort *r;
	jbyte *out;
	jsize outSize;
	int result;

	if (glf == NULL) {
		return -1;
	}
	l = (*env)->GetShortArrayElements(env, buffer_l, NULL);
	r = (*env)->GetShortArrayElements(env, buffer_r, NULL);
	out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	outSize = (*env)->GetArrayLength(env, mp3buf);

	result = lame_encode_buffer(glf, l, r, samples, (unsigned char *) out, outSize);

	(*env)->ReleaseShortArrayElements(env, buffer_l, l, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, buffer_r, r, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return result;
}

/* Writes the encoder's remaining MP3 bytes to mp3buf and returns their number. */
JNIEXPORT jint JNICALL Java_org_cocos2dx_lib_Cocos2dxRecorder_nativeSLameFlush(JNIEnv *env,
		jclass cls, jbyteArray mp3buf) {
	jbyte *out;
	jsize outSize;
	int result;

	if (glf == NULL) {
		return -1;
	}
	out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
	outSize = (*env)->GetArrayLength(env, mp3buf);

	result = lame_encode_flush(glf, (unsigned char *) out, outSize);

	(*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
	return result;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxRecorder_nativeSLameClose(JNIEnv *env,
		jclass cls) {
	if (glf != NULL) {
		lame_close(glf);
		glf = NULL;
	}
}
