package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.AppUser
import com.weltevo.app.data.ArticleItem
import com.weltevo.app.data.ResourceItem
import com.weltevo.app.data.SkinItem

/**
 * The Mine tab. Signed out it shows the login card (phone or account with password, WeChat when
 * the server offers it) with the register and reset-password dialogs, and the prompt to register
 * a phone account after a first WeChat sign-in. Signed in it shows the account hero (with the
 * skin-head avatar picker), quick links, a preview of my articles, the wallet, settings and policy
 * links, and log out.
 */
@Composable
fun MyScreen(
    authUser: AppUser?,
    listState: LazyListState,
    likedResources: List<ResourceItem>,
    likedSkins: List<SkinItem>,
    myArticles: List<ArticleItem>,
    myArticleAuditStatus: Map<Int, String>,
    myArticlesLoading: Boolean,
    myArticlesTotal: Int,
    mySocialLoading: Boolean,
    loginLoading: Boolean,
    wechatLoginEnabled: Boolean,
    wechatLoginLoading: Boolean,
    wechatRegistrationRequired: Boolean,
    registerLoading: Boolean,
    resetPasswordLoading: Boolean,
    appLoginPersistDays: Int,
    onOpenMyLikes: () -> Unit,
    onOpenMyArticles: () -> Unit,
    onOpenPublishedResources: () -> Unit,
    onOpenPublishedSkins: () -> Unit,
    onOpenWallet: () -> Unit,
    onOpenSecurity: () -> Unit,
    onOpenFeedback: () -> Unit,
    onLogin: (String, String) -> Unit,
    onWechatLogin: () -> Unit,
    onStartWechatRegistration: () -> Unit,
    onCancelWechatRegistration: () -> Unit,
    onSendRegisterSmsCode: (String) -> Unit,
    onRegisterByPhone: (String, String, String, String) -> Unit,
    onSendResetPasswordSmsCode: (String) -> Unit,
    onResetPasswordByPhone: (String, String, String) -> Unit,
    onOpenSettings: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onOpenTermsOfService: () -> Unit,
    avatarSkinOptions: List<SkinItem>,
    avatarSkinLoading: Boolean,
    onLoadAvatarSkins: () -> Unit,
    onUpdateAvatar: (Int) -> Unit,
    onLogout: () -> Unit,
) {
    val authPage = remember { mutableStateOf(AuthPage.Phone) }
    val loginPhone = remember { mutableStateOf("") }
    val loginAccount = remember { mutableStateOf("") }
    val loginPassword = remember { mutableStateOf("") }
    val loginPasswordVisible = remember { mutableStateOf(false) }
    val agreedPolicy = remember { mutableStateOf(false) }
    val resetPhone = remember { mutableStateOf("") }
    val showResetPasswordDialog = remember { mutableStateOf(false) }
    val registerFromWechat = remember { mutableStateOf(false) }
    val registerPhone = remember { mutableStateOf("") }
    val registerAgreedPolicy = remember { mutableStateOf(false) }
    val showRegisterDialog = remember { mutableStateOf(false) }
    val showAvatarPicker = remember { mutableStateOf(false) }
    // Signing in (also by registering) closes the login dialogs.
    LaunchedEffect(authUser != null) {
        if (authUser != null) {
            showRegisterDialog.value = false
            showResetPasswordDialog.value = false
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item { MyScreenSectionHeaderItem() }
        if (authUser == null) {
            item {
                Card(shape = RoundedCornerShape(32.dp)) {
                    TabRow(selectedTabIndex = authPage.value.ordinal) {
                        AuthPage.entries.forEach { page ->
                            Tab(
                                selected = authPage.value == page,
                                onClick = { authPage.value = page },
                                text = { Text(if (page == AuthPage.Phone) "手机号" else "账号/邮箱") },
                            )
                        }
                    }
                    MyScreenCardContent(
                        wechatLoginEnabled, wechatLoginLoading, loginLoading, onWechatLogin, authPage, onLogin,
                        loginPhone, loginPassword, loginPasswordVisible, agreedPolicy, resetPhone,
                        showResetPasswordDialog, registerFromWechat, registerPhone, registerAgreedPolicy,
                        showRegisterDialog, loginAccount, onOpenPrivacyPolicy, onOpenTermsOfService,
                    )
                }
            }
            return@LazyColumn
        }
        item {
            AccountHeroItem(
                authUser, appLoginPersistDays, mySocialLoading, likedResources, likedSkins,
                myArticlesLoading, myArticlesTotal, onLoadAvatarSkins, showAvatarPicker,
            )(this)
        }
        item {
            AccountQuickLinksItem(
                myArticlesLoading, myArticlesTotal, mySocialLoading, likedResources, likedSkins, onOpenMyArticles,
                onOpenPublishedResources, onOpenPublishedSkins, onOpenMyLikes, onOpenSecurity, onOpenFeedback,
            )(this)
        }
        item {
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
                Column(modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp)) {
                    AccountInfoRow("我的文章", "查看全部", Modifier.clickable(onClick = onOpenMyArticles))
                    when {
                        myArticlesLoading -> Text("正在加载我的文章...", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        myArticles.isEmpty() -> Text("暂无文章", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        else -> myArticles.take(3).forEach { article ->
                            AccountInfoRow(article.title, articleAuditStatusLabel(myArticleAuditStatus[article.id]), Modifier.clickable(onClick = onOpenMyArticles))
                        }
                    }
                }
            }
        }
        item {
            Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp)) {
                Column(modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp)) {
                    AccountInfoRow("钻石中心", "积分 ${authUser.points}", Modifier.clickable(onClick = onOpenWallet))
                    AccountInfoRow("设置", "更新、缓存与权限", Modifier.clickable(onClick = onOpenSettings))
                    AccountInfoRow("隐私政策", "查看", Modifier.clickable(onClick = onOpenPrivacyPolicy))
                    AccountInfoRow("服务条款", "查看", Modifier.clickable(onClick = onOpenTermsOfService))
                }
            }
        }
        item {
            OutlinedButton(onClick = onLogout, modifier = Modifier.fillMaxWidth(), content = MyScreenLogoutButtonContent.content)
        }
    }

    if (authUser == null && wechatRegistrationRequired) {
        AlertDialog(
            onDismissRequest = onCancelWechatRegistration,
            title = { Text("完成手机号注册") },
            text = { Text("该微信尚未绑定账号，请先用手机号注册，注册后自动绑定微信登录。") },
            confirmButton = {
                TextButton(
                    onClick = {
                        onStartWechatRegistration()
                        registerFromWechat.value = true
                        registerPhone.value = loginPhone.value
                        registerAgreedPolicy.value = false
                        showRegisterDialog.value = true
                    },
                ) { Text("去注册") }
            },
            dismissButton = { TextButton(onClick = onCancelWechatRegistration) { Text("取消") } },
        )
    }
    if (authUser == null && showRegisterDialog.value) {
        PhoneRegisterDialog(
            registerPhone, registerAgreedPolicy, registerFromWechat.value, registerLoading, onSendRegisterSmsCode, onRegisterByPhone,
            onDismiss = {
                showRegisterDialog.value = false
                if (registerFromWechat.value) onCancelWechatRegistration()
            },
        )
    }
    if (authUser == null && showResetPasswordDialog.value) {
        ResetPasswordDialog(resetPhone, resetPasswordLoading, onSendResetPasswordSmsCode, onResetPasswordByPhone) {
            showResetPasswordDialog.value = false
        }
    }
    if (authUser != null && showAvatarPicker.value) {
        AlertDialog(
            onDismissRequest = { showAvatarPicker.value = false },
            confirmButton = { TextButton(onClick = { showAvatarPicker.value = false }, content = MyScreenCloseButtonLabel.content) },
            title = { Text("选择皮肤头像") },
            text = {
                val rows = avatarSkinOptions.chunked(3)
                when {
                    avatarSkinLoading -> Text("正在加载我的皮肤...")
                    rows.isEmpty() -> Text("发布皮肤后，可选择其中一款的头部作为头像。")
                    else -> LazyColumn(
                        modifier = Modifier.heightIn(max = 360.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        items(rows.size) { AvatarRowItem(rows, { skin -> onUpdateAvatar(skin.id) }, showAvatarPicker)(this, it) }
                    }
                }
            },
        )
    }
}

/**
 * Registers with a phone number: the SMS code, an optional nickname, a password and the policy
 * consent. [fromWechat] says the new account will be bound to the WeChat just used.
 */
@Composable
private fun PhoneRegisterDialog(
    registerPhone: MutableState<String>,
    registerAgreedPolicy: MutableState<Boolean>,
    fromWechat: Boolean,
    registerLoading: Boolean,
    onSendRegisterSmsCode: (String) -> Unit,
    onRegisterByPhone: (String, String, String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val code = remember { mutableStateOf("") }
    val nickname = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (fromWechat) "注册并绑定微信" else "手机号注册") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = registerPhone.value,
                    onValueChange = { registerPhone.value = it.filter(Char::isDigit).take(11) },
                    label = { Text("手机号") },
                )
                SmsCodeRow(code, registerLoading) { onSendRegisterSmsCode(registerPhone.value) }
                OutlinedTextField(value = nickname.value, onValueChange = { nickname.value = it }, label = { Text("昵称（选填）") })
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text("设置密码") },
                    trailingIcon = { PhoneRegisterPasswordToggle(passwordVisible.value) { passwordVisible.value = !passwordVisible.value } },
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = registerAgreedPolicy.value, onCheckedChange = { registerAgreedPolicy.value = it })
                    Text("我已阅读并同意隐私政策与服务条款", style = MaterialTheme.typography.bodySmall)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = { onRegisterByPhone(registerPhone.value, code.value, nickname.value, password.value) },
                enabled = !registerLoading && registerAgreedPolicy.value,
            ) { with(PhoneRegisterDialogButtonText(registerLoading)) { Content() } }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = MyScreenCloseButtonLabel.content) },
    )
}

/** Resets the password of a phone account with an SMS code. */
@Composable
private fun ResetPasswordDialog(
    resetPhone: MutableState<String>,
    resetPasswordLoading: Boolean,
    onSendResetPasswordSmsCode: (String) -> Unit,
    onResetPasswordByPhone: (String, String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val code = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("重置密码") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = resetPhone.value,
                    onValueChange = { resetPhone.value = it.filter(Char::isDigit).take(11) },
                    label = { Text("手机号") },
                )
                SmsCodeRow(code, resetPasswordLoading, reset = true) { onSendResetPasswordSmsCode(resetPhone.value) }
                OutlinedTextField(
                    value = newPassword.value,
                    onValueChange = { newPassword.value = it },
                    label = { Text("新密码") },
                    trailingIcon = { ResetPasswordPasswordToggle(passwordVisible.value) { passwordVisible.value = !passwordVisible.value } },
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { onResetPasswordByPhone(resetPhone.value, code.value, newPassword.value) },
                enabled = !resetPasswordLoading,
            ) { ResetPasswordSubmitLabel(resetPasswordLoading) }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = MyScreenCloseButtonLabel.content) },
    )
}

/** The SMS code field with its send button, which shows while a request runs. */
@Composable
private fun SmsCodeRow(code: MutableState<String>, loading: Boolean, reset: Boolean = false, onSend: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = code.value,
            onValueChange = { code.value = it.filter(Char::isDigit).take(8) },
            modifier = Modifier.weight(1f),
            label = { Text("验证码") },
        )
        TextButton(onClick = onSend, enabled = !loading) {
            if (reset) ResetPasswordLoadingLabel(loading) else PhoneRegisterLoadingLabel(loading)
        }
    }
}
