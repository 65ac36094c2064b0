/*
 * Robolectric tests of recording a shown ad campaign in the frequency table: the first show must
 * store fca, fcb, status 0, count 1 and a timestamp, a repeat must only raise the count, and the
 * campaign must be handed on by unit id; without a context the error must be logged, not thrown.
 */
package com.mbridge.msdk.video.bt.operate

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.DatabaseHelper
import com.mbridge.msdk.foundation.entity.CampaignEx
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CampaignRecordTaskTest {
    private val views = OperateViews()
    private val campaign = CampaignEx().apply { id = "c1"; fca = 3; fcb = 7; campaignUnitId = "unit1" }

    // The campaign's fca, fcb, status, show count, and 1 for a timestamp
    private fun row() = DatabaseHelper.getInstance(SdkController.context).readableDatabase
        .rawQuery("SELECT fca, fcb, status, show_count, timestamp > 0 FROM frequency WHERE id = 'c1'", null)
        .use { it.moveToFirst(); (0..4).map(it::getInt) }

    @Test
    fun eachShowIsRecordedAndTheCampaignHandedOn() {
        SdkController.context = RuntimeEnvironment.getApplication()
        // join waits for the worker thread, so the row exists before it is read.
        views.showCampaign(campaign).join()
        assertEquals(listOf(3, 7, 0, 1, 1), row())
        assertSame(campaign, views.getCampaign("unit1"))
        views.showCampaign(campaign).join()
        assertEquals(listOf(3, 7, 0, 2, 1), row())
    }

    @Test
    fun aFailureIsLoggedNotThrown() {
        SdkController.context = null
        views.showCampaign(campaign).join()
        assertNull(views.getCampaign("unit1"))
        assertNotNull(ShadowLog.getLogsForTag("OperateViews").single().throwable)
    }
}
