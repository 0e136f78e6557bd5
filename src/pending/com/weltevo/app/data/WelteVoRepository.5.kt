package com.weltevo.app.data

class WelteVoRepository(private val api: ApiService) {

    /** Wordle 候选词 */
    suspend fun fetchMinecraftWordleSuggestions(
        mode:  String,
        query: String,
        limit: Int
    ): MinecraftWordleSuggestionPayload {

        // A missing data field yields an empty payload instead of null.
        return api.getMinecraftWordleSuggestions(
            mode  = mode,
            query = query,
            limit = limit
        ).data ?: MinecraftWordleSuggestionPayload()
    }

    suspend fun submitMinecraftWordleGuess(
        request: MinecraftWordleGuessRequest
    ): MinecraftWordleGuessPayload? {
        // Null when the response carries no data; callers must handle it.
        return api.submitMinecraftWordleGuess(request).data
    }

    suspend fun fetchMinecraftWordlePreviousAnswer(mode: String): MinecraftWordlePreviousAnswerPayload? {
        return api.getMinecraftWordlePreviousAnswer(mode).data
    }

    suspend fun fetchMinecraftWordlePracticeAnswer(puzzleId: String): MinecraftWordlePracticeAnswerPayload? {
        return api.getMinecraftWordlePracticeAnswer(puzzleId).data
    }

    suspend fun fetchMinecraftWordleLeaderboard(
        mode: String,
        period: String,
        limit: Int = 100
    ): MinecraftWordleLeaderboardPayload {
        // The fallback echoes the requested mode and period, so callers never get null and the
        // empty board stays labelled.
        return api.getMinecraftWordleLeaderboard(
            mode = mode,
            period = period,
            limit = limit
        ).data ?: MinecraftWordleLeaderboardPayload(mode = mode, period = period)
    }

    suspend fun submitMinecraftWordleLeaderboard(
        request: MinecraftWordleLeaderboardSubmitRequest,
        token: String
    ): MinecraftWordleLeaderboardSubmitPayload? {
        // Pass the raw token; "Bearer " is prefixed here.
        return api.submitMinecraftWordleLeaderboard(
            request = request,
            authorization = "Bearer $token"
        ).data
    }

    suspend fun askAiQuestion(
        token: String, messages: List<AiAskMessage>
    ): AiAskPayload? {

        // Goes through ApiClient.askService rather than the injected api, so swapping api leaves
        // this call unchanged. Pass the raw token; "Bearer " is prefixed here.
        return ApiClient.askService.askAiQuestion(
            AiAskRequest(messages), "Bearer $token"
        ).data
    }

    suspend fun sendAuthSmsCode(
        phone: String, scene: String
    ): SmsSendCodeResponse? {

        return api.sendAuthSmsCode(SmsSendCodeRequest(phone, scene)).data
    }

    suspend fun verifyAuthSmsCode(
        phone: String, scene: String, code: String
    ): SmsVerifyCodeResponse? {

        return api.verifyAuthSmsCode(SmsVerifyCodeRequest(phone, scene, code)).data
    }

    /**
     * smsVerifyToken defaults to null for logins without SMS verification.
     */
    suspend fun login(username: String, password: String, smsVerifyToken: String? = null) = api.login(LoginRequest(username, password, smsVerifyToken)).data
}
