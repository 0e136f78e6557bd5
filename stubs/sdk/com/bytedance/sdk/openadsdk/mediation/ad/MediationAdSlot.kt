// Stand-in for the Pangle ad SDK's mediation slot settings (no registry serves the SDK); the
// stand-in reads none of them.
package com.bytedance.sdk.openadsdk.mediation.ad

class MediationAdSlot private constructor() {
    class Builder {
        fun setMuted(value: Boolean) = this
        fun setVolume(value: Float) = this
        fun setUseSurfaceView(value: Boolean) = this
        fun setRewardName(value: String) = this
        fun setRewardAmount(value: Int) = this
        fun setExtraObject(key: String, value: Any) = this
        fun build() = MediationAdSlot()
    }
}
