package com.weltevo.app.ui.screen

/**
 * Declaration order fixes ordinals, so Phone is 0 and Account is 1.
 */
private enum class AuthPage {
    Phone,
    Account,
}
