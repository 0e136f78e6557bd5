package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import com.weltevo.app.data.AiAskMessage
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The assistant's greeting that opens every conversation (shown, never sent). */
internal fun buildInitialAiAskMessages(): List<AiAskMessage> = listOf(
    AiAskMessage(role = "assistant", content = "你好，我是麦块 AI 助手。合成配方、指令写法、红石机械、服务器搭建……关于我的世界的问题都可以问我。"),
)

/**
 * Sends [question] with the conversation so far and appends the assistant's answer; the model that
 * answered is kept. Asking needs a signed-in user; a failure shows the reason and keeps the question.
 */
fun MainViewModel.submitAiAskQuestion(question: String) {
    val text = question.trim()
    val state = _uiState.value
    if (text.isEmpty() || state.aiAskLoading) return
    val token = state.authToken?.takeIf { it.isNotBlank() }
    if (token == null) {
        _uiState.update { it.copy(aiAskErrorMessage = "请先登录后再使用 AI 问答") }
        return
    }
    val messages = state.aiAskMessages + AiAskMessage(role = "user", content = text)
    _uiState.update { it.copy(aiAskMessages = messages, aiAskLoading = true, aiAskErrorMessage = null) }
    viewModelScope.launch {
        runCatching { repository.askAiQuestion(token, messages) }
            .onSuccess { answer ->
                _uiState.update {
                    if (answer == null || answer.reply.isBlank()) it.copy(aiAskLoading = false, aiAskErrorMessage = "AI 暂时没有回答，请稍后重试")
                    else it.copy(
                        aiAskLoading = false,
                        aiAskMessages = it.aiAskMessages + AiAskMessage(role = "assistant", content = answer.reply, reasoning = answer.reasoning),
                        aiAskLastModelName = answer.modelName,
                    )
                }
            }
            .onFailure { error ->
                val message = parseApiErrorMessage(error, "提问失败，请稍后重试")
                _uiState.update { it.copy(aiAskLoading = false, aiAskErrorMessage = message) }
            }
    }
}

/** Empties the conversation, its error and the last model name. */
fun MainViewModel.clearAiAskConversation() {
    _uiState.update { it.copy(aiAskMessages = emptyList(), aiAskErrorMessage = null, aiAskLastModelName = "") }
}
