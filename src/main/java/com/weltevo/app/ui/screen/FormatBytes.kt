package com.weltevo.app.ui.screen

import java.util.Locale

/**
 * A byte count for display: 512 gives "512 B", 1536 gives "1.5 KB", 3145728 gives "3.0 MB".
 */
internal fun formatBytes(bytes: Long): String = when {
    bytes < 1024 -> "$bytes B"
    bytes < 1024 * 1024 -> String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0)
    else -> String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0))
}
