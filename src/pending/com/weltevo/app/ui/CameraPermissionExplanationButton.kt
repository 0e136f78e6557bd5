/*
 * Composes the confirm button of the camera permission explanation as a composable lambda that
 * takes a Composer and a changed mask. On each pass it either skips to the group end, or it builds
 * and caches an onClick in the composer and draws a TextButton whose content is a shared singleton
 * lambda. The onClick sets the explanation flag through WelteVoApp$lambda$74 with false and then
 * launches the camera permission request. Trace events bracket the body only while tracing is
 * active.
 */
package com.weltevo.app.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.ButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Button that hides the camera permission explanation and requests the camera permission.
 */
internal class CameraPermissionExplanationButton(
    private val cameraPermissionExplanationVisible: MutableState<Boolean>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : Function2<Composer, Int, Unit> {

    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(
            composer,
            "C1593@69447L186,1592@69401L315:WelteVoApp.kt#12dyh9",
        )
        // Infix and binds tighter than !=, so (changed and 3) is compared with 2. The body is
        // skipped only when those bits equal 2 and the composer is skipping.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1280544146,
                    changed,
                    -1,
                    "com.weltevo.app.ui.WelteVoApp.<anonymous>.<anonymous> (WelteVoApp.kt:1592)",
                )
            }
            // The replace group brackets the remember logic, so its slot is found at the same
            // position on later passes.
            composer.startReplaceGroup(1949740075)
            sourceInformation(composer, "CC(remember):WelteVoApp.kt#9igjgp")
            // Boolean or does not short-circuit, so both checks always run and each records its
            // current value in the composer.
            val confirmChanged =
                composer.changed(cameraPermissionExplanationVisible) or
                    composer.changedInstance(cameraPermissionLauncher)
            var confirmValue = composer.rememberedValue()
            // Composer.Empty marks a slot that was never written, so the lambda is built on the
            // first pass and again whenever either captured value changes.
            if (confirmChanged || confirmValue == Composer.Empty) {
                // The WelteVoApp$lambda$74 call with false comes before launch, so it has already
                // run even if launching throws. The launcher reports its result as a Boolean.
                confirmValue = {
                    WelteVoAppKt.`WelteVoApp$lambda$74`(cameraPermissionExplanationVisible, false)
                    cameraPermissionLauncher.launch("android.permission.CAMERA")
                }
                composer.updateRememberedValue(confirmValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onConfirm = confirmValue as Function0<Unit>
            composer.endReplaceGroup()
            // The default mask 510 leaves every parameter between onClick and content at its default.
            ButtonKt.TextButton(
                onConfirm,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                `ComposableSingletons$WelteVoAppKt`.INSTANCE.`getLambda_1$app_release`(),
                composer,
                805306368,
                510,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing inside is re-executed, and the earlier output is kept.
            composer.skipToGroupEnd()
        }
    }
}
