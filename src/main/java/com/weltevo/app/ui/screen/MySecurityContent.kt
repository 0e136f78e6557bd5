/*
 * Renders an account-security panel that edits the username, nickname, phone and email and offers
 * WeChat binding. All field values live in caller-owned MutableState holders; each edit writes
 * straight back into them, and the network work happens in the caller's callbacks. Three flags
 * (profileUpdating, profileCodeSending and wechatLoginLoading) disable the buttons while a request
 * runs, and the username quota values decide whether a changed username may be saved.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.AppUser

/**
 * Holds the panel's inputs and callbacks. Only the MutableState parameters are written here, and
 * those writes are how the caller sees user edits; the plain Boolean and Int values are read once
 * per composition.
 */
internal class MySecurityContent(
    private val user: AppUser,
    private val profileUsername: MutableState<String>,
    private val usernameChangeQuotaMax: Int,
    private val usernameChangeQuotaRemaining: Int,
    private val usernameChangeQuotaUsed: Int,
    private val usernameChangeAllowed: Boolean,
    private val profileNickname: MutableState<String>,
    private val profileUpdating: Boolean,
    private val onUpdateProfileBasic: (String, String) -> Unit,
    private val wechatLoginEnabled: Boolean,
    private val wechatLoginBound: Boolean,
    private val wechatLoginLoading: Boolean,
    private val onBindWechat: () -> Unit,
    private val profilePhone: MutableState<String>,
    private val profileCodeSending: Boolean,
    private val onSendProfilePhoneCode: (String) -> Unit,
    private val profileEmail: MutableState<String>,
    private val onSendProfileEmailCode: (String) -> Unit,
    private val onUpdateContact: (String, String, String, String) -> Unit,
    private val showUsernameConfirmDialog: MutableState<Boolean>,
    private val profilePhoneCode: MutableState<String>,
    private val profileEmailCode: MutableState<String>
) {
    @Composable
    fun ColumnScope.Content() {
        // One value serves as both the outer padding and the corner radius of every button, so
        // changing it affects both.
        val panelGap = 18.dp
        Column(
            modifier = Modifier.fillMaxWidth().padding(panelGap),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The raw text feeds the field so the user's spacing is kept while typing; only the
            // trimmed copies below are compared or saved.
            val currentUsername = profileUsername.value
            val usernameValue = currentUsername.trim()
            val nicknameValue = profileNickname.value.trim()
            // The comparison uses the trimmed value. For example, if the stored username is
            // "alice" and the field holds " alice ", the name counts as unchanged.
            val usernameSame = usernameValue == user.username
            // Saving is allowed when no update is running and either the username is unchanged or
            // the quota still permits a change. With "bob" typed, a stored name of "alice" and
            // usernameChangeAllowed false, the button is disabled even if only the nickname was
            // meant to change.
            val usernameSaveEnabled = !profileUpdating && (usernameSame || usernameChangeAllowed)

            Text(text = "账号安全", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
            AccountInfoRow(label = "当前用户名", value = user.username)
            AccountInfoRow(label = "当前昵称", value = user.nickname?.takeIf { it.isNotBlank() } ?: "未设置昵称")
            AccountInfoRow(label = "当前显示规则", value = "有昵称时显示昵称，昵称为空时显示用户名")
            OutlinedTextField(
                value = currentUsername,
                onValueChange = { profileUsername.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { UsernameLabel() }
            )
            // The quota line turns to the error colour only when a new username is typed and no
            // change is allowed, the same case that disables the save button.
            Text(
                text = "用户名每30天最多修改${usernameChangeQuotaMax}次，当前剩余 ${usernameChangeQuotaRemaining} 次（已用 ${usernameChangeQuotaUsed} 次）",
                style = MaterialTheme.typography.bodySmall,
                color = if (usernameChangeAllowed || usernameSame) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error
            )
            OutlinedTextField(
                value = profileNickname.value,
                onValueChange = { profileNickname.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { NicknameLabel() }
            )
            Button(
                onClick = {
                    // A changed username has to be confirmed before it is saved
                    if (usernameSame) {
                        // The username is unchanged here, so the call goes straight through with
                        // trimmed username and nickname values; a nickname-only edit never needs
                        // confirmation.
                        onUpdateProfileBasic(currentUsername.trim(), nicknameValue)
                    } else {
                        // Only the shared flag is set here. onUpdateProfileBasic is not called on
                        // this path.
                        showUsernameConfirmDialog.value = true
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = usernameSaveEnabled,
                shape = RoundedCornerShape(panelGap),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                UsernameSaveLabel(profileUpdating = profileUpdating)
            }

            AccountInfoRow(label = "绑定邮箱", value = user.email ?: "未设置邮箱")
            AccountInfoRow(label = "绑定手机号", value = user.phone ?: "未绑定手机号")
            // The section also shows when the feature is off but the account is already bound, so
            // the bound status stays visible.
            if (wechatLoginEnabled || wechatLoginBound) {
                AccountInfoRow(label = "微信登录", value = if (wechatLoginBound) "已绑定" else "未绑定")
                Text(
                    text = "手机号仍是账号的主登录方式，微信仅用于快捷登录。",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Binding needs the feature on, no existing binding, no request in flight and a
                // non-blank stored phone, which matches the note that the phone stays the primary
                // login.
                OutlinedButton(
                    onClick = onBindWechat,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = wechatLoginEnabled && !wechatLoginBound && !wechatLoginLoading && !user.phone.isNullOrBlank(),
                    shape = RoundedCornerShape(panelGap)
                ) {
                    WechatBindLabel(bound = wechatLoginBound, loading = wechatLoginLoading)
                }
            }
            // Non-digits are dropped and the result is capped at 11 characters, so pasting
            // "138-0000-0000" stores "13800000000".
            OutlinedTextField(
                value = profilePhone.value,
                onValueChange = { next -> profilePhone.value = next.filter { it.isDigit() }.take(11) },
                modifier = Modifier.fillMaxWidth(),
                label = { PhoneLabel() }
            )
            // Verification codes are limited to six digits; the email code field below uses the
            // same rule.
            OutlinedTextField(
                value = profilePhoneCode.value,
                onValueChange = { next -> profilePhoneCode.value = next.filter { it.isDigit() }.take(6) },
                modifier = Modifier.fillMaxWidth(),
                label = { PhoneCodeLabel() }
            )
            // Both send-code buttons read the same profileCodeSending flag, so sending either code
            // disables both. The check in onClick repeats the enabled condition for a click that
            // lands before recomposition.
            Button(
                onClick = {
                    if (!profileCodeSending) {
                        // The number is passed as stored, with no length check in this panel.
                        onSendProfilePhoneCode(profilePhone.value)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !profileCodeSending,
                shape = RoundedCornerShape(panelGap),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) {
                SendPhoneCodeLabel(sending = profileCodeSending)
            }
            // Trimming runs on every keystroke, so a space typed at the end is removed at once and
            // cannot end up in the saved value.
            OutlinedTextField(
                value = profileEmail.value,
                onValueChange = { next -> profileEmail.value = next.trim() },
                modifier = Modifier.fillMaxWidth(),
                label = { EmailLabel() }
            )
            OutlinedTextField(
                value = profileEmailCode.value,
                onValueChange = { next -> profileEmailCode.value = next.filter { it.isDigit() }.take(6) },
                modifier = Modifier.fillMaxWidth(),
                label = { EmailCodeLabel() }
            )
            Button(
                onClick = {
                    if (!profileCodeSending) {
                        onSendProfileEmailCode(profileEmail.value)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !profileCodeSending,
                shape = RoundedCornerShape(panelGap),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
            ) {
                SendEmailCodeLabel(sending = profileCodeSending)
            }
            // This button shares profileUpdating with the username save, so a running profile
            // update also blocks contact changes.
            Button(
                onClick = {
                    if (!profileUpdating) {
                        // The argument order is email, phone, email code and then phone code,
                        // which differs from the order of the fields on screen.
                        onUpdateContact(
                            profileEmail.value,
                            profilePhone.value,
                            profileEmailCode.value,
                            profilePhoneCode.value
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !profileUpdating,
                shape = RoundedCornerShape(panelGap),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                ContactSaveLabel(updating = profileUpdating)
            }
        }
    }
}
