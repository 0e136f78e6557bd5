package com.weltevo.app.ui

import androidx.compose.material3.DrawerState

/** Closes the drawer once the download manager has been chosen as the detail page. */
internal suspend fun dismissDrawerAfterDownloads(drawerState: DrawerState) = closeDrawer(drawerState)

/** Closes the drawer once the settings page has been chosen as the detail page. */
internal suspend fun dismissDrawerAfterSettings(drawerState: DrawerState) = closeDrawer(drawerState)
