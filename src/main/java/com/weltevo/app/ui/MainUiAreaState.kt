package com.weltevo.app.ui

/**
 * State of the areas for which MainUiState has no field (MainUiState is at the JVM's limit of
 * constructor arguments): one nested class per area.
 */
data class MainUiAreaState(
    val account: AccountAreaState = AccountAreaState(),
)

/**
 * The WeChat flow in progress: whether the next WeChat answer binds WeChat to the signed-in account
 * (else it signs in), and the bind token of a WeChat sign-in that must first register a phone
 * account, sent with that registration.
 */
data class AccountAreaState(
    val wechatBinding: Boolean = false,
    val wechatBindToken: String = "",
)
