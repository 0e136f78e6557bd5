/*
 * Exposes twelve composable lambdas under numbered names, each pointing to the top-level
 * litematicReaderToolLambda value with the same number, so callers reach them all through one
 * object. Receivers differ: one LazyItemScope, one ColumnScope, five RowScope and five with none,
 * so each can only be called where that scope is available.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the litematic reader tool screen.
object ComposableSingletonsLitematicReaderToolScreen {

    /**
     * The LazyItemScope receiver matches the content type of a lazy list item, so only this one
     * fits an item slot directly.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = litematicReaderToolLambda1

    internal val lambda_2: @Composable () -> Unit = litematicReaderToolLambda2

    internal val lambda_3: @Composable ColumnScope.() -> Unit = litematicReaderToolLambda3

    internal val lambda_4: @Composable RowScope.() -> Unit = litematicReaderToolLambda4

    internal val lambda_5: @Composable () -> Unit = litematicReaderToolLambda5

    internal val lambda_6: @Composable () -> Unit = litematicReaderToolLambda6

    internal val lambda_7: @Composable () -> Unit = litematicReaderToolLambda7

    internal val lambda_8: @Composable RowScope.() -> Unit = litematicReaderToolLambda8

    internal val lambda_9: @Composable RowScope.() -> Unit = litematicReaderToolLambda9

    internal val lambda_10: @Composable () -> Unit = litematicReaderToolLambda10

    internal val lambda_11: @Composable RowScope.() -> Unit = litematicReaderToolLambda11

    internal val lambda_12: @Composable RowScope.() -> Unit = litematicReaderToolLambda12
}
