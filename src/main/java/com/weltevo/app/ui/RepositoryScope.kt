package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/** The scope the view model's repository calls run in: the view model's own, ended with it. */
internal val MainViewModel.repositoryScope: CoroutineScope get() = viewModelScope
