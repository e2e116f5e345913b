/*
 * mylib: downloadImage of the two puzzle screens. It asks the picture server for <address><key>.jpg
 * through Java's own URL classes, sets the caller's field length to the content length and returns
 * the stream, or null when nothing comes. The address is read from the environment variable
 * PZ_PIC_SERVER, by default a server on this machine.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_PIC_SERVER "http://127.0.0.1:8000/"

static jobject nothing(JNIEnv *env) {
	(*env)->ExceptionClear(env);
	return NULL;
}

static jobject downloadImage(JNIEnv *env, jobject thiz, jstring key) {
	const char *server = getenv("PZ_PIC_SERVER");
	if (server == NULL || *server == '\0') {
		server = DEFAULT_PIC_SERVER;
	}
	const char *name = (*env)->GetStringUTFChars(env, key, NULL);
	if (name == NULL) {
		return nothing(env);
	}
	size_t size = strlen(server) + strlen(name) + 5;
	char *address = malloc(size);
	snprintf(address, size, "%s%s.jpg", server, name);
	(*env)->ReleaseStringUTFChars(env, key, name);
	jstring jaddress = (*env)->NewStringUTF(env, address);
	free(address);

	jclass urlClass = (*env)->FindClass(env, "java/net/URL");
	jobject url = (*env)->NewObject(env, urlClass,
			(*env)->GetMethodID(env, urlClass, "<init>", "(Ljava/lang/String;)V"), jaddress);
	if ((*env)->ExceptionCheck(env)) {
		return nothing(env);
	}
	jobject connection = (*env)->CallObjectMethod(env, url,
			(*env)->GetMethodID(env, urlClass, "openConnection", "()Ljava/net/URLConnection;"));
	if ((*env)->ExceptionCheck(env)) {
		return nothing(env);
	}
	jclass connectionClass = (*env)->FindClass(env, "java/net/URLConnection");
	jobject stream = (*env)->CallObjectMethod(env, connection,
			(*env)->GetMethodID(env, connectionClass, "getInputStream", "()Ljava/io/InputStream;"));
	if ((*env)->ExceptionCheck(env)) {
		return nothing(env);
	}
	jint length = (*env)->CallIntMethod(env, connection,
			(*env)->GetMethodID(env, connectionClass, "getContentLength", "()I"));
	jclass callerClass = (*env)->GetObjectClass(env, thiz);
	(*env)->SetIntField(env, thiz, (*env)->GetFieldID(env, callerClass, "length", "I"), length);
	return stream;
}

JNIEXPORT jobject JNICALL Java_com_evlelor_fun_game_jigsaw_puzzle_christmas_girl_PTDragActivity_downloadImage(
		JNIEnv *env, jobject thiz, jobject context, jstring key) {
	return downloadImage(env, thiz, key);
}

JNIEXPORT jobject JNICALL Java_com_evlelor_fun_game_jigsaw_puzzle_christmas_girl_PTPushActivity_downloadImage(
		JNIEnv *env, jobject thiz, jobject context, jstring key) {
	return downloadImage(env, thiz, key);
}
