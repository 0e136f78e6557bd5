/*
 * Fills the WeChat login button's row with a 19 dp icon, an 8 dp gap and a label. The function
 * extends RowScope, so it is called through with(instance) from inside a Button's content lambda.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.weltevo.app.ui.SvgIcon

internal class WechatLoginButtonContent(
    private val wechatLoginLoading: Boolean
) {
@Composable
fun RowScope.WechatLoginButtonContent() {
    SvgIcon(
        assetName = "wechat.svg",
        contentDescription = "微信登录",
        modifier = Modifier.size(19.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    // While wechatLoginLoading is true the label switches to the opening-WeChat text.
    Text(if (wechatLoginLoading) "正在打开微信..." else "微信登录")
}
}
