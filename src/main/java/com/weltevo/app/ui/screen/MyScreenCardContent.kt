/*
 * Builds the body of a sign-in card whose form switches on authPage: the Phone page takes a
 * digit-only phone number and a password, and every other page takes an account-or-email string
 * and a password. All state is held in MutableState objects owned by the caller. This function
 * reads those objects, writes to them directly, and raises the reset and register dialogs by
 * setting their show flags. The agreedPolicy checkbox gates both the password login and the
 * optional WeChat button. Network work is left to the onLogin and onWechatLogin callbacks, and the
 * loading flags passed back in lock the buttons while that work runs.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

/**
 * As a ColumnScope extension it can only be called inside a Column, and the caller's column places
 * the Box below as one child. Nothing is remembered here, so each input survives recomposition
 * only because the caller keeps it. That includes the typed text, the visibility toggle and the
 * dialog flags.
 */
@Composable
internal fun ColumnScope.MyScreenCardContent(
    wechatLoginEnabled: Boolean,
    wechatLoginLoading: Boolean,
    loginLoading: Boolean,
    onWechatLogin: () -> Unit,
    authPage: MutableState<AuthPage>,
    onLogin: (String, String) -> Unit,
    loginPhone: MutableState<String>,
    loginPassword: MutableState<String>,
    loginPasswordVisible: MutableState<Boolean>,
    agreedPolicy: MutableState<Boolean>,
    resetPhone: MutableState<String>,
    showResetPasswordDialog: MutableState<Boolean>,
    registerFromWechat: MutableState<Boolean>,
    registerPhone: MutableState<String>,
    registerAgreedPolicy: MutableState<Boolean>,
    showRegisterDialog: MutableState<Boolean>,
    loginAccount: MutableState<String>,
    onOpenPrivacyPolicy: () -> Unit,
    onOpenTerms: () -> Unit
) {
    // Fixed brand green used by the WeChat button. It does not follow the theme and stays the same
    // in light and dark schemes.
    val wechatLoginAccent = Color(0xFF07C160)
    // Fades from the plain surface colour at the top to a faint tint of primaryContainer at the
    // bottom. The tint is drawn at 0.22 alpha.
    val cardBackgroundBrush = Brush.verticalGradient(
        listOf(
            MaterialTheme.colorScheme.surface,
            MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.22f)
        )
    )
    // The WeChat button is clickable only when neither login is running and the policy box is
    // ticked. For example, agreedPolicy = true with loginLoading = true gives false, so a password
    // login in progress also locks the WeChat path.
    val wechatLoginEnabledState = !wechatLoginLoading && !loginLoading && agreedPolicy.value
    // Box stacks its children in declaration order. The decorative orb comes first, so the text
    // and fields are drawn over it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(cardBackgroundBrush)
            .padding(20.dp)
    ) {
        // Takes 48% of the card width and is pinned to the top-right corner. Its 0.14 alpha keeps
        // it faint behind the form.
        GlowOrb(
            modifier = Modifier
                .fillMaxWidth(0.48f)
                .height(180.dp)
                .align(Alignment.TopEnd),
            color = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.14f)
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Heading and subtitle both pick their text from the same authPage test as the form
            // below. They switch together when the page changes.
            Text(
                text = if (authPage.value == AuthPage.Phone) "手机号登录" else "账号或邮箱登录",
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Black
            )
            Text(
                text = if (authPage.value == AuthPage.Phone) {
                    "使用手机号和密码登录账号，忘记密码可通过短信验证码重置。"
                } else {
                    "保留原有账号/邮箱登录，同时支持切换回手机号登录。"
                },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Only AuthPage.Phone gets the phone form, and any other AuthPage value falls through
            // to the account/email form. Both branches write to the same loginPassword and
            // loginPasswordVisible states, so a typed password and its visibility carry over when
            // the page changes.
            if (authPage.value == AuthPage.Phone) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Non-digits are dropped before the cap is applied. Typing "13a8" stores
                    // "138", and pasting 13 digits keeps only the first 11.
                    OutlinedTextField(
                        value = loginPhone.value,
                        // Digits only, capped at 11 characters
                        onValueChange = { loginPhone.value = it.filter(Char::isDigit).take(11) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("手机号") }
                    )
                    // The visual transformation only masks what is drawn. loginPassword always
                    // holds the real text that is passed to onLogin.
                    OutlinedTextField(
                        value = loginPassword.value,
                        onValueChange = { loginPassword.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("密码") },
                        trailingIcon = {
                            PhonePasswordVisibilityIcon(loginPasswordVisible = loginPasswordVisible)
                        },
                        visualTransformation = if (loginPasswordVisible.value) {
                            VisualTransformation.None
                        } else {
                            PasswordVisualTransformation()
                        }
                    )
                    // The click handler checks the same conditions as enabled. onLogin therefore
                    // fires only when the policy box is ticked and no login is running at the
                    // moment of the click.
                    Button(
                        onClick = {
                            if (agreedPolicy.value && !loginLoading) {
                                // Sends the filtered phone string as the first argument. It is not
                                // checked for length here, so a number shorter than 11 digits is
                                // still submitted.
                                onLogin(loginPhone.value, loginPassword.value)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !loginLoading && agreedPolicy.value,
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        PhoneLoginButtonLabel(loginLoading = loginLoading)
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Copies the current phone field into resetPhone before opening the
                        // dialog, so the reset flow starts with the number already typed. The copy
                        // happens once and later edits are not synced.
                        TextButton(
                            onClick = {
                                resetPhone.value = loginPhone.value
                                showResetPasswordDialog.value = true
                            }
                        ) {
                            Text("忘记密码")
                        }
                        // Marks this registration as not coming from WeChat and clears its own
                        // agreement flag before showing the dialog. That flag is separate from
                        // agreedPolicy, so a box ticked on this card does not count there. The
                        // typed phone is passed on as the starting registration number.
                        TextButton(
                            onClick = {
                                registerFromWechat.value = false
                                registerPhone.value = loginPhone.value
                                registerAgreedPolicy.value = false
                                showRegisterDialog.value = true
                            },
                            content = { Text("账号注册") }
                        )
                    }
                }
            } else {
                // Account/email form. Unlike the phone field, the account text is stored exactly
                // as typed, with no filter or length cap.
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    OutlinedTextField(
                        value = loginAccount.value,
                        onValueChange = { loginAccount.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("账号 / 邮箱") }
                    )
                    OutlinedTextField(
                        value = loginPassword.value,
                        onValueChange = { loginPassword.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("密码") },
                        trailingIcon = {
                            AccountPasswordVisibilityIcon(loginPasswordVisible = loginPasswordVisible)
                        },
                        visualTransformation = if (loginPasswordVisible.value) {
                            VisualTransformation.None
                        } else {
                            PasswordVisualTransformation()
                        }
                    )
                    Button(
                        onClick = {
                            if (agreedPolicy.value && !loginLoading) {
                                // Calls the same onLogin callback as the phone form, but with the
                                // account string as the first argument. The callback cannot tell
                                // which form sent the call.
                                onLogin(loginAccount.value, loginPassword.value)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !loginLoading && agreedPolicy.value,
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        AccountLoginButtonLabel(loginLoading = loginLoading)
                    }
                    // This page has no reset button. The hint sends users back to the phone page,
                    // where the reset dialog is reached.
                    Text(
                        text = "若需短信找回密码，请切换到手机号登录。",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // The agreement row is shown on both pages. Unticking it disables both login buttons
            // and the WeChat button on the next recomposition.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = agreedPolicy.value,
                    onCheckedChange = { agreedPolicy.value = it }
                )
                Text(
                    text = "我已阅读并同意 ",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Only the two underlined policy words take clicks and call their callbacks. The
                // plain connecting text is not clickable.
                Text(
                    text = "隐私政策",
                    modifier = Modifier.clickable(onClick = onOpenPrivacyPolicy),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                    textDecoration = TextDecoration.Underline
                )
                Text(
                    text = " 与 ",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = "服务条款",
                    modifier = Modifier.clickable(onClick = onOpenTerms),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                    textDecoration = TextDecoration.Underline
                )
            }
            // wechatLoginEnabled decides whether the button exists at all. wechatLoginEnabledState
            // decides whether an existing button accepts clicks.
            if (wechatLoginEnabled) {
                // onWechatLogin is passed straight through, so only the button's enabled flag
                // keeps it from firing while loading or without agreement. The disabled colours
                // keep the green but make it faint, at 0.38 alpha for the background and 0.72 for
                // the label.
                FilledTonalButton(
                    onClick = onWechatLogin,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = wechatLoginEnabledState,
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = wechatLoginAccent,
                        contentColor = Color.White,
                        disabledContainerColor = wechatLoginAccent.copy(alpha = 0.38f),
                        disabledContentColor = Color.White.copy(alpha = 0.72f)
                    )
                ) {
                    // The label reflects only the WeChat loading flag. During a password login the
                    // button is disabled but does not show loading.
                    WechatLoginButtonLabel(wechatLoginLoading = wechatLoginLoading)
                }
            }
            // The phone page already has a register button in its action row, so this full-width
            // copy appears only on the other pages. It resets the same states the same way, and it
            // still seeds registerPhone from loginPhone. That field is hidden on this page and
            // keeps whatever was last typed on the phone page.
            if (authPage.value != AuthPage.Phone) {
                TextButton(
                    onClick = {
                        registerFromWechat.value = false
                        registerPhone.value = loginPhone.value
                        registerAgreedPolicy.value = false
                        showRegisterDialog.value = true
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = { Text("账号注册") }
                )
            }
        }
    }
}
