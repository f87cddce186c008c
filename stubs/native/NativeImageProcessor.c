/* Stand-in for the photo filter library's native pixel routines (com.zomato.photofilters.imageprocessors.NativeImageProcessor). */
#include <jni.h>

static int clamp(float v) { return v < 0 ? 0 : v > 255 ? 255 : (int) v; }

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_process(
        JNIEnv *env, jclass cls, jintArray pixels, jint operation, jfloat amount) {
    jsize count = (*env)->GetArrayLength(env, pixels);
    jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < count; i++) {
        unsigned int c = (unsigned int) p[i];
        float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff, gray;
        switch (operation) {
        case 0: /* grayscale */
            r = g = b = 0.299f * r + 0.587f * g + 0.114f * b;
            break;
        case 1: /* sepia */
            gray = 0.299f * r + 0.587f * g + 0.114f * b;
            r = gray * 1.07f + 30; g = gray * 0.94f + 10; b = gray * 0.74f;
            break;
        case 2: /* invert */
            r = 255 - r; g = 255 - g; b = 255 - b;
            break;
        case 3: /* brightness: adds amount */
            r += amount; g += amount; b += amount;
            break;
        case 4: /* contrast: scales the distance from mid-grey by amount */
            r = (r - 128) * amount + 128; g = (g - 128) * amount + 128; b = (b - 128) * amount + 128;
            break;
        }
        p[i] = (jint) ((c & 0xff000000u) | (unsigned int) clamp(r) << 16 | (unsigned int) clamp(g) << 8 | (unsigned int) clamp(b));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, p, 0);
}
