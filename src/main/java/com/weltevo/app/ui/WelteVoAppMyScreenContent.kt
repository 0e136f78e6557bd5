/*
 * Builds the account screen from the current MainUiState and routes its user actions to
 * MainViewModel calls or to the shared detail state. Each entry action first sets detail to choose
 * the in-app page the caller shows, then asks the view model to load that page's data where the
 * page needs it. The screen only reads state and never writes it; all changes go through the view
 * model or through detail.
 */
package com.weltevo.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.weltevo.app.MainActivity
import com.weltevo.app.ui.screen.MyScreen
import kotlin.ranges.coerceAtLeast

/**
 * detail is shared with the caller, so writing it here switches which in-app page the caller
 * renders.
 */
internal class WelteVoAppMyScreenContent(
    private val myListState: LazyListState,
    private val viewModel: MainViewModel,
    private val state: State<MainUiState>,
    private val context: Context,
    private val detail: MutableState<InAppDetail?>,
) {
    /**
     * As an operator, an instance is called like a composable function, e.g. content(), and it
     * emits MyScreen.
     */
    @Composable
    operator fun invoke() {
        // The state.value reads in the argument list happen during composition, so MyScreen
        // recomposes when MainUiState changes. The lambdas read state.value only when they run, so
        // they see the latest values. For example, a myArticlesPage of 0 is raised to 1 by
        // coerceAtLeast before loading. The publisher profile loads only for a positive user id;
        // with no user or an id of 0, the page still opens but nothing is loaded.
        MyScreen(
            authUser = state.value.authUser,
            listState = myListState,
            likedResources = state.value.likedResources,
            likedSkins = state.value.likedSkins,
            myArticles = state.value.myArticles,
            myArticleAuditStatus = state.value.myArticleAuditStatus,
            myArticlesLoading = state.value.myArticlesLoading,
            myArticlesTotal = state.value.myArticlesTotal,
            mySocialLoading = state.value.mySocialLoading,
            loginLoading = state.value.loginLoading,
            wechatLoginEnabled = state.value.wechatLoginEnabled,
            wechatLoginLoading = state.value.wechatLoginLoading,
            wechatRegistrationRequired = state.value.wechatRegistrationRequired,
            registerLoading = state.value.registerLoading,
            resetPasswordLoading = state.value.resetPasswordLoading,
            appLoginPersistDays = state.value.appLoginPersistDays,
            onOpenMyLikes = { detail.value = InAppDetail.MyLikes },
            onOpenMyArticles = {
                detail.value = InAppDetail.MyArticles
                viewModel.loadMyArticles(state.value.myArticlesPage.coerceAtLeast(1))
            },
            onOpenPublishedResources = {
                detail.value = InAppDetail.MyPublishedResources
                state.value.authUser?.id?.takeIf { it > 0 }?.let { viewModel.loadPublisherProfile(it) }
            },
            onOpenPublishedSkins = {
                detail.value = InAppDetail.MyPublishedSkins
                state.value.authUser?.id?.takeIf { it > 0 }?.let { viewModel.loadPublisherProfile(it) }
            },
            onOpenWallet = {
                detail.value = InAppDetail.MyWallet
                viewModel.loadWallet(force = true)
            },
            onOpenSecurity = { detail.value = InAppDetail.MySecurity },
            onOpenFeedback = {
                detail.value = InAppDetail.Feedback
                viewModel.loadFeedbackTickets()
            },
            onLogin = { account, password -> viewModel.login(account, password) },
            onWechatLogin = {
                // WeChat login needs the hosting MainActivity
                val activity = context as? MainActivity
                if (activity != null) {
                    // The activity is passed only when the as? cast succeeds, meaning the context
                    // is a MainActivity instance itself and not a wrapper around it.
                    viewModel.requestWechatLogin(activity)
                } else {
                    // When the cast fails, only a short toast is shown and no view-model call is
                    // made.
                    Toast.makeText(context, "当前页面无法打开微信", Toast.LENGTH_SHORT).show()
                }
            },
            onStartWechatRegistration = { viewModel.beginWechatRegistration() },
            onCancelWechatRegistration = { viewModel.cancelWechatRegistration() },
            onSendRegisterSmsCode = { phone -> viewModel.sendRegisterSmsCode(phone) },
            onRegisterByPhone = { phone, code, nickname, password ->
                viewModel.registerByPhone(phone, code, nickname, password)
            },
            onSendResetPasswordSmsCode = { phone -> viewModel.sendResetPasswordSmsCode(phone) },
            onResetPasswordByPhone = { phone, code, newPassword ->
                viewModel.resetPasswordByPhone(phone, code, newPassword)
            },
            onOpenSettings = { detail.value = InAppDetail.Settings },
            onOpenPrivacyPolicy = {
                openPolicy(viewModel, detail, "privacy-policy")
            },
            onOpenTermsOfService = {
                openPolicy(viewModel, detail, "terms-of-service")
            },
            avatarSkinOptions = state.value.avatarSkinOptions,
            avatarSkinLoading = state.value.avatarSkinLoading,
            onLoadAvatarSkins = { viewModel.loadProfileAvatarSkins() },
            onUpdateAvatar = { skinId -> viewModel.updateProfileAvatar(skinId) },
            onLogout = viewModel::logout,
        )
    }
}
