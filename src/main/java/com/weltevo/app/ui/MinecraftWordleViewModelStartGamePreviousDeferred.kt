/*
 * Fetches the last answer for a mode through the ViewModel's repository, turning any failure into
 * null for startGame.
 */
package com.weltevo.app.ui

import com.weltevo.app.data.MinecraftWordlePreviousAnswerPayload
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchPreviousAnswerForStartGame(
    model: MinecraftWordleViewModel,
    normalizedMode: String
): MinecraftWordlePreviousAnswerPayload? =
    runCatching { model.repository.fetchMinecraftWordlePreviousAnswer(normalizedMode) }.getOrNull()
