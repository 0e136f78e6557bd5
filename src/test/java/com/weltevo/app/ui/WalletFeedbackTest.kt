/*
 * Covers the Mine tab's wallet purchase flow and feedback tickets in a launched MainActivity that
 * openMine signs in. model reads the view model from the current controller, so it is usable only
 * after openMine has set controller. Wallet tests use the stub's WalletTicketRoutes to mark an
 * order paid or stop sales. clickInDialogAndSettle ties each status check to a new stub request
 * and the end of wallet loading. The ticket test creates, answers and closes one ticket and checks
 * the order of its messages.
 */
package com.weltevo.app.ui

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import com.weltevo.app.MainActivity
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.dialog
import com.weltevo.app.end
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.node
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.signIn
import com.weltevo.app.texts
import com.weltevo.app.type
import com.weltevo.app.waitForText
import com.weltevo.stub.StubServer
import com.weltevo.stub.WalletTicketRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class WalletFeedbackTest {
    /**
     * Set by openMine; tearDown ends it, so every test must go through openMine first.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val model get() = controller.get().mainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
    }

    @After
    fun tearDown() = controller.end()

    /** Starts the app signed in as steve and opens the Mine tab's entry [row]. */
    private fun openMine(row: String): ViewRootForTest {
        controller = launchMainActivity()
        // Signs in before Mine is opened, so the page loads as a signed-in user.
        model.signIn()
        val screen = controller.get().compose
        screen.click("我的 我的")
        screen.waitForText(row)
        screen.click(row)
        return screen
    }

    /** Taps [text] in the dialog and waits for the stub's answer to be applied. */
    private fun clickInDialogAndSettle(text: String) {
        val before = StubServer.requestCount
        dialog.click(text)
        // A tap counts as answered only when the stub has seen a request after it and
        // walletLoading is back to false.
        idleUntil { StubServer.requestCount > before && !model.uiState.value.walletLoading }
        // Twenty short idle-and-sleep rounds then give the result time to reach the dialog before
        // the caller reads it.
        repeat(20) { idle(10); Thread.sleep(5) }
    }

    @Test
    fun orderStaysUnpaidUntilTheBillingSideMarksItPaidThenTheBalanceGrows() {
        val screen = openMine("钻石中心")
        screen.waitForText("购买积分")
        idleUntil { !model.uiState.value.walletLoading }
        // The balance is recorded before buying so the growth after payment can be compared.
        val before = model.uiState.value.walletPoints
        screen.click("购买积分")
        dialog.click("60 积分 · ¥6.00")
        idleUntil { model.uiState.value.walletActiveOrder != null }
        idle()
        val order = model.uiState.value.walletActiveOrder!!
        // Creating an order opens its codeUrl in another activity, and the pay dialog shows the
        // order number.
        assertEquals(order.codeUrl, shadowOf(controller.get()).nextStartedActivity.dataString)
        assertTrue(dialog.texts().containsAll(listOf("微信支付", "订单 ${order.orderNo}", "再次打开支付")))

        // A check while the order is unpaid leaves it pending and keeps the pay dialog open.
        clickInDialogAndSettle("检查支付状态")
        assertEquals("pending", model.uiState.value.walletActiveOrder?.status)
        assertTrue("微信支付" in dialog.texts())

        // Marks the order paid on the stub side, so the next status check sees it paid.
        WalletTicketRoutes.markPaid(order.orderNo)
        clickInDialogAndSettle("检查支付状态")
        dialog.waitForText("充值成功")
        idleUntil { model.uiState.value.walletPoints > before }
        // The new balance's display text must also appear on the Mine page.
        screen.waitForText(model.uiState.value.walletPointsDisplay)
    }

    @Test
    fun purchasesDisabledByTheServerShowTheReasonAndTheRefusedOrderSaysSo() {
        // Sales are stopped before the app starts, so the first wallet load already carries the
        // reason.
        WalletTicketRoutes.disablePurchases("支付通道维护中，暂停购买")
        val screen = openMine("钻石中心")
        screen.waitForText("支付通道维护中，暂停购买")
        // The buy button is present but carries the Disabled semantics flag.
        assertTrue(SemanticsProperties.Disabled in screen.node("购买积分").config)
        // An order asked for anyway (the wallet loaded before the server stopped sales) is refused.
        model.createWalletOrder("diamond_60")
        screen.waitForText("订单创建失败，请稍后重试")
        // The refused order leaves no active order behind.
        assertNull(model.uiState.value.walletActiveOrder)
    }

    @Test
    fun ticketCreatedAndRepliedShowsBothMessagesInOrderAndClosesAsClosed() {
        val screen = openMine("意见反馈")
        screen.waitForText("收不到验证码")

        screen.click("新建反馈")
        screen.type("反馈主题", "希望增加夜间模式")
        screen.type("问题描述", "晚上看屏幕太亮了")
        // Picks the ticket's category before it is submitted.
        screen.click("功能问题")
        screen.click("提交反馈")
        screen.waitForText("晚上看屏幕太亮了")
        screen.type("回复内容", "深色主题就可以")
        screen.click("发送回复")
        // Two messages: the description from the new ticket and the reply.
        idleUntil { model.uiState.value.feedbackTicket?.messages?.size == 2 }
        idle()
        val texts = screen.texts()
        // The description's index must lie before the reply's; for example 3 in 0 until 5 passes,
        // while a missing description gives -1 and fails.
        assertTrue(texts.indexOf("晚上看屏幕太亮了") in 0 until texts.indexOf("深色主题就可以"))
        assertTrue("待处理" in texts)

        screen.click("关闭反馈")
        // After closing, the status reads 已关闭 and the reply button is gone.
        assertTrue("已关闭" in screen.texts())
        assertFalse(screen.texts().any { "发送回复" in it })
        // The ticket's own back arrow comes before the top bar's (which closes the page).
        screen.click("返回")
        // Back on the ticket list, the closed ticket's entry starts with the closed status.
        screen.waitForText("已关闭 · ")
    }
}
