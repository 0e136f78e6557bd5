/*
 * Extends MainViewModel with a suspending call that returns repository.fetchHome's result
 * directly.
 */
package com.weltevo.app.ui

suspend fun MainViewModel.homeDeferred() = repository.fetchHome()
