package com.weltevo.app.data

/**
 * Each call returns the response's data, which may be null; tokens are sent as "Bearer <token>".
 */
class WelteVoRepository(
    private val api: ApiService
) {

    suspend fun registerByPhone(
        phone: String,
        nickname: String?,
        password: String,
        smsVerifyToken: String?,
        wechatBindToken: String?
    ): LoginResponse? {
        // A null or whitespace-only nickname is sent as null, and a WeChat bind token is trimmed
        // with blank becoming null. The one password fills all three password fields.
        return api.registerByPhone(
            PhoneRegisterRequest(
                phone = phone,
                nickname = (nickname?.trim() ?: "").ifBlank { null },
                password = password,
                confirmPassword = password,
                password1 = password,
                sms_verify_token = smsVerifyToken,
                wechat_bind_token = wechatBindToken?.trim()?.ifBlank { null }
            )
        ).data
    }

    suspend fun fetchWechatLoginConfig(): WechatLoginConfig? {
        return api.getWechatLoginConfig().data
    }

    suspend fun loginByWechat(code: String): WechatLoginResponse? {
        return api.loginByWechat(WechatCodeRequest(code = code)).data
    }

    suspend fun bindWechat(token: String, code: String): WechatBindResponse? {
        return api.bindWechat(WechatCodeRequest(code = code), "Bearer $token").data
    }

    suspend fun register(
        username: String,
        email: String,
        password: String,
        confirmPassword: String,
        smsVerifyToken: String? = null
    ): LoginResponse? {
        // password1 is filled from confirmPassword, not password, so it follows the confirmation
        // value when the two differ.
        return api.register(
            RegisterRequest(
                username = username,
                email = email,
                password = password,
                confirmPassword = confirmPassword,
                password1 = confirmPassword,
                sms_verify_token = smsVerifyToken
            )
        ).data
    }

    suspend fun resetPasswordByPhone(phone: String, password: String, smsVerifyToken: String): Boolean {
        // Returns false when the response has no data or updated is null, so only an explicit true
        // counts as success.
        return api.resetPassword(
            PasswordResetRequest(
                phone = phone,
                password = password,
                sms_verify_token = smsVerifyToken
            )
        ).data?.updated == true
    }

    suspend fun fetchProfile(token: String): ProfilePayload? {
        return api.getProfile("Bearer $token").data
    }

    suspend fun fetchWallet(token: String): DiamondWalletPayload? {
        return api.getWallet("Bearer $token").data
    }

    suspend fun createWalletOrder(token: String, packageId: String): DiamondOrderPayload? {
        return api.createWalletOrder(
            authorization = "Bearer $token",
            body = DiamondOrderCreateRequest(packageId = packageId)
        ).data
    }

    suspend fun fetchWalletOrderStatus(token: String, orderNo: String): DiamondOrderStatusPayload? {
        return api.getWalletOrderStatus(orderNo, "Bearer $token").data
    }

    suspend fun fetchProfileAvatarSkins(token: String): List<SkinItem> {
        // Missing data gives an empty list rather than null.
        return api.getProfileAvatarSkins("Bearer $token").data?.items ?: emptyList()
    }

    suspend fun updateProfileAvatar(token: String, skinId: Int): AppUser? {
        return api.updateProfile(
            authorization = "Bearer $token",
            body = ProfileUpdateRequest(avatar_skin_id = skinId)
        ).data?.user
    }

}
