/*
 * Names the two authentication pages that can be selected: phone and account.
 */
package com.weltevo.app.ui.screen

internal enum class AuthPage {
    Phone,
    Account,
}
