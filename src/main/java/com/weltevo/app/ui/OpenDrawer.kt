/*
 * Suspends while the given drawer state animates the drawer open.
 */
package com.weltevo.app.ui

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
