/*
 * Collects vertices as nine interleaved floats in a growable array and copies them into a direct
 * FloatBuffer in native byte order. Call add repeatedly, then toFloatBuffer. clear only resets
 * size, so the same array is reused for the next batch.
 */
package com.weltevo.app.ui.screen

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.max

internal class FloatArrayBuilder(initialCapacity: Int) {
    /**
     * The floor of 16 keeps the 1.5x growth in ensureCapacity from looping forever on a capacity
     * of 0 or 1, where half rounds down to zero.
     */
    private var values = FloatArray(max(16, initialCapacity))
    var size = 0
        private set

    // Appends one vertex: position (x, y, z), texture coordinates (u, v) and color (RGBA).
    fun add(x: Float, y: Float, z: Float, u: Float, v: Float, red: Float, green: Float, blue: Float, alpha: Float) {
        ensureCapacity(size + 9)
        values[size++] = x
        values[size++] = y
        values[size++] = z
        values[size++] = u
        values[size++] = v
        values[size++] = red
        values[size++] = green
        values[size++] = blue
        values[size++] = alpha
    }

    fun toFloatBuffer(): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        buffer.put(values, 0, size)
        // put leaves the position at size, so it is rewound to make readers start at the first
        // float.
        buffer.position(0)
        return buffer
    }

    fun clear() {
        size = 0
    }

    private fun ensureCapacity(required: Int) {
        if (required <= values.size) return
        var newCapacity = values.size
        while (newCapacity < required) {
            // Grows by half each step until the request fits, for example 16, then 24, then 36.
            newCapacity += newCapacity / 2
        }
        values = values.copyOf(newCapacity)
    }
}
