/*
 * Calls repository.fetchSkins with fixed arguments 1 and 10, sorted by created_at.
 */
package com.weltevo.app.ui

suspend fun MainViewModel.latestSkinDeferred() = repository.fetchSkins(1, 10, sort = "created_at")
