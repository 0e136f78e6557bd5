/*
 * Binds a MinecraftWordleViewModel as a no-argument function whose invoke calls
 * revealPracticeAnswer on that receiver, with name and signature kept for reflection.
 */
package com.weltevo.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class RevealPracticeAnswerReference(
    receiver: MinecraftWordleViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    MinecraftWordleViewModel::class.java,
    "revealPracticeAnswer",
    "revealPracticeAnswer()V",
    0,
), Function0<Any?> {

    override fun invoke() = (receiver as MinecraftWordleViewModel).revealPracticeAnswer()
}
