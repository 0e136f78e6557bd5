package com.weltevo.app.ui.screen

import androidx.compose.runtime.Composable

// TEMPORARY (issue 27 only): the seed map screen, until issue 20 lands in main.
@Composable
fun SeedMapToolScreen(onBack: () -> Unit) {}
