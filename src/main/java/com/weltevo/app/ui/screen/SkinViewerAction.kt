/*
 * Viewer animation actions, each with a Chinese display label.
 */
package com.weltevo.app.ui.screen

enum class SkinViewerAction(val label: String) {
    Idle("待机"),
    Walk("行走"),
    Run("奔跑"),
    Fly("飞行"),
    Wave("挥手"),
    Crouch("下蹲"),
    Hit("攻击"),
    Swim("游泳"),
}
