package com.weltevo.app.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the signed-in user's diamond wallet: points, packages and whether buying is open. A load
 * already running is not started again unless [force]; without a token nothing happens.
 */
internal fun MainViewModel.loadWallet(force: Boolean = false) {
    val token = _uiState.value.authToken?.takeIf { it.isNotBlank() } ?: return
    if (_uiState.value.walletLoading && !force) return
    _uiState.update { it.copy(walletLoading = true) }
    viewModelScope.launch {
        val wallet = runCatching { repository.fetchWallet(token) }.getOrNull()
        _uiState.update {
            if (wallet == null) it.copy(walletLoading = false) else it.copy(
                walletLoading = false,
                walletPoints = wallet.points,
                walletPointsDisplay = wallet.pointsDisplay,
                walletPackages = wallet.packages,
                walletPaymentNote = wallet.paymentNote,
                walletPurchaseEnabled = wallet.purchaseEnabled,
                walletPurchaseDisabledReason = wallet.purchaseDisabledReason,
            )
        }
    }
}
