package com.weltevo.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound two-argument reference; both strings reach loadLeaderboard in the order given.
 */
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

    override fun invoke(
        p1: String,
        p2: String,
    ) = (receiver as MinecraftWordleViewModel).loadLeaderboard(p1, p2)
}
