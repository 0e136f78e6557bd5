/*
 * Renders an account-deletion form inside the caller's column: a warning header, explanatory text,
 * a password field with a show/hide toggle, two checkboxes and a full-width submit button. The
 * composable holds no state of its own. Every value arrives as a parameter and every change goes
 * back out through a callback, so the caller owns the state and must pass the updated values back
 * in for anything on screen to change. Submitting only calls onRequestDeleteAccount; the actual
 * deletion happens in the caller.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.DeleteAccountContent(
    deleteRelatedData: Boolean,
    onDeleteRelatedDataChange: (Boolean) -> Unit,
    deleteAcknowledged: Boolean,
    onDeleteAcknowledgedChange: (Boolean) -> Unit,
    accountDeleting: Boolean,
    deletePassword: String,
    onDeletePasswordChange: (String) -> Unit,
    deletePasswordVisible: Boolean,
    onDeletePasswordVisibleChange: () -> Unit,
    onRequestDeleteAccount: () -> Unit
) {
    // All three conditions must hold. For example, a password of only spaces counts as blank, so
    // the button stays disabled even after the box is ticked. Including !accountDeleting keeps the
    // button disabled while a request is running, which blocks a second submission. The
    // deleteRelatedData choice has no effect on whether the button is enabled.
    val canSubmitDeletePassword = deletePassword.isNotBlank() && deleteAcknowledged && !accountDeleting

    Column(
        modifier = Modifier.fillMaxWidth().padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 42dp badge tinted with the error colour at 12% alpha. The Text inside is not
            // centred by any alignment, so the 9dp top padding is what places the mark near the
            // vertical middle.
            Surface(
                modifier = Modifier.size(42.dp),
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.error.copy(alpha = 0.12f),
                contentColor = MaterialTheme.colorScheme.error
            ) {
                Text(
                    text = "!",
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 9.dp)
                )
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    "注销账号",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Black,
                    color = MaterialTheme.colorScheme.error
                )
                Text(
                    "注销后无法恢复",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onErrorContainer
                )
            }
        }
        Text(
            "账号资料、登录令牌和账号标识将被删除。你还可以选择同时删除服务器、资源、皮肤、评论、反馈与通知等关联数据。",
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium
        )
        // The field shows the password in plain text only when deletePasswordVisible is true;
        // otherwise it is masked. The toggle callback takes no argument, so the caller must flip
        // the flag itself.
        OutlinedTextField(
            value = deletePassword,
            onValueChange = onDeletePasswordChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("账号密码") },
            visualTransformation = if (deletePasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                PasswordVisibilityIcon(
                    visible = deletePasswordVisible,
                    onToggle = onDeletePasswordVisibleChange
                )
            },
            singleLine = true
        )
        // Clicking the row passes the negation of the current value, so tapping the label text
        // also toggles the option. The Checkbox reports its new value directly, and both paths go
        // to the same callback.
        Row(
            modifier = Modifier.fillMaxWidth().clickable {
                onDeleteRelatedDataChange(!deleteRelatedData)
            },
            verticalAlignment = Alignment.Top
        ) {
            Checkbox(
                checked = deleteRelatedData,
                onCheckedChange = onDeleteRelatedDataChange
            )
            // The row aligns its children to the top, so this 10dp top padding lines the title up
            // with the checkbox beside it.
            Column(
                modifier = Modifier.padding(top = 10.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Text("同时删除账号关联数据", fontWeight = FontWeight.Bold)
                Text(
                    "不勾选时，关联业务数据会按原有业务记录规则保留。",
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // This row works the same way as the related-data row. This flag is one of the three
        // inputs to canSubmitDeletePassword.
        Row(
            modifier = Modifier.fillMaxWidth().clickable {
                onDeleteAcknowledgedChange(!deleteAcknowledged)
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = deleteAcknowledged,
                onCheckedChange = onDeleteAcknowledgedChange
            )
            Text("我已了解注销结果不可撤销", fontWeight = FontWeight.Bold)
        }
        // Clicks are forwarded without any checks; the only guard is the enabled flag computed
        // above.
        Button(
            onClick = onRequestDeleteAccount,
            modifier = Modifier.fillMaxWidth(),
            enabled = canSubmitDeletePassword,
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError
            )
        ) {
            // While a deletion is in progress, an 18dp spinner replaces the label. The button is
            // disabled at the same time, because accountDeleting also clears
            // canSubmitDeletePassword.
            if (accountDeleting) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            } else {
                Text("确认注销")
            }
        }
    }
}
