/*
 * Accumulates vertex floats in a growable array through addVertex. toBuffer then copies only the
 * filled part into a direct, native-order FloatBuffer that starts at position 0.
 */
package com.weltevo.app.ui.screen

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

// Interleaved vertex layout: position (3), normal (3), color (4) = 10 floats per vertex.
internal class ReliefVertexBuilder(initialCapacity: Int) {
    /**
     * Leaves room for at least one vertex, so a zero or negative initialCapacity still works.
     */
    private var values = FloatArray(maxOf(10, initialCapacity))
    var size = 0
        private set

    /**
     * Counts only whole vertices; size always stays a multiple of 10 because addVertex writes
     * exactly 10 floats.
     */
    val vertexCount: Int
        get() = size / 10

    fun addVertex(
        x: Float,
        y: Float,
        z: Float,
        normal: ReliefVec3,
        color: Rgba
    ) {
        ensure(10)
        values[size++] = x
        values[size++] = y
        values[size++] = z
        values[size++] = normal.x
        values[size++] = normal.y
        values[size++] = normal.z
        values[size++] = color.red
        values[size++] = color.green
        values[size++] = color.blue
        values[size++] = color.alpha
    }

    fun addVertex(
        position: ReliefVec3,
        normal: ReliefVec3,
        color: Rgba
    ) {
        addVertex(position.x, position.y, position.z, normal, color)
    }

    fun toBuffer(): FloatBuffer {
        return ByteBuffer
            .allocateDirect(size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(values, 0, size)
                // Rewinds the buffer, because put moved the position to the end and readers must
                // start at the first vertex.
                position(0)
            }
    }

    private fun ensure(extra: Int) {
        if (size + extra <= values.size) return
        // Doubling is the usual step; for example, a full 10-float array grows to 20, and it grows
        // to exactly size + extra when doubling is too small.
        values = values.copyOf(maxOf(values.size * 2, size + extra))
    }
}
