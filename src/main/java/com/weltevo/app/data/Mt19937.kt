/*
 * Generates a deterministic stream of 32-bit ints from an Int seed, so the same seed always yields
 * the same sequence. init fills the 624-word state, and nextInt tempers one word per call. twist
 * regenerates every word whenever index reaches N.
 */
package com.weltevo.app.data

// 32-bit Mersenne Twister pseudo-random generator
internal class Mt19937(seed: Int) {
    private val state = IntArray(N)
    /**
     * Starting at N forces a twist on the first nextInt call.
     */
    private var index = N

    init {
        state[0] = seed
        for (i in 1 until N) {
            val prev = state[i - 1]
            // Int multiplication wraps on overflow, which keeps the arithmetic modulo 2^32.
            state[i] = (1812433253 * (prev xor (prev ushr 30))) + i
        }
    }

    fun nextInt(): Int {
        if (index >= N) {
            twist()
        }
        var y = state[index++]
        y = y xor (y ushr U)
        y = y xor ((y shl S) and B)
        y = y xor ((y shl T) and C)
        y = y xor (y ushr L)
        return y
    }

    private fun twist() {
        for (i in 0 until N) {
            // Indices wrap with % N, so the last words of a pass mix with words already
            // regenerated in that pass.
            val y = (state[i] and UPPER_MASK) or (state[(i + 1) % N] and LOWER_MASK)
            var next = state[(i + M) % N] xor (y ushr 1)
            if ((y and 1) != 0) {
                next = next xor MATRIX_A
            }
            state[i] = next
        }
        index = 0
    }

    companion object {
        private const val N = 624
        private const val M = 397
        private const val MATRIX_A = -0x66f74f21
        private const val UPPER_MASK = Int.MIN_VALUE
        private const val LOWER_MASK = 0x7fffffff
        private const val U = 11
        private const val S = 7
        private const val T = 15
        private const val L = 18
        private const val B = -0x62d3a980
        private const val C = -0x103a0000
    }
}
