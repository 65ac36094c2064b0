package com.mbridge.msdk.foundation.entity

/** Stand-in for the ad SDK's campaign and frequency record: plain data. */
class CampaignEx {
    var id: String? = null
    var fca = 0
    var fcb = 0
    var campaignUnitId: String? = null
}

class FrequencyRecord {
    var id: String? = null
    var fca = 0
    var fcb = 0
    var status = 0
    var showCount = 0
    var timestamp = 0L
}
