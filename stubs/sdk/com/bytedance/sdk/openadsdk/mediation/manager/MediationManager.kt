// Stand-in for the Pangle ad SDK's mediation manager of a loaded ad (no registry serves the SDK).
package com.bytedance.sdk.openadsdk.mediation.manager

/** A loaded ad's state: ready until destroyed; no network reports an eCPM or a load failure. */
class MediationManager {
    var isReady = true
        private set
    val showEcpm: EcpmInfo? = null
    val adLoadInfo: List<MediationAdLoadInfo>? = emptyList()

    fun destroy() {
        isReady = false
    }
}

class EcpmInfo(val sdkName: String?, val slotId: String?, val ecpm: String?)

class MediationAdLoadInfo(val mediationRit: String?, val adnName: String?, val errCode: Int, val errMsg: String?)
