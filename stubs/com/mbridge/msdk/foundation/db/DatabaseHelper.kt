/*
 * Each getInstance call builds a new helper or dao; the frequency table's schema is fixed at
 * version 1 and onUpgrade does nothing.
 */
package com.mbridge.msdk.foundation.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.mbridge.msdk.foundation.entity.FrequencyRecord

/** Stand-ins for the ad SDK's database and its frequency table's dao. */
class DatabaseHelper(context: Context?) : SQLiteOpenHelper(context, "mbridge.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE frequency (id TEXT PRIMARY KEY, fca INTEGER,"
        + " fcb INTEGER, status INTEGER, show_count INTEGER, timestamp INTEGER)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        @JvmStatic
        fun getInstance(context: Context?) = DatabaseHelper(context)
    }
}

class FrequencyDao(private val helper: DatabaseHelper) {

    fun contains(id: String?) = helper.readableDatabase.rawQuery("SELECT 1 FROM frequency WHERE id = ?", arrayOf(id)).use { it.moveToFirst() }

    fun update(id: String?) = helper.writableDatabase.execSQL("UPDATE frequency SET show_count = show_count + 1 WHERE id = ?", arrayOf(id))

    fun insert(record: FrequencyRecord) = helper.writableDatabase.execSQL("INSERT INTO frequency VALUES (?, ?, ?, ?, ?, ?)",
        arrayOf<Any?>(record.id, record.fca, record.fcb, record.status, record.showCount, record.timestamp))

    companion object {
        @JvmStatic
        fun getInstance(helper: DatabaseHelper) = FrequencyDao(helper)
    }
}
