/*
 * Binds a MinecraftWordleViewModel as a no-argument function whose invoke calls nextPracticePuzzle
 * on that receiver, with name and signature kept for reflection.
 */
package com.weltevo.app.ui

import kotlin.jvm.internal.FunctionReferenceImpl

internal class NextPracticePuzzleReference(
    receiver: MinecraftWordleViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    MinecraftWordleViewModel::class.java,
    "nextPracticePuzzle",
    "nextPracticePuzzle()V",
    0,
), Function0<Any?> {

    override fun invoke() = (receiver as MinecraftWordleViewModel).nextPracticePuzzle()
}
