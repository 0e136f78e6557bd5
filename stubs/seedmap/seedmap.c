/*
 * Stand-in for libweltevo_seedmap.so, the app's native Java-edition seed map (declared in
 * com.weltevo.app.data.SeedMapNative), which reproduces Minecraft's world generation. It is not
 * rebuilt: each function here answers from the plain hash-noise world of seedmap_world.h, computed
 * from its arguments (seed, version, area, dimension), with structures placed one per region as
 * the game does and kept where the biome allows them.
 */
#include "seedmap_world.h"

#define JNI_NAME(name) Java_com_weltevo_app_data_SeedMapNative_##name

/* Where a structure type may stand: region size and gap in chunks, first version, dimension, biomes (-1 ends; none: any). */
typedef struct { int type, spacing, separation, since, dimension; int biomes[12]; } Rule;

static const Rule RULES[] = {
    {1, 32, 8, 0, 0, {2, -1}}, {2, 32, 8, 0, 0, {21, 22, 149, -1}}, {3, 32, 8, 0, 0, {6, 134, -1}},
    {4, 32, 8, 0, 0, {12, 30, -1}}, {5, 34, 8, 0, 0, {1, 2, 5, 12, 30, 35, 177, -1}},
    {6, 20, 8, 0, 0, {0, 10, 24, 44, 45, 46, 47, 48, 49, 50, -1}},
    {7, 24, 4, 0, 0, {0, 10, 24, 44, 45, 46, 47, 48, 49, 50, 16, -1}},
    {8, 32, 5, 0, 0, {24, 47, 48, 49, 50, -1}}, {9, 80, 20, 0, 0, {29, 157, 186, -1}},
    {10, 32, 8, 0, 0, {1, 2, 5, 12, 30, 35, 177, 179, 180, 181, 182, -1}}, {11, 40, 15, 0, 0, {-1}},
    {12, 8, 4, 0, 0, {16, 25, 26, -1}}, {13, 24, 8, 24, 0, {183, -1}},
    {18, 27, 4, 0, -1, {-1}}, {19, 27, 4, 19, -1, {8, 170, 171, 172, -1}},
    {20, 20, 11, 12, 1, {41, 42, -1}}, {21, 12, 4, 12, 1, {42, -1}},
    {23, 34, 8, 25, 0, {5, 21, 27, 32, 160, -1}}, {24, 34, 12, 26, 0, {-1}},
};

static const Rule *rule_for(int type) {
    for (size_t i = 0; i < sizeof(RULES) / sizeof(RULES[0]); i++) if (RULES[i].type == type) return &RULES[i];
    return NULL;
}

/*
 * The structure of rule r in region (rx, rz), written to (x, z) in blocks: 1 when it stands there.
 * Fortresses and bastions share their regions (from 1.16 two in five are fortresses).
 */
static int place(const Rule *r, int version, int64_t seed, int rx, int rz, int *x, int *z) {
    uint64_t h = hash3(seed, rx, rz, (r->type == 19 ? 18u : (uint32_t)r->type) * 7919u + era(version));
    int span = r->spacing - r->separation;
    *x = (rx * r->spacing + (int)(h % (uint64_t)span)) * 16 + 8;
    *z = (rz * r->spacing + (int)((h >> 20) % (uint64_t)span)) * 16 + 8;
    if (r->type == 18 || r->type == 19) {
        int bastion = version >= 19 && (h >> 40) % 5 >= 2;
        if (bastion != (r->type == 19)) return 0;
    }
    if (r->biomes[0] < 0) return 1;
    int biome = biome_at(version, seed, *x >> 2, *z >> 2, r->dimension, r->type == 13 ? -51 : 64);
    for (const int *b = r->biomes; *b >= 0; b++) if (*b == biome) return 1;
    return 0;
}

/* Appends to `out` (grown as needed) the structures of rule r in the block box; returns the new count of ints. */
static int collect(const Rule *r, int version, int64_t seed, int minX, int minZ, int maxX, int maxZ, jint **out, int count,
                   int *capacity) {
    int size = r->spacing * 16;
    for (int rz = (int)floor((double)minZ / size) - 1; rz <= (int)floor((double)maxZ / size) + 1; rz++)
        for (int rx = (int)floor((double)minX / size) - 1; rx <= (int)floor((double)maxX / size) + 1; rx++) {
            int x, z;
            if (count >= 3 * 4096 || !place(r, version, seed, rx, rz, &x, &z)) continue;
            if (x < minX || x > maxX || z < minZ || z > maxZ) continue;
            if (count + 3 > *capacity) {
                *capacity = *capacity * 2 + 48;
                *out = realloc(*out, sizeof(jint) * (size_t)*capacity);
            }
            (*out)[count++] = r->type;
            (*out)[count++] = x;
            (*out)[count++] = z;
        }
    return count;
}

static int is_water(int biome) {
    static const int water[] = {0, 7, 10, 11, 24, 44, 45, 46, 47, 48, 49, 50};
    for (size_t i = 0; i < sizeof(water) / sizeof(water[0]); i++) if (water[i] == biome) return 1;
    return 0;
}

JNIEXPORT jintArray JNICALL JNI_NAME(nativeGenerateBiomes)(JNIEnv *env, jobject self, jint version, jlong seed, jint x,
                                                          jint z, jint width, jint height, jint dimension, jint y) {
    return area_biomes(env, version, seed, x, z, width, height, dimension, y);
}

JNIEXPORT jint JNICALL JNI_NAME(nativeBiomeAt)(JNIEnv *env, jobject self, jint version, jlong seed, jint blockX, jint blockZ,
                                               jint dimension, jint y) {
    return biome_at(version, seed, blockX >> 2, blockZ >> 2, dimension, y);
}

/* One ARGB colour per biome id (0-255); ids without a colour are dark grey. */
JNIEXPORT jintArray JNICALL JNI_NAME(nativeBiomeColors)(JNIEnv *env, jobject self) {
    static const unsigned int colors[][2] = {
        {0, 0x000070}, {1, 0x8DB360}, {2, 0xFA9418}, {3, 0x606060}, {4, 0x056621}, {5, 0x0B6659}, {6, 0x07F9B2},
        {7, 0x0000FF}, {8, 0xBF3B3B}, {9, 0x8080FF}, {10, 0x7070D6}, {11, 0xA0A0FF}, {12, 0xFFFFFF}, {13, 0xA0A0A0},
        {14, 0xFF00FF}, {15, 0xA000FF}, {16, 0xFADE55}, {21, 0x537B09}, {22, 0x2C4205}, {23, 0x628B17}, {24, 0x000030},
        {25, 0xA2A284}, {26, 0xFAF0C0}, {27, 0x307444}, {29, 0x40511A}, {30, 0x31554A}, {32, 0x596651}, {35, 0xBDB25F},
        {37, 0xD94515}, {40, 0x4B4BAB}, {41, 0xC9C9A0}, {42, 0xB5B57A}, {43, 0x7070CC}, {44, 0x0000AC},
        {45, 0x000090}, {46, 0x202070}, {47, 0x000050}, {48, 0x000040}, {49, 0x202038}, {50, 0x404090},
        {134, 0x2FFFDA}, {140, 0xB4DCDC}, {149, 0x7BA331}, {155, 0x589C6C}, {157, 0x687942}, {160, 0x818E79},
        {170, 0x5E3830}, {171, 0xDD0808}, {172, 0x49907B}, {173, 0x403636}, {174, 0x7A6A5A}, {175, 0x4EA13F},
        {177, 0x83BB6D}, {179, 0xC4C4C4}, {180, 0xDCDCC8}, {181, 0xB0B3CE}, {182, 0x7B8F74}, {183, 0x0E3B3F},
        {184, 0x2CCC8E}, {185, 0xF5B6D8}, {186, 0x6E7367},
    };
    jint values[256];
    for (int i = 0; i < 256; i++) values[i] = (jint)0xFF303030u;
    for (size_t i = 0; i < sizeof(colors) / sizeof(colors[0]); i++) values[colors[i][0]] = (jint)(0xFF000000u | colors[i][1]);
    jintArray result = (*env)->NewIntArray(env, 256);
    (*env)->SetIntArrayRegion(env, result, 0, 256, values);
    return result;
}

/* The overworld's surface heights of an area of quart cells, then its surface biome ids, as floats. */
JNIEXPORT jfloatArray JNICALL JNI_NAME(nativeGenerateRelief)(JNIEnv *env, jobject self, jint version, jlong seed, jint x,
                                                            jint z, jint width, jint height) {
    if (width <= 0 || height <= 0) return (*env)->NewFloatArray(env, 0);
    int cells = width * height;
    jfloat *values = malloc(sizeof(jfloat) * (size_t)cells * 2);
    for (int j = 0; j < height; j++)
        for (int i = 0; i < width; i++) {
            values[j * width + i] = (jfloat)surface_height(version, seed, x + i, z + j);
            values[cells + j * width + i] = (jfloat)overworld_biome(version, seed, x + i, z + j, 64);
        }
    jfloatArray result = (*env)->NewFloatArray(env, cells * 2);
    (*env)->SetFloatArrayRegion(env, result, 0, cells * 2, values);
    free(values);
    return result;
}

/* The world spawn: the land cell nearest the origin (searched ring by ring up to 256 blocks), in blocks. */
JNIEXPORT jintArray JNICALL JNI_NAME(nativeSpawn)(JNIEnv *env, jobject self, jint version, jlong seed) {
    jint spawn[2] = {0, 0};
    for (int r = 0, found = 0; r <= 64 && !found; r++)
        for (int dz = -r; dz <= r && !found; dz++)
            for (int dx = -r; dx <= r && !found; dx++) {
                if (abs(dx) != r && abs(dz) != r) continue;
                if (is_water(overworld_biome(version, seed, dx, dz, 64))) continue;
                spawn[0] = dx * 4;
                spawn[1] = dz * 4;
                found = 1;
            }
    jintArray result = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, result, 0, 2, spawn);
    return result;
}

/* The structures of the given types in the block box, as (type, x, z) triples (at most 4096). */
JNIEXPORT jintArray JNICALL JNI_NAME(nativeStructures)(JNIEnv *env, jobject self, jint version, jlong seed, jintArray types,
                                                      jint minX, jint minZ, jint maxX, jint maxZ) {
    int typeCount = (*env)->GetArrayLength(env, types), count = 0, capacity = 0;
    jint *typeValues = (*env)->GetIntArrayElements(env, types, NULL);
    jint *points = NULL;
    for (int i = 0; i < typeCount; i++) {
        const Rule *r = rule_for(typeValues[i]);
        if (r != NULL && version >= r->since) count = collect(r, version, seed, minX, minZ, maxX, maxZ, &points, count, &capacity);
    }
    (*env)->ReleaseIntArrayElements(env, types, typeValues, JNI_ABORT);
    jintArray result = (*env)->NewIntArray(env, count);
    if (count > 0) (*env)->SetIntArrayRegion(env, result, 0, count, points);
    free(points);
    return result;
}

/*
 * The first `count` strongholds as (x, z) pairs in blocks: rings of 3, 6, 10, 15, 21, 28, 36 and 9
 * around the origin from about 2000 blocks out, evenly spread from a seeded angle (three before 1.9).
 */
JNIEXPORT jintArray JNICALL JNI_NAME(nativeStrongholds)(JNIEnv *env, jobject self, jint version, jlong seed, jint count) {
    static const int rings[] = {3, 6, 10, 15, 21, 28, 36, 9};
    if (version < 12 && count > 3) count = 3;
    if (count < 0) count = 0;
    jint *values = malloc(sizeof(jint) * (size_t)(count * 2 + 1));
    double angle = unit(hash3(seed, 0, 0, 4242)) * 2 * M_PI;
    for (int i = 0, ring = 0, inRing = 0; i < count; i++) {
        int perRing = rings[ring < 8 ? ring : 7];
        double chunks = 128 + 192.0 * ring + (unit(hash3(seed, i, ring, 4243)) - 0.5) * 80;
        values[i * 2] = (jint)lround(cos(angle) * chunks) * 16 + 8;
        values[i * 2 + 1] = (jint)lround(sin(angle) * chunks) * 16 + 8;
        angle += 2 * M_PI / perRing;
        if (++inRing == perRing) {
            ring++;
            inRing = 0;
            angle += unit(hash3(seed, ring, 0, 4244)) * 2 * M_PI;
        }
    }
    jintArray result = (*env)->NewIntArray(env, count * 2);
    (*env)->SetIntArrayRegion(env, result, 0, count * 2, values);
    free(values);
    return result;
}

/*
 * Tries up to maxCandidates seeds from startingSeed for one whose area within rangeBlocks of the
 * origin holds every biome of biomeIds (sampled every 32 blocks) and, when structureType > 0, a
 * structure of that type: [1, that seed, seeds tried] or [0, the seed to go on from, seeds tried].
 */
JNIEXPORT jlongArray JNICALL JNI_NAME(nativeFindMatchingSeedBatch)(JNIEnv *env, jobject self, jint version, jlong start,
                                                                  jintArray biomeIds, jint structureType, jint range,
                                                                  jint dimension, jint y, jint maxCandidates) {
    int biomeCount = (*env)->GetArrayLength(env, biomeIds);
    jint *biomes = (*env)->GetIntArrayElements(env, biomeIds, NULL);
    const Rule *rule = structureType > 0 ? rule_for(structureType) : NULL;
    jlong answer[3] = {0, start + (maxCandidates > 0 ? maxCandidates : 0), maxCandidates > 0 ? maxCandidates : 0};
    for (int k = 0; k < maxCandidates; k++) {
        int64_t seed = start + k, ok = 1;
        for (int b = 0; b < biomeCount && ok; b++) {
            int seen = 0;
            for (int qz = -range / 4; qz <= range / 4 && !seen; qz += 8)
                for (int qx = -range / 4; qx <= range / 4 && !seen; qx += 8)
                    seen = biome_at(version, seed, qx, qz, dimension, y) == biomes[b];
            ok = seen;
        }
        if (ok && structureType > 0) {
            jint *points = NULL;
            int capacity = 0;
            ok = rule != NULL && collect(rule, version, seed, -range, -range, range, range, &points, 0, &capacity) > 0;
            free(points);
        }
        if (ok) {
            answer[0] = 1;
            answer[1] = seed;
            answer[2] = k + 1;
            break;
        }
    }
    (*env)->ReleaseIntArrayElements(env, biomeIds, biomes, JNI_ABORT);
    jlongArray result = (*env)->NewLongArray(env, 3);
    (*env)->SetLongArrayRegion(env, result, 0, 3, answer);
    return result;
}
