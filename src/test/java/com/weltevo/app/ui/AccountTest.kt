package com.weltevo.app.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.weltevo.app.auth.WechatAuthManager
import com.weltevo.app.click
import com.weltevo.app.compose
import com.weltevo.app.data.LocalDownloadStore
import com.weltevo.app.dialog
import com.weltevo.app.idle
import com.weltevo.app.idleUntil
import com.weltevo.app.installWechat
import com.weltevo.app.node
import com.weltevo.app.nodes
import com.weltevo.app.resetStubWithConsent
import com.weltevo.app.type
import com.weltevo.app.ui.screen.MyScreen
import com.weltevo.app.ui.screen.MySecurityScreen
import com.weltevo.app.waitForText
import com.weltevo.stub.AccountRoutes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2800dp")
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private val models = ViewModelStore()
    private lateinit var model: MainViewModel

    @Before
    fun setUp() {
        resetStubWithConsent()
        LocalDownloadStore.clearAuthSession()
        model = ViewModelProvider(models, ViewModelProvider.NewInstanceFactory())[MainViewModel::class.java]
    }

    /**
     * Ends the model (else it answers later tests' WeChat results on this screen) and the screen,
     * and runs what that queues: Compose's main-thread dispatcher is shared by the tests of a JVM
     * and stops for good when a test ends with its turn still queued.
     */
    @After
    fun tearDown() {
        models.clear()
        controller.destroy()
        idle()
    }

    /** The Mine tab for [model], wired as the app wires it. */
    private fun mine(): ViewRootForTest {
        activity.setContent {
            val s = model.uiState.collectAsState().value
            MyScreen(
                s.authUser, rememberLazyListState(), s.likedResources, s.likedSkins, s.myArticles, s.myArticleAuditStatus,
                s.myArticlesLoading, s.myArticlesTotal, s.mySocialLoading, s.loginLoading, s.wechatLoginEnabled,
                s.wechatLoginLoading, s.wechatRegistrationRequired, s.registerLoading, s.resetPasswordLoading,
                s.appLoginPersistDays, {}, {}, {}, {}, {}, {}, {}, model::login, { model.requestWechatLogin(activity) },
                model::beginWechatRegistration, model::cancelWechatRegistration, model::sendRegisterSmsCode,
                model::registerByPhone, model::sendResetPasswordSmsCode, model::resetPasswordByPhone, {}, {}, {},
                s.avatarSkinOptions, s.avatarSkinLoading, model::loadProfileAvatarSkins, model::updateProfileAvatar, model::logout,
            )
        }
        idle()
        return activity.compose
    }

    /** The security page for [model], signed in as steve; [onDeleted] runs after the account is deleted. */
    private fun security(onDeleted: () -> Unit = {}): ViewRootForTest {
        model.login("steve", "diamond123")
        idleUntil { model.uiState.value.wechatLoginBound } // the profile has loaded
        activity.setContent {
            val s = model.uiState.collectAsState().value
            MySecurityScreen(
                s.authUser, s.profileCodeSending, s.profileUpdating, s.usernameChangeQuotaMax, s.usernameChangeQuotaUsed,
                s.usernameChangeQuotaRemaining, s.usernameChangeAllowed, s.wechatLoginEnabled, s.wechatLoginBound,
                s.wechatLoginLoading, s.accountDeleting, model::sendProfilePhoneCode, model::sendProfileEmailCode,
                model::updateProfileContact, model::updateProfileBasic, {}, { password, related -> model.deleteAccount(password, related, onDeleted) },
            )
        }
        idle()
        return activity.compose
    }

    /** Ticks the (first) checkbox: the policy consent. */
    private fun ViewRootForTest.tick() {
        nodes().first { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    private fun message() = model.uiState.value.errorMessage

    @Test
    fun passwordLoginShowsTheServersRefusalThenTheAccountHero() {
        val screen = mine()
        screen.type("手机号", "13800000001")
        screen.type("密码", "wrong-password")
        screen.tick()
        screen.click("登录")
        idleUntil { message() != null }
        assertEquals("账号或密码错误", message())
        screen.type("密码", "diamond123")
        screen.click("登录")
        screen.waitForText("@steve · 积分 120")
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
        idleUntil { !model.uiState.value.registerLoading && AccountRoutes.lastSmsCode("13900000009") != null }
        dialog.type("验证码", AccountRoutes.lastSmsCode("13900000009")!!)
        dialog.type("昵称", "新玩家")
        dialog.type("设置密码", "secret123")
        dialog.tick()
        dialog.click("立即注册")
        screen.waitForText("@user_13900000009")
        assertEquals("新玩家", LocalDownloadStore.getAuthSession()?.nickname)
    }

    @Test
    fun passwordResetBySmsLetsTheNewPasswordSignIn() {
        val screen = mine()
        screen.type("手机号", "13800000002")
        screen.click("忘记密码")
        val dialog = dialog
        dialog.click("获取验证码")
        idleUntil { !model.uiState.value.resetPasswordLoading && AccountRoutes.lastSmsCode("13800000002") != null }
        dialog.type("验证码", AccountRoutes.lastSmsCode("13800000002")!!)
        dialog.type("新密码", "newpass789")
        dialog.click("重置密码")
        idleUntil { message() == "密码已重置，请使用新密码登录" }
        screen.type("密码", "newpass789")
        screen.tick()
        screen.click("登录")
        screen.waitForText("艾利克斯")
    }

    @Test
    fun smsLoginChecksThePhoneAndTheCodeBeforeAskingTheServer() = runBlocking {
        model.runLoginByPhoneCode("1380000000", "123456")
        assertEquals("请输入正确的11位手机号", message())
        model.runLoginByPhoneCode("13800000001", "12a")
        assertEquals("请输入正确的验证码", message())
        model.runLoginByPhoneCode("138-0000-0001", "123456")
        assertEquals("验证码错误或已过期", message())
        model.repository.sendAuthSmsCode("13800000001", "login")
        model.runLoginByPhoneCode("13800000001", AccountRoutes.lastSmsCode("13800000001")!!)
        assertEquals("steve", model.uiState.value.authUser?.username)
    }

    @Test
    fun wechatAnswerForAnUnknownWechatAsksForAPhoneRegistration() {
        installWechat()
        val screen = mine()
        idleUntil { model.uiState.value.wechatLoginEnabled }
        screen.tick()
        screen.click("微信登录")
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val state = SendAuth.Req(shadowOf(app).nextStartedActivity.extras).state
        WechatAuthManager.handleResponse(SendAuth.Resp().apply { errCode = 0; code = "wx-new-player"; this.state = state })
        idleUntil { model.uiState.value.wechatRegistrationRequired }
        idle()
        dialog.click("去注册")
        dialog.node("注册并绑定微信")
        assertEquals(false, model.uiState.value.wechatRegistrationRequired)
    }

    @Test
    fun storedSessionSignsTheNextStartInAndLogOutClearsIt() {
        val screen = mine()
        model.login("steve", "diamond123")
        screen.waitForText("退出登录")
        val token = model.uiState.value.authToken!!
        val next = MainViewModel()
        idleUntil { next.uiState.value.authUser?.nickname == "史蒂夫" }
        screen.click("退出登录")
        assertNull(LocalDownloadStore.getAuthSession())
        screen.waitForText("手机号登录")
        idleUntil { runCatching { runBlocking { model.repository.fetchProfile(token) } }.isFailure }
    }

    @Test
    fun nicknameChangePassesTheAuditIntoTheStoredSession() {
        val screen = security()
        screen.type("昵称", "官方玩家")
        screen.click("保存用户名和昵称")
        idleUntil { !model.uiState.value.profileUpdating }
        assertEquals("昵称未通过审核：包含“官方”", message())
        screen.type("昵称", "钻石矿工")
        screen.click("保存用户名和昵称")
        idleUntil { model.uiState.value.authUser?.nickname == "钻石矿工" }
        assertEquals("钻石矿工", LocalDownloadStore.getAuthSession()?.nickname)
    }

    @Test
    fun deletingTheAccountNeedsItsPasswordAndThenSignsOut() {
        var deleted = false
        val screen = security { deleted = true }
        fun delete(password: String) {
            screen.type("账号密码", password)
            screen.click("确认注销")
            dialog.click("确认注销")
            idleUntil { !model.uiState.value.accountDeleting }
        }
        screen.click("我已了解注销结果不可撤销")
        delete("wrong-password")
        assertEquals("密码错误", message())
        delete("diamond123")
        assertEquals(true, deleted)
        assertNull(model.uiState.value.authUser)
        assertNull(LocalDownloadStore.getAuthSession())
    }
}
