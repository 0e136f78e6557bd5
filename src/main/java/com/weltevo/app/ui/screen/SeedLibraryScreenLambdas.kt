package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Each entry points at one shared top-level value, so every use gets the same lambda instance. The
 * receiver types must match where the lambdas are placed: LazyItemScope for list items and
 * RowScope for button content.
 */
object SeedLibraryScreenLambdas {

    internal val lambda1: @Composable LazyItemScope.() -> Unit = SeedLibraryLambda1

    internal val lambda2: @Composable RowScope.() -> Unit = SeedLibraryLambda2

    internal val lambda3: @Composable RowScope.() -> Unit = SeedLibraryLambda3

    internal val lambda4: @Composable LazyItemScope.() -> Unit = SeedLibraryLambda4

    internal val lambda5: @Composable RowScope.() -> Unit = SeedLibraryLambda5

    internal val lambda6: @Composable RowScope.() -> Unit = SeedLibraryLambda6

    internal val lambda7: @Composable RowScope.() -> Unit = SeedLibraryLambda7

    internal val lambda8: @Composable RowScope.() -> Unit = SeedLibraryLambda8

    internal val lambda9: @Composable RowScope.() -> Unit = SeedLibraryLambda9

    internal val lambda10: @Composable LazyItemScope.() -> Unit = SeedLibraryLambda10

    internal val lambda11: @Composable LazyItemScope.() -> Unit = SeedLibraryLambda11

}
