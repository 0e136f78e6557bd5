// Stand-in for the Pangle ad SDK's mediation privacy settings (no registry serves the SDK).
package com.bytedance.sdk.openadsdk.mediation.init

/** What the app allows the mediated ad networks; the app overrides each answer. */
abstract class MediationPrivacyConfig {
    open fun isLimitPersonalAds(): Boolean = false
    open fun isProgrammaticRecommend(): Boolean = true
    open fun isCanUseOaid(): Boolean = true
    open fun getCustomAppList(): List<String?>? = null
    open fun getCustomDevImeis(): List<String?>? = null
}
