/*
 * Stand-in for the world generation inside the app's native seed-map libraries
 * (libweltevo_seedmap.so, libweltevo_bedrock_seedmap.so), which reproduce Minecraft's biome,
 * terrain and structure generation. That generator is not rebuilt here: this header computes a
 * plain deterministic world from its arguments instead (hash-noise climate fields of the seed,
 * version and position give biomes and heights), so that the same seed always draws the same map
 * and another seed another map. Shared by seedmap.c and bedrock_seedmap.c.
 */
#ifndef SEEDMAP_WORLD_H
#define SEEDMAP_WORLD_H

#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

/* SplitMix64 finaliser: spreads every input bit over the result. */
static uint64_t mix64(uint64_t z) {
    z += 0x9E3779B97F4A7C15ULL;
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    return z ^ (z >> 31);
}

/* A hash of the seed, a lattice point and a salt. */
static uint64_t hash3(int64_t seed, int32_t x, int32_t z, uint32_t salt) {
    uint64_t point = ((uint64_t)(uint32_t)x << 32) | (uint32_t)z;
    return mix64((uint64_t)seed ^ mix64(point ^ ((uint64_t)salt << 40)));
}

/* The hash as a number in [0, 1). */
static double unit(uint64_t h) { return (double)(h >> 11) * (1.0 / 9007199254740992.0); }

/* Smooth value noise in [-1, 1] with lattice spacing `scale`. */
static double noise(int64_t seed, uint32_t salt, double x, double z, double scale) {
    double fx = x / scale, fz = z / scale;
    int32_t x0 = (int32_t)floor(fx), z0 = (int32_t)floor(fz);
    double tx = fx - x0, tz = fz - z0;
    tx = tx * tx * (3 - 2 * tx);
    tz = tz * tz * (3 - 2 * tz);
    double a = unit(hash3(seed, x0, z0, salt)), b = unit(hash3(seed, x0 + 1, z0, salt));
    double c = unit(hash3(seed, x0, z0 + 1, salt)), d = unit(hash3(seed, x0 + 1, z0 + 1, salt));
    double top = a + (b - a) * tx, bottom = c + (d - c) * tx;
    return 2 * (top + (bottom - top) * tz) - 1;
}

/* Two octaves of noise. */
static double fbm(int64_t seed, uint32_t salt, double x, double z, double scale) {
    return noise(seed, salt, x, z, scale) * 0.65 + noise(seed, salt + 101, x, z, scale / 2.7) * 0.35;
}

/* Versions before 1.18 (native value 22) generated other worlds: they draw from other salts. */
static uint32_t era(int version) { return version < 22 ? 1000u : 0u; }

/* Surface height in blocks of quart cell (qx, qz) of the overworld. */
static double surface_height(int version, int64_t seed, int qx, int qz) {
    uint32_t s = era(version);
    double continental = fbm(seed, s + 1, qx, qz, 160);
    double erosion = fbm(seed, s + 4, qx, qz, 120);
    double height = 63 + continental * 42 + fbm(seed, s + 6, qx, qz, 14) * 5;
    if (continental > 0.12) height += (continental - 0.12) * (1.2 - erosion) * 190;
    /* A river valley lies exactly at 58, which the biome reads back. */
    if (fabs(noise(seed, s + 5, qx, qz, 90)) < 0.035 && continental > -0.08 && height < 105) height = 58;
    return height;
}

/* Biome id of quart cell (qx, qz) of the overworld at height y; newer biomes need their version. */
static int overworld_biome(int version, int64_t seed, int qx, int qz, int y) {
    uint32_t s = era(version);
    double h = surface_height(version, seed, qx, qz);
    double t = fbm(seed, s + 2, qx, qz, 220), w = fbm(seed, s + 3, qx, qz, 180);
    double continental = fbm(seed, s + 1, qx, qz, 160);
    if (y <= 0 && h > 63) {
        double cave = noise(seed, s + 7, qx, qz, 40);
        if (y < -40 && cave < -0.2 && version >= 24) return 183;
        if (cave > 0.35 && version >= 21) return 175;
        if (cave < -0.35 && version >= 21) return 174;
    }
    if (h == 58) return t < -0.45 ? 11 : 7;
    if (h < 58.5) {
        int deep = continental < -0.35;
        if (t < -0.45) return deep ? 50 : 10;
        if (t < -0.15) return deep ? 49 : 46;
        if (t < 0.3) return deep ? 24 : 0;
        if (t < 0.55) return deep ? 48 : 45;
        return deep ? 47 : 44;
    }
    if (h < 65) return t < -0.45 ? 26 : (fbm(seed, s + 4, qx, qz, 120) > 0.45 ? 25 : 16);
    if (h > 140) {
        if (version < 22) return t < -0.2 ? 13 : 3;
        return t < -0.2 ? 181 : (t < 0.3 ? 180 : 182);
    }
    if (h > 112) {
        if (version < 22) return t < 0 ? 13 : 3;
        return t < 0 ? 179 : 177;
    }
    if (t < -0.45) return w < -0.5 ? 140 : (w < 0 ? 12 : 30);
    if (t < -0.1) return w < -0.2 ? 1 : (w < 0.3 ? 5 : 32);
    if (t < 0.25) {
        if (h > 84 && w > 0.05 && w < 0.3 && version >= 25) return 185;
        if (w < -0.3) return 1;
        if (w < 0) return 4;
        if (w < 0.25) return 27;
        if (w < 0.5) return version >= 28 && noise(seed, s + 8, qx, qz, 30) > 0.5 ? 186 : 29;
        return version >= 24 && t > 0.1 ? 184 : 6;
    }
    if (t < 0.55) return w < -0.2 ? 35 : (w < 0.2 ? 1 : (w < 0.4 ? 23 : 21));
    return w < -0.1 ? 2 : (w < 0.2 ? 37 : 21);
}

/* Biome id of quart cell (qx, qz) of the Nether (its five biomes from 1.16, native value 19). */
static int nether_biome(int version, int64_t seed, int qx, int qz) {
    if (version < 19) return 8;
    double heat = fbm(seed, 11, qx, qz, 60), wet = fbm(seed, 12, qx, qz, 60);
    if (heat < -0.3) return 170;
    if (heat > 0.35) return 173;
    if (wet > 0.3) return 172;
    if (wet < -0.3) return 171;
    return 8;
}

/* Biome id of quart cell (qx, qz) of the End: the main island, then the outer islands. */
static int end_biome(int64_t seed, int qx, int qz) {
    if ((int64_t)qx * qx + (int64_t)qz * qz <= 250 * 250) return 9;
    double island = fbm(seed, 21, qx, qz, 30);
    return island > 0.35 ? 42 : island > 0.1 ? 41 : island > -0.2 ? 43 : 40;
}

/* Biome id of quart cell (qx, qz) in dimension 0 (overworld), -1 (Nether) or 1 (End). */
static int biome_at(int version, int64_t seed, int qx, int qz, int dimension, int y) {
    if (dimension == -1) return nether_biome(version, seed, qx, qz);
    if (dimension == 1) return end_biome(seed, qx, qz);
    return overworld_biome(version, seed, qx, qz, y);
}

/* The biomes of an area of quart cells, row by row (z outer, x inner), as a new Java int array. */
static jintArray area_biomes(JNIEnv *env, int version, int64_t seed, int x, int z, int width, int height,
                             int dimension, int y) {
    if (width <= 0 || height <= 0) return (*env)->NewIntArray(env, 0);
    jint *values = malloc(sizeof(jint) * (size_t)width * height);
    for (int j = 0; j < height; j++)
        for (int i = 0; i < width; i++) values[j * width + i] = biome_at(version, seed, x + i, z + j, dimension, y);
    jintArray result = (*env)->NewIntArray(env, width * height);
    (*env)->SetIntArrayRegion(env, result, 0, width * height, values);
    free(values);
    return result;
}

#endif
