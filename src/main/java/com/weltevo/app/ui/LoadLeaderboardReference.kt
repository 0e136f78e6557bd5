/*
 * Wraps a MinecraftWordleViewModel as a two-argument function that forwards mode and period to its
 * loadLeaderboard.
 */
package com.weltevo.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LoadLeaderboardReference(
    receiver: MinecraftWordleViewModel,
) : FunctionReferenceImpl(
    2,
    receiver,
    MinecraftWordleViewModel::class.java,
    "loadLeaderboard",
    "loadLeaderboard(Ljava/lang/String;Ljava/lang/String;)V",
    0,
), Function2<String, String, Any?> {

    /**
     * The receiver is cast back on each call, and the superclass arity 2 matches the two String
     * parameters.
     */
    override fun invoke(
        mode: String,
        period: String,
    ) = (receiver as MinecraftWordleViewModel).loadLeaderboard(mode, period)
}
