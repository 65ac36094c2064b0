package com.mbridge.msdk.video.bt.operate

import com.mbridge.msdk.foundation.entity.CampaignEx
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/** Stand-in for the ad SDK's OperateViews: records a shown campaign on a worker thread; keeps those handed on. */
class OperateViews {
    private val campaigns = ConcurrentHashMap<String, CampaignEx>()

    fun showCampaign(campaign: CampaignEx) = thread { CampaignRecordTask(this, campaign).run() }

    fun handleCampaign(unitId: String, campaign: CampaignEx) {
        campaigns[unitId] = campaign
    }

    fun getCampaign(unitId: String) = campaigns[unitId]
}
