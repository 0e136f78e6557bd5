/*
 * Wraps the profile settings section in a full-width, rounded, shadowed card and passes every
 * value unchanged to MySecurityScreenProfileContent. Two kinds of input arrive here. The first is
 * plain values fixed for this instance: the user, which may be null, the username change quota
 * counts and allowed flag, and the loading flags for profile updates, code sending and the WeChat
 * binding. The second is MutableState holders for the username, nickname, phone, email, the two
 * codes and the username confirm dialog. These holders belong to the caller, so edits made through
 * them are seen by the caller, while the plain values only change when the caller builds a new
 * instance. Actions go back out through the callbacks, which take the entered strings.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import com.weltevo.app.data.AppUser

// 资料设置卡片
internal class MySecurityScreenProfileItem(
    private val user: AppUser?,
    private val profileUsernameState: MutableState<String>,
    private val usernameChangeQuotaMax: Int,
    private val usernameChangeQuotaRemaining: Int,
    private val usernameChangeQuotaUsed: Int,
    private val usernameChangeAllowed: Boolean,
    private val profileNicknameState: MutableState<String>,
    private val profileUpdating: Boolean,
    private val onUpdateProfileBasic: (String, String) -> Unit,
    private val wechatLoginEnabled: Boolean,
    private val wechatLoginBound: Boolean,
    private val wechatLoginLoading: Boolean,
    private val onBindWechat: () -> Unit,
    private val profilePhoneState: MutableState<String>,
    private val profileCodeSending: Boolean,
    private val onSendProfilePhoneCode: (String) -> Unit,
    private val profileEmailState: MutableState<String>,
    private val onSendProfileEmailCode: (String) -> Unit,
    private val onUpdateContact: (String, String, String, String) -> Unit,
    private val showUsernameConfirmDialogState: MutableState<Boolean>,
    private val profilePhoneCodeState: MutableState<String>,
    private val profileEmailCodeState: MutableState<String>,
) {
    /**
     * The LazyItemScope receiver means this can only be called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        // The shadow and the card both use a 28dp rounded shape, so the shadow follows the rounded
        // corners and not a square outline.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 14.dp,
                    shape = RoundedCornerShape(28.dp),
                ),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.96f),
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)),
        ) {
            // Every argument is passed under the same name with no change, so a new field added
            // here must also be added to the call below.
            MySecurityScreenProfileContent(
                user = user,
                profileUsernameState = profileUsernameState,
                usernameChangeQuotaMax = usernameChangeQuotaMax,
                usernameChangeQuotaRemaining = usernameChangeQuotaRemaining,
                usernameChangeQuotaUsed = usernameChangeQuotaUsed,
                usernameChangeAllowed = usernameChangeAllowed,
                profileNicknameState = profileNicknameState,
                profileUpdating = profileUpdating,
                onUpdateProfileBasic = onUpdateProfileBasic,
                wechatLoginEnabled = wechatLoginEnabled,
                wechatLoginBound = wechatLoginBound,
                wechatLoginLoading = wechatLoginLoading,
                onBindWechat = onBindWechat,
                profilePhoneState = profilePhoneState,
                profileCodeSending = profileCodeSending,
                onSendProfilePhoneCode = onSendProfilePhoneCode,
                profileEmailState = profileEmailState,
                onSendProfileEmailCode = onSendProfileEmailCode,
                onUpdateContact = onUpdateContact,
                showUsernameConfirmDialogState = showUsernameConfirmDialogState,
                profilePhoneCodeState = profilePhoneCodeState,
                profileEmailCodeState = profileEmailCodeState,
            )
        }
    }
}
