/*
 * Stand-in for libweltevo_bedrock_seedmap.so, the app's native Bedrock-edition biome generator
 * (declared in com.weltevo.app.data.SeedMapNative), which reproduces Bedrock's world generation of
 * 1.16 and 1.17. It is not rebuilt: biomes come from the plain hash-noise world of seedmap_world.h
 * for the seed's low 32 bits (Bedrock's seeds are 32-bit), at that release's Java-era rules.
 */
#include "seedmap_world.h"

JNIEXPORT jintArray JNICALL Java_com_weltevo_app_data_SeedMapNative_nativeGenerateBedrockBiomes(
    JNIEnv *env, jobject self, jint version, jlong seed, jint x, jint z, jint width, jint height, jint dimension, jint y) {
    /* Bedrock 1.16 and 1.17 share their worlds with Java 1.16.5 (native value 20) and 1.17 (21). */
    return area_biomes(env, version >= 17 ? 21 : 20, (int32_t)seed, x, z, width, height, dimension, y);
}
