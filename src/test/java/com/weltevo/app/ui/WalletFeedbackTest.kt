package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.semantics.SemanticsProperties
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.node
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.texts
import com.weltevo.app.type
import com.weltevo.app.ui.screen.FeedbackScreen
import com.weltevo.app.ui.screen.MyWalletScreen
import com.weltevo.app.waitForText
import com.weltevo.stub.StubServer
import com.weltevo.stub.WalletTicketRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class WalletFeedbackTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        model = MainViewModel()
        // Signed in as steve (120 points) the way the login path leaves the state.
        model.signIn()
    }

    /** The wallet page as the detail host shows it. */
    private fun showWallet() = activity.setContent {
        val state = model.uiState.collectAsState().value
        MyWalletScreen(
            points = state.walletPoints,
            pointsDisplay = state.walletPointsDisplay,
            paymentNote = state.walletPaymentNote,
            canPurchase = state.walletPurchaseEnabled,
            purchaseDisabledReason = state.walletPurchaseDisabledReason,
            packages = state.walletPackages,
            isRefreshing = state.walletLoading,
            loading = state.walletPurchaseLoading,
            activeOrder = state.walletActiveOrder,
            onRefresh = { model.loadWallet(force = true) },
            onPurchasePackage = { model.createWalletOrder(it) },
            onCheckOrderStatus = { model.checkWalletOrderStatus(it) },
            onDismissOrder = { model.dismissWalletOrder() },
            onOpenPayment = { openExternalUrl(activity, it) },
        )
    }

    /** Taps [text] in the dialog and waits for the stub's answer to be applied. */
    private fun clickInDialogAndSettle(text: String) {
        val before = StubServer.requestCount
        dialog.click(text)
        idleUntil { StubServer.requestCount > before && !model.uiState.value.walletLoading }
        repeat(20) { idle(10); Thread.sleep(5) }
    }

    @Test
    fun orderStaysUnpaidUntilTheBillingSideMarksItPaidThenTheBalanceGrows() {
        showWallet()
        model.loadWallet(force = true)
        activity.compose.waitForText("120")
        activity.compose.click("购买积分")
        dialog.click("60 积分 · ¥6.00")
        idleUntil { model.uiState.value.walletActiveOrder != null }
        idle()
        assertEquals("weixin://wxpay/bizpayurl?pr=WV000001", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(dialog.texts().containsAll(listOf("微信支付", "订单 WV000001", "再次打开支付")))

        clickInDialogAndSettle("检查支付状态")
        assertEquals("pending", model.uiState.value.walletActiveOrder?.status)
        assertTrue("微信支付" in dialog.texts())

        WalletTicketRoutes.markPaid("WV000001")
        clickInDialogAndSettle("检查支付状态")
        dialog.waitForText("充值成功")
        activity.compose.waitForText("180")
    }

    @Test
    fun purchasesDisabledByTheServerShowTheReasonAndCreateNoOrder() {
        WalletTicketRoutes.disablePurchases("支付通道维护中，暂停购买")
        showWallet()
        model.loadWallet(force = true)
        activity.compose.waitForText("支付通道维护中，暂停购买")
        assertTrue(SemanticsProperties.Disabled in activity.compose.node("购买积分").config)
        model.createWalletOrder("diamond_60")
        idleUntil { model.uiState.value.errorMessage != null }
        assertNull(model.uiState.value.walletActiveOrder)
        assertEquals(0, WalletTicketRoutes.orderCount)
    }

    @Test
    fun ticketCreatedAndRepliedShowsBothMessagesInOrderAndClosesAsClosed() {
        activity.setContent {
            val state = model.uiState.collectAsState().value
            FeedbackScreen(
                user = state.authUser,
                tickets = state.feedbackTickets,
                activeTicket = state.feedbackTicket,
                loading = state.feedbackLoading,
                submitting = state.feedbackSubmitting,
                onRefresh = { model.loadFeedbackTickets() },
                onSelect = { model.selectFeedbackTicket(it) },
                onBack = { model.clearFeedbackTicket() },
                onReply = { id, content, attachments -> model.replyFeedback(id, content, attachments) },
                onClose = { model.closeFeedbackTicket(it) },
                onCreate = { subject, message, priority -> model.createFeedbackTicket(subject, message, priority) },
            )
        }
        model.loadFeedbackTickets()
        val screen = activity.compose
        screen.waitForText("收不到验证码")
        assertFalse(screen.texts().any { "皮肤上传失败" in it })

        screen.click("新建反馈")
        screen.type("反馈主题", "希望增加夜间模式")
        screen.type("问题描述", "晚上看屏幕太亮了")
        screen.click("功能问题")
        screen.click("提交反馈")
        screen.waitForText("晚上看屏幕太亮了")
        screen.type("回复内容", "深色主题就可以")
        screen.click("发送回复")
        idleUntil { model.uiState.value.feedbackTicket?.messages?.size == 2 }
        idle()
        val texts = screen.texts()
        assertTrue(texts.indexOf("晚上看屏幕太亮了") in 0 until texts.indexOf("深色主题就可以"))
        assertTrue("待处理" in texts)

        screen.click("关闭反馈")
        assertTrue("已关闭" in screen.texts())
        assertFalse(screen.texts().any { "发送回复" in it })
        screen.click("返回")
        screen.waitForText("已关闭 · ")
    }
}
