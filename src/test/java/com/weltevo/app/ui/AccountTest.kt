/*
 * Runs the account flows of MainActivity against the stub server. These cover password login, SMS
 * registration, password reset, SMS login checks, WeChat sign-in for an unknown account, session
 * restore and logout, the nickname audit and account deletion. Each test starts from stored
 * consent and no saved session. The Compose tree is driven by the texts it shows, and SMS codes
 * come from what the stub records in AccountRoutes.
 */
package com.weltevo.app.ui

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weltevo.app.MainActivity
import com.weltevo.app.auth.WechatAuthManager
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.dialog
import com.weltevo.app.end
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.installWechat
import com.weltevo.app.launchMainActivity
import com.weltevo.app.mainViewModel
import com.weltevo.app.node
import com.weltevo.app.nodes
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.type
import com.weltevo.app.waitForText
import com.weltevo.stub.AccountRoutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2800dp")
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<MainActivity>? = null
    /**
     * Only valid once mine() has launched the activity; it reads the current activity's view
     * model.
     */
    private val model get() = controller!!.get().mainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.clearAuthSession()
    }

    @After
    fun tearDown() {
        controller?.end()
    }

    /** Starts the app and opens its Mine tab. */
    private fun mine(): ViewRootForTest {
        // Ending the previous activity first lets a test call mine() twice to restart the app.
        controller?.end()
        controller = launchMainActivity()
        val screen = controller!!.get().compose
        screen.click("我的 我的")
        screen.waitForText("登录")
        return screen
    }

    /** The app's security page (Mine, then 账号安全), signed in as steve. */
    private fun security(): ViewRootForTest {
        val screen = mine()
        model.login("steve", "diamond123")
        idleUntil { model.uiState.value.wechatLoginBound } // the profile has loaded
        screen.waitForText("账号安全")
        screen.click("账号安全")
        screen.waitForText("我的安全")
        return screen
    }

    /** Ticks the (first) checkbox: the policy consent. */
    private fun ViewRootForTest.tick() {
        // Runs the semantics click action directly rather than a positional click, so the box need
        // not be located on screen.
        nodes().first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    @Test
    fun passwordLoginShowsTheServersRefusalThenTheAccountHero() {
        val screen = mine()
        screen.type("手机号", "13800000001")
        screen.type("密码", "wrong-password")
        screen.tick()
        screen.click("登录")
        // The server's refusal is shown and the form stays, so the corrected password can be typed
        // into the same fields.
        screen.waitForText("账号或密码错误")
        screen.type("密码", "diamond123")
        screen.click("登录")
        screen.waitForText("@steve · 积分")
        screen.node("史蒂夫")
        screen.node("退出登录")
    }

    @Test
    fun phoneRegistrationWithTheTextedCodeSignsTheNewAccountIn() {
        val screen = mine()
        screen.click("账号注册")
        val dialog = dialog
        dialog.type("手机号", "13900000009")
        dialog.click("获取验证码")
        // The code is typed only after the send has finished and the stub has recorded a code for
        // this phone.
        idleUntil { !model.uiState.value.registerLoading && AccountRoutes.lastSmsCode("13900000009") != null }
        dialog.type("验证码", AccountRoutes.lastSmsCode("13900000009")!!)
        dialog.type("昵称", "新玩家")
        dialog.type("设置密码", "secret123")
        dialog.tick()
        dialog.click("立即注册")
        // The new account's username is user_ plus the phone, and the nickname given at
        // registration reaches the stored session.
        screen.waitForText("@user_13900000009")
        assertEquals("新玩家", LocalDownloadStore.getAuthSession()?.nickname)
    }

    @Test
    fun passwordResetBySmsLetsTheNewPasswordSignIn() {
        val screen = mine()
        screen.type("手机号", "13800000002")
        screen.click("忘记密码")
        val dialog = dialog
        // The dialog takes the phone typed on the login form, so it is not typed again here.
        dialog.click("获取验证码")
        idleUntil { !model.uiState.value.resetPasswordLoading && AccountRoutes.lastSmsCode("13800000002") != null }
        dialog.type("验证码", AccountRoutes.lastSmsCode("13800000002")!!)
        dialog.type("新密码", "newpass789")
        dialog.click("重置密码")
        screen.waitForText("密码已重置，请使用新密码登录")
        screen.type("密码", "newpass789")
        screen.tick()
        screen.click("登录")
        // The nickname shown belongs to the account of 13800000002, which proves the new password
        // signed in.
        screen.waitForText("艾利克斯")
    }

    @Test
    fun smsLoginChecksThePhoneAndTheCodeBeforeAskingTheServer() = runBlocking {
        // A bare MainViewModel with no activity is enough to call runLoginByPhoneCode directly and
        // read its outcome right after.
        val model = MainViewModel()
        fun message() = model.uiState.value.errorMessage
        model.runLoginByPhoneCode("1380000000", "123456")
        assertEquals("请输入正确的11位手机号", message())
        model.runLoginByPhoneCode("13800000001", "12a")
        assertEquals("请输入正确的验证码", message())
        // The dashed phone is not refused as malformed; the code is refused instead, since none
        // was sent for this phone.
        model.runLoginByPhoneCode("138-0000-0001", "123456")
        assertEquals("验证码错误或已过期", message())
        // A real code is sent for the login purpose and read from the stub, and it signs steve in.
        model.repository.sendAuthSmsCode("13800000001", "login")
        model.runLoginByPhoneCode("13800000001", AccountRoutes.lastSmsCode("13800000001")!!)
        assertEquals("steve", model.uiState.value.authUser?.username)
    }

    @Test
    fun wechatAnswerForAnUnknownWechatAsksForAPhoneRegistration() {
        installWechat()
        val screen = mine()
        screen.waitForText("微信登录")
        screen.tick()
        screen.click("微信登录")
        // The login request goes out as a started activity; its state is copied into the answer so
        // the state check passes.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val state = SendAuth.Req(shadowOf(app).nextStartedActivity.extras).state
        // The stub knows no account for this WeChat code, so the app asks for a phone registration
        // in a dialog.
        WechatAuthManager.handleResponse(SendAuth.Resp().apply { errCode = 0; code = "wx-new-player"; this.state = state })
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialog.click("去注册")
        dialog.node("注册并绑定微信")
        // Choosing to register opens the register-and-bind dialog and clears the flag that asked
        // for it.
        assertEquals(false, model.uiState.value.wechatRegistrationRequired)
    }

    @Test
    fun storedSessionSignsTheNextStartInAndLogOutClearsIt() {
        mine()
        model.login("steve", "diamond123")
        idleUntil { LocalDownloadStore.getAuthSession() != null }
        // The token is kept so it can be tried against the server after logout.
        val token = LocalDownloadStore.getAuthSession()!!.token
        // The second mine() restarts the app, which signs in from the stored session.
        val screen = mine()
        screen.waitForText("史蒂夫")
        screen.click("退出登录")
        assertNull(LocalDownloadStore.getAuthSession())
        screen.waitForText("手机号登录")
        // Logging out also ends the session on the server: the old token eventually stops working.
        idleUntil { runCatching { runBlocking { model.repository.fetchProfile(token) } }.isFailure }
    }

    @Test
    fun nicknameChangePassesTheAuditIntoTheStoredSession() {
        val screen = security()
        screen.type("昵称", "官方玩家")
        screen.click("保存用户名和昵称")
        // The audit refuses the nickname and names the offending word.
        screen.waitForText("昵称未通过审核：包含“官方”")
        screen.type("昵称", "钻石矿工")
        screen.click("保存用户名和昵称")
        idleUntil { model.uiState.value.authUser?.nickname == "钻石矿工" }
        // The accepted nickname is written into the stored session as well as the UI state.
        assertEquals("钻石矿工", LocalDownloadStore.getAuthSession()?.nickname)
    }

    @Test
    fun deletingTheAccountNeedsItsPasswordAndThenSignsOut() {
        val screen = security()
        // Each attempt types the password, presses delete, confirms in the dialog and waits until
        // the deletion request has finished.
        fun delete(password: String) {
            screen.type("账号密码", password)
            screen.click("确认注销")
            dialog.click("确认注销")
            idleUntil { !model.uiState.value.accountDeleting }
        }
        // The irreversibility acknowledgement is ticked once and holds for both attempts.
        screen.click("我已了解注销结果不可撤销")
        delete("wrong-password")
        screen.waitForText("密码错误")
        delete("diamond123")
        // The app closes the security page and the Mine tab asks for a sign-in again.
        screen.waitForText("手机号登录")
        // The stored session is removed along with the account.
        assertNull(LocalDownloadStore.getAuthSession())
    }
}
