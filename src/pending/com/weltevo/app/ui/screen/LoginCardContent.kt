/*
 * Builds the login card: a rounded, shadowed Card whose padded column may begin with a WeChat
 * login button and an "or log in with phone" caption, and then hands the phone and password flow
 * to AuthContent. The class keeps no state of its own. It holds the caller's MutableState objects
 * and callbacks, reads each state's value during composition, and gives AuthContent lambdas that
 * write straight back into those states. Call LoginCard through with(instance) inside a lazy list
 * item, because it is an extension on LazyItemScope.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class LoginCardContent(
    private val wechatLoginEnabled: Boolean,
    private val wechatLoginLoading: Boolean,
    private val loginLoading: Boolean,
    private val onWechatLogin: () -> Unit,
    private val authPageState: MutableState<AuthPage>,
    private val onLogin: (String, String) -> Unit,
    private val loginPhoneState: MutableState<String>,
    private val loginPasswordState: MutableState<String>,
    private val loginPasswordVisibleState: MutableState<Boolean>,
    private val agreedPolicyState: MutableState<Boolean>,
    private val resetPhoneState: MutableState<String>,
    private val showResetPasswordDialogState: MutableState<Boolean>,
    private val registerFromWechatState: MutableState<Boolean>,
    private val registerPhoneState: MutableState<String>,
    private val registerAgreedPolicyState: MutableState<Boolean>,
    private val showRegisterDialogState: MutableState<Boolean>,
    private val loginAccountState: MutableState<String>,
    private val onOpenPrivacyPolicy: () -> Unit,
    private val onOpenTerms: () -> Unit
) {
@Composable
fun LazyItemScope.LoginCard() {
    // One shape is passed to both shadow and Card, so the shadow outline follows the same 32 dp
    // rounded corners as the card.
    val loginCardShape = RoundedCornerShape(32.dp)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 18.dp,
                shape = loginCardShape
            ),
        shape = loginCardShape,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.98f)
        ),
        border = BorderStroke(
            1.dp,
            MaterialTheme.colorScheme.outline.copy(alpha = 0.12f)
        )
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // With WeChat login disabled, the button, the caption and the extra spacer are all
            // left out, so the column starts directly with AuthContent.
            if (wechatLoginEnabled) {
                // enabled is false while wechatLoginLoading is true, so further taps cannot call
                // onWechatLogin until the caller clears the flag. The same flag also switches the
                // button's label.
                Button(
                    onClick = onWechatLogin,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !wechatLoginLoading,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF07C160),
                        contentColor = Color.White
                    ),
                    shape = MaterialTheme.shapes.medium
                ) {
                    // The content composable is a RowScope extension declared inside the class, so
                    // with(...) supplies the instance, and the Button lambda supplies the RowScope
                    // receiver.
                    with(WechatLoginButtonContent(wechatLoginLoading)) {
                        WechatLoginButtonContent()
                    }
                }
                Text(
                    "或使用手机号登录",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
                // This spacer is itself an item in a column that uses spacedBy(12.dp), so the gap
                // from the caption to AuthContent comes to 12 + 2 + 12 = 26 dp.
                Spacer(modifier = Modifier.height(2.dp))
            }
            // Every .value read here is a snapshot read. When a lambda below writes a state, the
            // card recomposes with the new value.
            AuthContent(
                authPage = authPageState.value,
                loginLoading = loginLoading,
                onLogin = onLogin,
                onPageChange = { authPageState.value = it },
                loginPhone = loginPhoneState.value,
                onLoginPhoneChange = { loginPhoneState.value = it },
                loginPassword = loginPasswordState.value,
                onLoginPasswordChange = { loginPasswordState.value = it },
                loginPasswordVisible = loginPasswordVisibleState.value,
                onLoginPasswordVisibleChange = { loginPasswordVisibleState.value = it },
                agreedToPolicy = agreedPolicyState.value,
                onAgreedToPolicyChange = { agreedPolicyState.value = it },
                resetPhone = resetPhoneState.value,
                onResetPhoneChange = { resetPhoneState.value = it },
                onShowResetPassword = { showResetPasswordDialogState.value = true },
                onOpenRegister = { fromWechat ->
                    registerFromWechatState.value = fromWechat
                    registerPhoneState.value = when (authPageState.value) {
                        // Opening registration records whether it came from WeChat, copies the
                        // phone number typed on the current page into the register field, clears
                        // the register policy agreement so it must be ticked again, and only then
                        // shows the dialog. This when has no else branch, so it must cover every
                        // AuthPage value in order to compile.
                        AuthPage.Login -> loginPhoneState.value
                        AuthPage.ResetPassword -> resetPhoneState.value
                        // On the register page, the register phone number stays as it is.
                        AuthPage.Register -> registerPhoneState.value
                    }
                    registerAgreedPolicyState.value = false
                    showRegisterDialogState.value = true
                },
                loginAccountLabel = loginAccountState.value,
                sensitiveOnly = false,
                onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                onOpenTerms = onOpenTerms
            )
        }
    }
}
}
