/*
 * Closes the navigation drawer, suspending until its closing animation finishes.
 */
package com.weltevo.app.ui

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
