package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// The labels and visibility toggles of the login card and the security page.

/** The account page's login button text, which says when a login is running. */
@Composable
internal fun AccountLoginButtonLabel(loginLoading: Boolean) = Text(if (loginLoading) "登录中..." else "登录")

/** The phone page's login button text, which says when a login is running. */
@Composable
internal fun PhoneLoginButtonLabel(loginLoading: Boolean) = Text(if (loginLoading) "登录中..." else "登录")

/** Shows or hides the password typed on the account page. */
@Composable
internal fun AccountPasswordVisibilityIcon(loginPasswordVisible: MutableState<Boolean>) =
    PasswordVisibilityIcon(loginPasswordVisible.value) { loginPasswordVisible.value = !loginPasswordVisible.value }

/** Shows or hides the password typed on the phone page. */
@Composable
internal fun PhonePasswordVisibilityIcon(loginPasswordVisible: MutableState<Boolean>) =
    PasswordVisibilityIcon(loginPasswordVisible.value) { loginPasswordVisible.value = !loginPasswordVisible.value }

/** A password field's toggle (the phone sign-up's): 隐藏 while the password shows, else 显示. */
@Composable
internal fun PasswordVisibilityIcon(visible: Boolean, onToggle: () -> Unit) = PhoneRegisterPasswordToggle(visible, onToggle)

/** The WeChat login button's icon and text. */
@Composable
internal fun RowScope.WechatLoginButtonLabel(wechatLoginLoading: Boolean) =
    with(WechatLoginButtonContent(wechatLoginLoading)) { WechatLoginButtonContent() }

@Composable
internal fun UsernameLabel() = Text("用户名")

@Composable
internal fun NicknameLabel() = Text("昵称")

@Composable
internal fun EmailLabel() = Text("邮箱")

@Composable
internal fun EmailCodeLabel() = Text("邮箱验证码")

@Composable
internal fun PhoneLabel() = Text("手机号")

@Composable
internal fun PhoneCodeLabel() = Text("手机验证码")

/** The username and nickname save button's text. */
@Composable
internal fun RowScope.UsernameSaveLabel(profileUpdating: Boolean) =
    with(SaveProfileButtonContent(profileUpdating)) { SaveProfileButtonContent() }

/** The contact save button's text. */
@Composable
internal fun RowScope.ContactSaveLabel(updating: Boolean) =
    with(SaveContactButtonContent(updating)) { SaveContactButtonContent() }

/** The phone code button's text. */
@Composable
internal fun RowScope.SendPhoneCodeLabel(sending: Boolean) =
    with(SendPhoneCodeButtonContent(sending)) { SendPhoneCodeButtonContent() }

/** The email code button's text. */
@Composable
internal fun RowScope.SendEmailCodeLabel(sending: Boolean) =
    with(SendEmailCodeButtonContent(sending)) { SendEmailCodeButtonContent() }

/** The WeChat bind button's icon and text. */
@Composable
internal fun RowScope.WechatBindLabel(bound: Boolean, loading: Boolean) =
    with(BindWechatButtonContent(bound, loading)) { BindWechatButtonContent() }
