/* Native part of iandroid.graphics.GraphicUtils (library "g"). Pixels are read and written through
   Bitmap.getPixels/setPixels, as ARGB ints. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jintArray get_pixels(JNIEnv *env, jobject bmp, int *w, int *h) {
	jclass c = (*env)->GetObjectClass(env, bmp);
	*w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
	jintArray a = (*env)->NewIntArray(env, *w * *h);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), a, 0, *w, 0, 0, *w, *h);
	return a;
}

static void set_pixels(JNIEnv *env, jobject bmp, jintArray a, int w, int h) {
	jclass c = (*env)->GetObjectClass(env, bmp);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"), a, 0, w, 0, 0, w, h);
}

/* Fades the top `height` rows in: their alpha goes from alphaTop/255 at row 0 to alphaBottom/255 at row height. */
JNIEXPORT void JNICALL Java_iandroid_graphics_GraphicUtils_fadeEdgeTop(JNIEnv *env, jclass cls, jobject bmp,
		jint height, jint alphaTop, jint alphaBottom) {
	int w, h;
	jintArray a = get_pixels(env, bmp, &w, &h);
	jint *p = (*env)->GetIntArrayElements(env, a, NULL);
	for (int y = 0; y < height && y < h; y++) {
		int f = alphaTop + (alphaBottom - alphaTop) * y / height;
		for (int x = 0; x < w; x++) {
			unsigned int c = (unsigned int) p[y * w + x];
			unsigned int alpha = (c >> 24) * f / 255;
			p[y * w + x] = (jint) ((alpha << 24) | (c & 0xFFFFFF));
		}
	}
	(*env)->ReleaseIntArrayElements(env, a, p, 0);
	set_pixels(env, bmp, a, w, h);
}

/* Mean colour of the bitmap; colours are un-premultiplied when asked. The alpha of the result is `alpha`,
   or the mean alpha when `alpha` is 0. */
JNIEXPORT jint JNICALL Java_iandroid_graphics_GraphicUtils_getAverageColor(JNIEnv *env, jclass cls, jobject bmp,
		jboolean premultiplied, jint alpha) {
	int w, h;
	jintArray a = get_pixels(env, bmp, &w, &h);
	jint *p = (*env)->GetIntArrayElements(env, a, NULL);
	unsigned long long s[4] = {0, 0, 0, 0};
	int n = w * h;
	for (int i = 0; i < n; i++) {
		unsigned int c = (unsigned int) p[i];
		unsigned int al = c >> 24;
		for (int k = 0; k < 3; k++) {
			unsigned int v = (c >> (16 - 8 * k)) & 0xFF;
			s[k + 1] += premultiplied && al ? (v * 255 < al * 255 ? v * 255 / al : 255) : v;
		}
		s[0] += al;
	}
	(*env)->ReleaseIntArrayElements(env, a, p, JNI_ABORT);
	if (n == 0)
		return 0;
	unsigned int al = alpha ? (unsigned int) alpha : (unsigned int) (s[0] / n);
	return (jint) ((al << 24) | ((s[1] / n) << 16) | ((s[2] / n) << 8) | (s[3] / n));
}

/* One box-blur pass of the given radius over `lines` lines of `len` pixels, `step` apart. */
static void box_pass(unsigned int *p, int lines, int len, int step, int line_step, int radius) {
	unsigned int *tmp = malloc(sizeof(unsigned int) * len);
	for (int l = 0; l < lines; l++) {
		unsigned int *q = p + l * line_step;
		unsigned int sum[4] = {0, 0, 0, 0};
		for (int i = -radius; i <= radius; i++) {
			unsigned int c = q[(i < 0 ? 0 : i >= len ? len - 1 : i) * step];
			for (int k = 0; k < 4; k++) sum[k] += (c >> (24 - 8 * k)) & 0xFF;
		}
		for (int i = 0; i < len; i++) {
			unsigned int c = 0;
			for (int k = 0; k < 4; k++) c |= (sum[k] / (2 * radius + 1)) << (24 - 8 * k);
			tmp[i] = c;
			unsigned int out = q[(i - radius < 0 ? 0 : i - radius) * step];
			unsigned int in = q[(i + radius + 1 >= len ? len - 1 : i + radius + 1) * step];
			for (int k = 0; k < 4; k++)
				sum[k] += ((in >> (24 - 8 * k)) & 0xFF) - ((out >> (24 - 8 * k)) & 0xFF);
		}
		for (int i = 0; i < len; i++) q[i * step] = tmp[i];
	}
	free(tmp);
}

/* Blurs the region [left,right)x[top,bottom) of the image with a box blur of `radius` (three passes),
   mixed over the original with opacity sampling/255. With a target bitmap the result is written there at
   (tx,ty), else back into the image. */
JNIEXPORT void JNICALL Java_iandroid_graphics_GraphicUtils_blur(JNIEnv *env, jclass cls, jobject bmp,
		jint left, jint top, jint right, jint bottom, jobject target, jint tx, jint ty, jint sampling, jint radius) {
	int w, h;
	jintArray a = get_pixels(env, bmp, &w, &h);
	jint *p = (*env)->GetIntArrayElements(env, a, NULL);
	int rw = right - left, rh = bottom - top;
	unsigned int *r = malloc(sizeof(unsigned int) * rw * rh);
	for (int y = 0; y < rh; y++)
		memcpy(r + y * rw, p + (top + y) * w + left, sizeof(unsigned int) * rw);
	if (radius > 0) {
		for (int pass = 0; pass < 3; pass++) {
			box_pass(r, rh, rw, 1, rw, radius);
			box_pass(r, rw, rh, rw, 1, radius);
		}
	}
	for (int i = 0; i < rw * rh; i++) {
		unsigned int o = (unsigned int) p[(top + i / rw) * w + left + i % rw], c = 0;
		for (int k = 0; k < 4; k++) {
			unsigned int vo = (o >> (24 - 8 * k)) & 0xFF, vb = (r[i] >> (24 - 8 * k)) & 0xFF;
			c |= ((vb * sampling + vo * (255 - sampling)) / 255) << (24 - 8 * k);
		}
		r[i] = c;
	}
	if (target == NULL) {
		for (int y = 0; y < rh; y++)
			memcpy(p + (top + y) * w + left, r + y * rw, sizeof(unsigned int) * rw);
		(*env)->ReleaseIntArrayElements(env, a, p, 0);
		set_pixels(env, bmp, a, w, h);
	} else {
		(*env)->ReleaseIntArrayElements(env, a, p, JNI_ABORT);
		int tw, th;
		jintArray ta = get_pixels(env, target, &tw, &th);
		jint *t = (*env)->GetIntArrayElements(env, ta, NULL);
		for (int y = 0; y < rh && ty + y < th; y++)
			for (int x = 0; x < rw && tx + x < tw; x++)
				t[(ty + y) * tw + tx + x] = (jint) r[y * rw + x];
		(*env)->ReleaseIntArrayElements(env, ta, t, 0);
		set_pixels(env, target, ta, tw, th);
	}
	free(r);
}
