/*
 * Writes a frequency record for one campaign, either updating its existing record or inserting a
 * new one with a show count of one, and then hands the campaign and its unit id to the owning
 * OperateViews for handling.
 */
package com.mbridge.msdk.video.bt.operate;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.db.DatabaseHelper;
import com.mbridge.msdk.foundation.db.FrequencyDao;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.FrequencyRecord;
import com.mbridge.msdk.foundation.tools.LogUtil;

final class CampaignRecordTask implements Runnable {
    final CampaignEx campaign;
    final OperateViews operateViews;

    CampaignRecordTask(OperateViews operateViews, CampaignEx campaignEx) {
        this.operateViews = operateViews;
        this.campaign = campaignEx;
    }

    public final void run() {
        try {
            // If no DAO is returned, recording is skipped, but the campaign is still handed on
            // below.
            FrequencyDao dao = FrequencyDao.getInstance(DatabaseHelper.getInstance(SdkController.getInstance().getContext()));
            if (dao != null) {
                // Update an existing frequency record, or create a new one for this campaign
                if (dao.contains(this.campaign.getId())) {
                    dao.update(this.campaign.getId());
                } else {
                    FrequencyRecord record = new FrequencyRecord();
                    record.setId(this.campaign.getId());
                    record.setFca(this.campaign.getFca());
                    record.setFcb(this.campaign.getFcb());
                    // A new record starts at status 0 with one show, stamped with the current time
                    // in milliseconds.
                    record.setStatus(0);
                    record.setShowCount(1);
                    record.setTimestamp(System.currentTimeMillis());
                    dao.insert(record);
                }
            }
            // This runs after recording. Any Throwable from the lookup, the write or this call is
            // caught and logged, so run never throws.
            this.operateViews.handleCampaign(this.campaign.getCampaignUnitId(), this.campaign);
        } catch (Throwable e) {
            LogUtil.e("OperateViews", e.getMessage(), e);
        }
    }
}
