/*
 * Calls repository.fetchBedrockResources with fixed arguments 1 and 9, sorted by created_at.
 */
package com.weltevo.app.ui

suspend fun MainViewModel.latestResourceDeferred() = repository.fetchBedrockResources(1, 9, sort = "created_at")
