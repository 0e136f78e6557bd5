package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the signed-in user's diamond wallet: the points, the packages on sale and whether the
 * server allows buying (with its reason when not). Without a token nothing happens; while a load
 * runs, only a [force]d one starts another.
 */
fun MainViewModel.loadWallet(force: Boolean = false) {
    val state = _uiState.value
    val token = state.authToken?.takeIf { it.isNotBlank() } ?: return
    if (state.walletLoading && !force) return
    _uiState.update { it.copy(walletLoading = true) }
    viewModelScope.launch {
        runCatching { repository.fetchWallet(token) }
            .onSuccess { wallet ->
                _uiState.update {
                    if (wallet == null) it.copy(walletLoading = false) else it.copy(
                        walletLoading = false,
                        walletPoints = wallet.points,
                        walletPointsDisplay = wallet.pointsDisplay,
                        walletPaymentNote = wallet.paymentNote,
                        walletPurchaseEnabled = wallet.purchaseEnabled,
                        walletPurchaseDisabledReason = wallet.purchaseDisabledReason,
                        walletPackages = wallet.packages
                    )
                }
            }
            .onFailure { error ->
                _uiState.update { it.copy(walletLoading = false, errorMessage = resolveUiErrorMessage(error, "积分加载失败，请稍后重试")) }
            }
    }
}

/** Creates a payment order for the package [packageId]; the order becomes the active one. */
fun MainViewModel.createWalletOrder(packageId: String) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    _uiState.update { it.copy(walletPurchaseLoading = true) }
    viewModelScope.launch {
        runCatching { repository.createWalletOrder(token, packageId) }
            .onSuccess { order -> _uiState.update { it.copy(walletPurchaseLoading = false, walletActiveOrder = order) } }
            .onFailure { error ->
                _uiState.update { it.copy(walletPurchaseLoading = false, errorMessage = resolveUiErrorMessage(error, "订单创建失败，请稍后重试")) }
            }
    }
}

/**
 * Asks the server for the status of order [orderNo] and shows it on the active order; once the
 * order is paid the wallet reloads, so the new balance shows.
 */
fun MainViewModel.checkWalletOrderStatus(orderNo: String) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    viewModelScope.launch {
        runCatching { repository.fetchWalletOrderStatus(token, orderNo) }
            .onSuccess { status ->
                if (status == null) return@onSuccess
                _uiState.update { state ->
                    state.copy(walletActiveOrder = state.walletActiveOrder?.copy(status = status.status))
                }
                if (status.paid) loadWallet(force = true)
            }
            .onFailure { error ->
                _uiState.update { it.copy(errorMessage = resolveUiErrorMessage(error, "支付状态查询失败，请稍后重试")) }
            }
    }
}

/** Closes the payment dialog: the active order is dropped (the order itself stays on the server). */
fun MainViewModel.dismissWalletOrder() {
    _uiState.update { it.copy(walletActiveOrder = null) }
}
