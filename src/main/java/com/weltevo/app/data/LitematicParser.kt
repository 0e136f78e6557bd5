package com.weltevo.app.data

import java.io.DataInputStream
import java.io.EOFException

/**
 * Only the Map type is checked here; key and value types are erased at runtime, so keys are not
 * verified to be Strings.
 */
private fun Any?.asCompound(): Map<String, Any?>? {
    return this as? Map<String, Any?>
}

private fun Map<String, Any?>.compound(name: String): Map<String, Any?>? {
    return this[name].asCompound()
}

/**
 * A missing or non-String entry yields "".
 */
private fun Map<String, Any?>.string(name: String): String {
    return this[name] as? String ?: ""
}

/**
 * A missing or non-numeric entry yields 0; wider numbers are narrowed by toInt().
 */
private fun Map<String, Any?>.int_(name: String): Int {
    return (this[name] as? Number)?.toInt() ?: 0
}

/**
 * Unlike int_, an absent value stays null instead of becoming 0.
 */
private fun Map<String, Any?>.longOrNull(name: String): Long? {
    return (this[name] as? Number)?.toLong()
}

private fun Map<String, Any?>.vector(name: String): LitematicVector {
    // A missing compound gives the vector (0, 0, 0).
    val value = compound(name) ?: emptyMap()
    val x = value.int_("x")
    val y = value.int_("y")
    val z = value.int_("z")
    return LitematicVector(x, y, z)
}

private fun Map<String, Any?>.listCount(name: String): Int {
    val value = this[name]
    // Handles both a fully read list and a size-only summary; anything else counts as 0.
    return when (value) {
        is List<*> -> value.size
        is LitematicParser.NbtListSummary -> value.size
        else -> 0
    }
}

// Falls back to reading single bytes when skip() makes no progress.
private fun DataInputStream.skipFully(length: Long) {
    var remaining = length
    while (remaining > 0L) {
        val skipped = skip(remaining)
        if (skipped > 0L) {
            remaining -= skipped
            continue
        }
        // Reading one byte always makes progress; -1 means the stream ended before length bytes.
        if (read() < 0) {
            throw EOFException()
        }
        remaining--
    }
}
