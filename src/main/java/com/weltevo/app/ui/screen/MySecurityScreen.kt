/*
 * Builds the account security page as a lazy list whose items render holder objects over state
 * created here, plus two confirmation dialogs drawn outside the list. Every editable value lives
 * in a MutableState remembered in MySecurityScreen and is passed by reference to
 * MySecurityScreenProfileItem and MySecurityScreenDeleteItem, so edits made in the cards are read
 * back when a dialog confirms. The cards only raise a show flag; the dialogs then call onSaveBasic
 * or, through MySecurityScreenDeleteConfirmButton, onDeleteAccount. The two ColumnScope functions
 * at the end unpack the same states for card content, and the profile one draws nothing without a
 * user.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.AppUser

/**
 * Account security: change the username (within its quota, after a confirmation) and the
 * nickname, change email or phone with a code, bind WeChat, and delete the account with its
 * password after a second confirmation. The fields start from [user] and follow it when it changes.
 */
@Composable
fun MySecurityScreen(
    user: AppUser?,
    codeSending: Boolean,
    saving: Boolean,
    usernameChangeQuotaMax: Int,
    usernameChangeQuotaUsed: Int,
    usernameChangeQuotaRemaining: Int,
    usernameChangeAllowed: Boolean,
    wechatLoginEnabled: Boolean,
    wechatLoginBound: Boolean,
    wechatLoginLoading: Boolean,
    accountDeleting: Boolean,
    onSendPhoneCode: (String) -> Unit,
    onSendEmailCode: (String) -> Unit,
    onSaveContact: (String, String, String, String) -> Unit,
    onSaveBasic: (String, String) -> Unit,
    onBindWechat: () -> Unit,
    onDeleteAccount: (String, Boolean) -> Unit,
) {
    // Keyed on the user's own value, so when that value changes (for example after a save comes
    // back) the field is rebuilt from it and any unsaved local edit is dropped; a null user or
    // null field starts as an empty string.
    val profileUsername = remember(user?.username) { mutableStateOf(user?.username.orEmpty()) }
    val profileNickname = remember(user?.nickname) { mutableStateOf(user?.nickname.orEmpty()) }
    val profilePhone = remember(user?.phone) { mutableStateOf(user?.phone.orEmpty()) }
    val profileEmail = remember(user?.email) { mutableStateOf(user?.email.orEmpty()) }
    // Verification codes, dialog flags and the delete inputs have no key, so they persist across
    // changes to user for as long as this composable stays in composition.
    val profilePhoneCode = remember { mutableStateOf("") }
    val profileEmailCode = remember { mutableStateOf("") }
    val showUsernameConfirmDialog = remember { mutableStateOf(false) }
    val deleteRelatedData = remember { mutableStateOf(false) }
    val deleteAcknowledged = remember { mutableStateOf(false) }
    val deletePassword = remember { mutableStateOf("") }
    val deletePasswordVisible = remember { mutableStateOf(false) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The header is emitted before the null check so a signed-out visitor still sees the page
        // title.
        item { ModernSectionHeader("我的安全", "账户", "管理用户名、昵称、联系方式与微信绑定") }
        if (user == null) {
            item { Text("登录后可管理账号安全") }
            // Leaves only the item-building lambda; the dialogs below are still evaluated, but
            // their flags start false and only the cards set them.
            return@LazyColumn
        }
        // The quota arguments go in the order max, remaining, used, which differs from this
        // function's parameter order; keep the positions matched when editing the call.
        item {
            with(
                MySecurityScreenProfileItem(
                    user, profileUsername, usernameChangeQuotaMax, usernameChangeQuotaRemaining, usernameChangeQuotaUsed,
                    usernameChangeAllowed, profileNickname, saving, onSaveBasic, wechatLoginEnabled, wechatLoginBound,
                    wechatLoginLoading, onBindWechat, profilePhone, codeSending, onSendPhoneCode, profileEmail,
                    onSendEmailCode, onSaveContact, showUsernameConfirmDialog, profilePhoneCode, profileEmailCode,
                ),
            ) { Content() }
        }
        item {
            with(
                MySecurityScreenDeleteItem(
                    deleteRelatedData, deleteAcknowledged, accountDeleting, deletePassword, deletePasswordVisible,
                    showDeleteConfirmDialog,
                ),
            ) { Content() }
        }
    }

    // Confirming closes the dialog first and then saves the trimmed username together with the
    // trimmed nickname, so a username change always resubmits the nickname as well; e.g. " steve "
    // is sent as "steve".
    if (showUsernameConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showUsernameConfirmDialog.value = false },
            title = { Text("确认修改用户名") },
            text = { Text("用户名将改为 ${profileUsername.value.trim()}，每30天最多修改${usernameChangeQuotaMax}次。") },
            confirmButton = {
                TextButton(
                    onClick = {
                        showUsernameConfirmDialog.value = false
                        onSaveBasic(profileUsername.value.trim(), profileNickname.value.trim())
                    },
                ) { Text("确认修改") }
            },
            dismissButton = { TextButton(onClick = { showUsernameConfirmDialog.value = false }) { Text("取消") } },
        )
    }
    // The message switches on deleteRelatedData while the dialog shows; the confirm button
    // receives the same states, the password included, so the final call reads what the card held.
    if (showDeleteConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog.value = false },
            title = { Text("确认注销账号") },
            text = { Text(if (deleteRelatedData.value) "账号及其关联数据将被永久删除，无法恢复。" else "账号将被永久删除，无法恢复。") },
            confirmButton = {
                MySecurityScreenDeleteConfirmButton(
                    onDeleteAccount, deleteRelatedData, accountDeleting, showDeleteConfirmDialog, deletePassword,
                ).Content()
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirmDialog.value = false }) { Text("取消") } },
        )
    }
}

/** The profile card's content for a signed-in [user]; nothing without one. */
@Composable
internal fun ColumnScope.MySecurityScreenProfileContent(
    user: AppUser?,
    profileUsernameState: MutableState<String>,
    usernameChangeQuotaMax: Int,
    usernameChangeQuotaRemaining: Int,
    usernameChangeQuotaUsed: Int,
    usernameChangeAllowed: Boolean,
    profileNicknameState: MutableState<String>,
    profileUpdating: Boolean,
    onUpdateProfileBasic: (String, String) -> Unit,
    wechatLoginEnabled: Boolean,
    wechatLoginBound: Boolean,
    wechatLoginLoading: Boolean,
    onBindWechat: () -> Unit,
    profilePhoneState: MutableState<String>,
    profileCodeSending: Boolean,
    onSendProfilePhoneCode: (String) -> Unit,
    profileEmailState: MutableState<String>,
    onSendProfileEmailCode: (String) -> Unit,
    onUpdateContact: (String, String, String, String) -> Unit,
    showUsernameConfirmDialogState: MutableState<Boolean>,
    profilePhoneCodeState: MutableState<String>,
    profileEmailCodeState: MutableState<String>,
) {
    // Early return renders nothing for a null user, matching the screen's own guard.
    user ?: return
    with(
        MySecurityContent(
            user, profileUsernameState, usernameChangeQuotaMax, usernameChangeQuotaRemaining, usernameChangeQuotaUsed,
            usernameChangeAllowed, profileNicknameState, profileUpdating, onUpdateProfileBasic, wechatLoginEnabled,
            wechatLoginBound, wechatLoginLoading, onBindWechat, profilePhoneState, profileCodeSending,
            onSendProfilePhoneCode, profileEmailState, onSendProfileEmailCode, onUpdateContact,
            showUsernameConfirmDialogState, profilePhoneCodeState, profileEmailCodeState,
        ),
    ) { Content() }
}

/**
 * The delete card's content over the caller's states; its button opens the second confirmation
 * (showDeleteConfirmDialogState).
 */
@Composable
internal fun ColumnScope.MySecurityScreenDeleteContent(
    deleteRelatedDataState: MutableState<Boolean>,
    deleteAcknowledgedState: MutableState<Boolean>,
    accountDeleting: Boolean,
    deletePasswordState: MutableState<String>,
    deletePasswordVisibleState: MutableState<Boolean>,
    showDeleteConfirmDialogState: MutableState<Boolean>,
) {
    // Each setter writes straight into the caller's state; the visibility callback flips the
    // current value instead of storing an argument, and the delete request only opens the second
    // confirmation rather than deleting.
    DeleteAccountContent(
        deleteRelatedData = deleteRelatedDataState.value,
        onDeleteRelatedDataChange = { deleteRelatedDataState.value = it },
        deleteAcknowledged = deleteAcknowledgedState.value,
        onDeleteAcknowledgedChange = { deleteAcknowledgedState.value = it },
        accountDeleting = accountDeleting,
        deletePassword = deletePasswordState.value,
        onDeletePasswordChange = { deletePasswordState.value = it },
        deletePasswordVisible = deletePasswordVisibleState.value,
        onDeletePasswordVisibleChange = { deletePasswordVisibleState.value = !deletePasswordVisibleState.value },
        onRequestDeleteAccount = { showDeleteConfirmDialogState.value = true },
    )
}
