/*
 * Renders two fixed legal texts through one private layout. Each public screen supplies a title
 * and an ordered list of heading-to-body pairs to PolicyDocument, which lays them out in a
 * scrolling column. The text is built in, so nothing is loaded, and the back button appears only
 * when a callback is passed.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The privacy policy built into the app; [onBack], when given, adds a 返回 button on top. */
@Composable
fun PrivacyPolicyScreen(onBack: (() -> Unit)? = null) {
    // Sections appear in list order; each pair's first element is the heading and the second is
    // the body.
    PolicyDocument(
        title = "隐私政策",
        onBack = onBack,
        sections = listOf(
            "我们收集的信息" to "注册和登录时，我们保存你的用户名、昵称、手机号或邮箱、头像，用于账号登录与安全验证；你发布的文章、评论、资源和皮肤会按你的选择公开展示。",
            "第三方服务" to "你同意本政策后，APP 才会启用友盟统计与推送（设备标识与使用情况，用于统计和消息提醒）、穿山甲广告（设备信息，用于展示广告）和微信登录（你授权后的微信账号标识）。选择基础模式时，这些服务不会启动，APP 也不会联网。",
            "设备权限" to "通知权限用于接收资源上新、评论互动和系统提醒；相机用于扫描二维码；存储权限仅在旧版系统保存分享海报时使用；安装权限用于下载更新后打开安装器。拒绝任一权限不影响其他功能。",
            "信息的存储" to "登录凭据、浏览记录和页面缓存加密保存在你的设备上，下载的文件保存在 APP 目录中。你可以在设置中随时清理缓存。",
            "你的权利" to "你可以在“我的”中修改资料、更换绑定的手机或邮箱、注销账号，也可以在设置中重新选择隐私服务。",
            "联系我们" to "如对本政策有疑问，可通过“我的 - 意见反馈”提交工单，我们会尽快回复。",
        ),
    )
}

/** The terms of service built into the app; [onBack], when given, adds a 返回 button on top. */
@Composable
fun TermsOfServiceScreen(onBack: (() -> Unit)? = null) {
    PolicyDocument(
        title = "服务条款",
        onBack = onBack,
        sections = listOf(
            "服务内容" to "麦块迷提供 Minecraft 基岩版资源、皮肤、服务器、种子、文章、社区与实用工具的浏览和下载。",
            "账号" to "请妥善保管你的账号，不得转让或出借。违反本条款的账号可能被限制功能或封禁。",
            "发布内容" to "你发布的内容应为原创或已获授权，不得含有违法、侵权、色情、暴力或广告信息。内容经审核后公开，你同意本站在平台内展示这些内容。",
            "资源与下载" to "资源版权归其作者所有，请遵守作者的使用许可。导入游戏前建议备份存档，因使用资源造成的损失由使用者自行承担。",
            "钻石" to "钻石用于兑换站内权益，支付成功后不支持退款，法律另有规定的除外。",
            "声明" to "“Minecraft”和“我的世界”版权归 Mojang Studios 所有，本站与 Mojang、微软公司没有从属关系。",
            "条款变更" to "条款更新后会在 APP 内公布，你继续使用即表示同意更新后的条款。",
        ),
    )
}

/** A scrolling document: an optional back button, the title, the update date, then each section. */
@Composable
private fun PolicyDocument(title: String, onBack: (() -> Unit)?, sections: List<Pair<String, String>>) {
    // A scrolled Column rather than a lazy list, since the sections are fixed in code; the 12dp
    // spacing applies between every child, heading and body included.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // With onBack null, as by default, the document starts at the title.
        if (onBack != null) {
            TextButton(onClick = onBack) { Text("返回") }
        }
        Text(title, fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineSmall)
        Text("更新日期：2026年8月26日", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // Destructures each pair; an empty list leaves just the title and date line.
        sections.forEach { (heading, body) ->
            Text(heading, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Text(body, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
