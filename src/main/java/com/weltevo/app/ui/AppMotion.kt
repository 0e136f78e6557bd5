/*
 * Defines shared spring specs for Compose animations, each pairing a damping ratio with a
 * stiffness. Three named stiffness tiers are reused across most specs, and only the startup specs
 * use their own literal values.
 */
package com.weltevo.app.ui

import androidx.compose.animation.core.spring
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

object AppMotion {
    /**
     * Higher stiffness settles faster: 1500 for quick feedback and exits, 400 for general motion,
     * 200 for slow emphasis.
     */
    private const val fastSpring = 1_500f
    private const val normalSpring = 400f
    private const val slowSpring = 200f

    /**
     * Every damping ratio here is below 1, so each spring overshoots its target before settling,
     * and lower values bounce more.
     */
    private val pressScaleDamping = 0.78f
    private val emphasisScaleDamping = 0.74f
    private val pagerDamping = 0.86f
    private val enterSlideDamping = 0.84f
    private val exitSlideDamping = 0.9f
    private val expandDamping = 0.84f
    private val shrinkDamping = 0.9f
    private val enterScaleDamping = 0.88f
    private val exitScaleDamping = 0.92f
    private val colorDamping = 0.86f
    private val counterDamping = 0.8f
    private val startupPulseUpDamping = 0.72f
    private val startupPulseDownDamping = 0.76f
    private val startupJumpUpDamping = 0.48f
    private val startupJumpDownDamping = 0.72f

    /**
     * Arguments are positional, damping ratio first and stiffness second, so swapping them would
     * produce a very different spring.
     */
    val pressScale = spring<Float>(pressScaleDamping, fastSpring)
    val emphasisScale = spring<Float>(emphasisScaleDamping, slowSpring)
    val pagerScroll = spring<Float>(pagerDamping, normalSpring)
    val contentEnterSlide = spring<IntOffset>(enterSlideDamping, normalSpring)
    /**
     * Exit and shrink pair fast stiffness with higher damping, so leaving content settles quicker
     * and with less bounce than entering content.
     */
    val contentExitSlide = spring<IntOffset>(exitSlideDamping, fastSpring)
    val visibilityExpand = spring<IntSize>(expandDamping, normalSpring)
    val visibilityShrink = spring<IntSize>(shrinkDamping, fastSpring)
    val contentEnterScale = spring<Float>(enterScaleDamping, slowSpring)
    val contentExitScale = spring<Float>(exitScaleDamping, fastSpring)
    val color = spring<Color>(colorDamping, normalSpring)
    val counter = spring<Int>(counterDamping, normalSpring)
    /**
     * At 0.48, startupJumpUp is the bounciest spec in this object.
     */
    val startupPulseUp = spring<Float>(startupPulseUpDamping, 220f)
    val startupPulseDown = spring<Float>(startupPulseDownDamping, 240f)
    val startupJumpUp = spring<Float>(startupJumpUpDamping, 360f)
    val startupJumpDown = spring<Float>(startupJumpDownDamping, 300f)
}
