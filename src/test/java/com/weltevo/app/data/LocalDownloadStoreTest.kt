/*
 * Checks that LocalDownloadStore round-trips the auth session, cache entries and resource records
 * while the stored columns hold something other than the plain values. It also checks that a
 * plaintext cache row is still read and is rewritten in stored form on that read. Stored values
 * are compared through the store's own database helper.
 */
package com.weltevo.app.data

import android.content.ContentValues
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDownloadStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The store's own database: the store keeps the first Application it is given for the whole JVM. */
    private val db get() =
        LocalDownloadStore::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }.get(LocalDownloadStore) as LocalDownloadDb

    /**
     * Reads a column as it sits in the database, bypassing the store, so the stored form can be
     * compared with what the store returns.
     */
    private fun rawValue(table: String, column: String, where: String, arg: String): String =
        db.readableDatabase.query(table, arrayOf(column), where, arrayOf(arg), null, null, null)
            .use { it.moveToFirst(); it.getString(0) }

    @Test
    fun keepsSessionCacheAndRecordsEncryptedAndMigratesPlaintext() {
        LocalDownloadStore.initialize(context)
        LocalDownloadStore.saveAuthSession("tok-123", "steve", "史蒂夫", null, 99L)
        assertEquals(AuthSessionRecord("tok-123", "steve", "史蒂夫", null, 99L), LocalDownloadStore.getAuthSession())
        // The token read back matches, yet the stored column does not equal it.
        assertNotEquals("tok-123", rawValue("auth_session", "token", "id = ?", "1"))

        LocalDownloadStore.saveCache("home_payload", """{"a":1}""")
        assertEquals("""{"a":1}""", LocalDownloadStore.getCache("home_payload")?.payload)
        assertTrue(!rawValue("app_cache", "payload", "cache_key = ?", "home_payload").contains("\"a\""))

        // A row written before encryption is read as it is and stored encrypted afterwards.
        db.writableDatabase.insert("app_cache", null, ContentValues().apply {
            put("cache_key", "old"); put("payload", "plain"); put("updated_at", System.currentTimeMillis())
        })
        assertEquals("plain", LocalDownloadStore.getCache("old")?.payload)
        // The first read rewrote the row: its stored payload is no longer plain, and a second read
        // still returns the text.
        assertNotEquals("plain", rawValue("app_cache", "payload", "cache_key = ?", "old"))
        assertEquals("plain", LocalDownloadStore.getCache("old")?.payload)

        LocalDownloadStore.addResourceRecord(ResourceItem(id = 5, title = "村庄", type = listOf("地图")), "https://x/a.mcworld")
        val record = LocalDownloadStore.getResourceRecords().first()
        // The record's subtitle carries the resource's type.
        assertEquals(listOf(5, "村庄", "地图"), listOf(record.itemId, record.title, record.subtitle))
    }
}
