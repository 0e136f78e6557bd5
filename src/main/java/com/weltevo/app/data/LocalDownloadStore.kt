/*
 * Keeps app-local data in SQLite through LocalDownloadDb. It stores download history rows, a
 * single auth session row, keyed cache payloads, managed download task rows and a short list of
 * recently opened pages. Session fields and cache payloads are encrypted with LocalDataCipher on
 * write and decrypted on read; a read that finds a value isEncrypted does not report as encrypted
 * writes it back encrypted. initialize must run before any other public method, because each of
 * them calls ensureInitialized, which throws otherwise. runProtectedDataMaintenance sweeps every
 * stored session and cache value once per process.
 */
package com.weltevo.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

object LocalDownloadStore {
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. This is the default
     * retention for clearExpiredCache.
     */
    private const val DEFAULT_CACHE_RETENTION_MS = 7L * 24L * 60L * 60L * 1000L
    /**
     * Set only by initialize, together with dataCipher; ensureInitialized checks both.
     */
    private lateinit var dbHelper: LocalDownloadDb
    private lateinit var dataCipher: LocalDataCipher
    /**
     * Set to true only after migrateExistingProtectedData returns normally. If that call throws,
     * the flag stays false and the next call to runProtectedDataMaintenance tries again.
     */
    @Volatile
    private var protectedDataMaintenanceCompleted = false
    /**
     * Status values that the two active-task queries accept; each value becomes one bound ?
     * placeholder.
     */
    private val activeManagedDownloadStatuses = intArrayOf(1, 2, 3)
    /**
     * mapManagedDownloadTask reads these columns by position 0 to 12, so any reordering or
     * insertion here must be mirrored there.
     */
    private val managedDownloadTaskColumns = arrayOf(
        "task_id",
        "item_type",
        "item_id",
        "title",
        "source_url",
        "request_uri",
        "status",
        "status_message",
        "bytes_downloaded",
        "total_bytes",
        "local_uri",
        "media_type",
        "updated_at"
    )

    /**
     * Synchronized so that concurrent first calls cannot build two helpers. Later calls do
     * nothing, and the application context is stored, so an Activity passed in is not retained.
     */
    @Synchronized
    fun initialize(context: Context) {
        if (!::dbHelper.isInitialized) {
            val appContext = context.applicationContext
            dbHelper = LocalDownloadDb(appContext)
            dataCipher = LocalDataCipher(appContext)
        }
    }

    /**
     * Synchronized with initialize, so two callers cannot run the migration sweep at the same
     * time.
     */
    @Synchronized
    fun runProtectedDataMaintenance() {
        if (protectedDataMaintenanceCompleted) return
        migrateExistingProtectedData()
        protectedDataMaintenanceCompleted = true
    }

    /**
     * Inserts a new row on every call with no de-duplication, so saving the same resource twice
     * gives two history rows. The subtitle joins the type list with " · ", so ["a","b"] becomes "a
     * · b"; an empty list joins to blank and is replaced by a fixed fallback label.
     */
    fun addResourceRecord(resource: ResourceItem, sourceUrl: String?) {
        ensureInitialized()
        val values = ContentValues().apply {
            put("item_type", "resource")
            put("item_id", resource.id)
            put("title", resource.displayTitle)
            put("subtitle", resource.type.joinToString(" · ").ifBlank { "资源" })
            put("image_url", resource.displayImage)
            put("source_url", sourceUrl)
            put("saved_at", System.currentTimeMillis())
        }
        dbHelper.writableDatabase.insert("download_history", null, values)
    }

    /**
     * The image prefers the body preview and falls back to previewPath; the skin's file path is
     * stored as the source URL.
     */
    fun addSkinRecord(skin: SkinItem) {
        ensureInitialized()
        val values = ContentValues().apply {
            put("item_type", "skin")
            put("item_id", skin.id)
            put("title", skin.name)
            put("subtitle", "模型 ${skin.type} · 下载 ${skin.downloads}")
            put("image_url", skin.bodyPreviewPath ?: skin.previewPath)
            put("source_url", skin.filePath)
            put("saved_at", System.currentTimeMillis())
        }
        dbHelper.writableDatabase.insert("download_history", null, values)
    }

    /**
     * Both getters delegate to queryByType, which clamps the limit to 1..500 and sorts newest
     * first.
     */
    fun getResourceRecords(limit: Int = 200): List<LocalDownloadRecord> = queryByType("resource", limit)

    fun getSkinRecords(limit: Int = 200): List<LocalDownloadRecord> = queryByType("skin", limit)

    /**
     * Encrypts every non-null field first. If any encryption throws, runCatching yields null and
     * the method returns without writing, so the previous session row is left as it was.
     */
    fun saveAuthSession(
        token: String,
        username: String,
        nickname: String?,
        email: String?,
        expiresAtMillis: Long
    ) {
        ensureInitialized()
        val encryptedRecord = runCatching {
            AuthSessionRecord(
                token = dataCipher.encrypt(token),
                username = dataCipher.encrypt(username),
                nickname = nickname?.let(dataCipher::encrypt),
                email = email?.let(dataCipher::encrypt),
                expiresAtMillis = expiresAtMillis
            )
        }.getOrNull() ?: return
        val values = ContentValues().apply {
            // The fixed id 1 with CONFLICT_REPLACE keeps at most one session row, and each save
            // overwrites it.
            put("id", 1)
            put("token", encryptedRecord.token)
            put("username", encryptedRecord.username)
            put("nickname", encryptedRecord.nickname)
            put("email", encryptedRecord.email)
            put("expires_at_millis", encryptedRecord.expiresAtMillis)
            put("updated_at", System.currentTimeMillis())
        }
        dbHelper.writableDatabase.insertWithOnConflict(
            "auth_session",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Reads row 1 and decrypts each field. If any present field fails to decrypt, the whole method
     * returns null instead of a partial session. The return null inside the let blocks leaves
     * getAuthSession itself, because let is inline.
     */
    fun getAuthSession(): AuthSessionRecord? {
        ensureInitialized()
        val rawRecord = dbHelper.readableDatabase.query(
            "auth_session",
            arrayOf("token", "username", "nickname", "email", "expires_at_millis"),
            "id = 1",
            null,
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                AuthSessionRecord(
                    token = cursor.getString(0).orEmpty(),
                    username = cursor.getString(1).orEmpty(),
                    nickname = cursor.getString(2),
                    email = cursor.getString(3),
                    expiresAtMillis = cursor.getLong(4)
                )
            } else {
                null
            }
        } ?: return null

        val nickname = rawRecord.nickname?.let { raw ->
            dataCipher.decryptOrNull(raw) ?: return null
        }
        val email = rawRecord.email?.let { raw ->
            dataCipher.decryptOrNull(raw) ?: return null
        }
        val token = dataCipher.decryptOrNull(rawRecord.token) ?: return null
        val username = dataCipher.decryptOrNull(rawRecord.username) ?: return null
        val finalRecord = AuthSessionRecord(
            token = token,
            username = username,
            nickname = nickname,
            email = email,
            expiresAtMillis = rawRecord.expiresAtMillis
        )

        // Re-save so that any field still stored as plaintext gets encrypted
        val needsMigration = !dataCipher.isEncrypted(rawRecord.token) ||
            !dataCipher.isEncrypted(rawRecord.username) ||
            (rawRecord.nickname != null && !dataCipher.isEncrypted(rawRecord.nickname))
                || (rawRecord.email != null && !dataCipher.isEncrypted(rawRecord.email))
        // saveAuthSession re-encrypts every field, so one plaintext field rewrites the whole row
        // and refreshes its updated_at. The re-save does not call back into getAuthSession, so it
        // cannot loop.
        if (needsMigration) {
            saveAuthSession(
                token = finalRecord.token,
                username = finalRecord.username,
                nickname = finalRecord.nickname,
                email = finalRecord.email,
                expiresAtMillis = finalRecord.expiresAtMillis
            )
        }
        return finalRecord
    }

    /**
     * Deletes only the single session row; deleting when no row exists is a no-op.
     */
    fun clearAuthSession() {
        ensureInitialized()
        dbHelper.writableDatabase.delete("auth_session", "id = 1", null)
    }

    /**
     * As with the session, a failed encryption silently drops the write. CONFLICT_REPLACE replaces
     * any row that conflicts on insert, and updated_at is reset to the current time.
     */
    fun saveCache(key: String, payload: String) {
        ensureInitialized()
        val encryptedPayload = runCatching { dataCipher.encrypt(payload) }.getOrNull() ?: return
        val values = ContentValues().apply {
            put("cache_key", key)
            put("payload", encryptedPayload)
            put("updated_at", System.currentTimeMillis())
        }
        dbHelper.writableDatabase.insertWithOnConflict(
            "app_cache",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Returns null when no row matches or the payload cannot be decrypted. Otherwise it returns
     * the row with its payload replaced by the decrypted text and its updatedAt unchanged.
     */
    fun getCache(key: String): LocalCacheRecord? {
        ensureInitialized()
        val rawRecord = dbHelper.readableDatabase.query(
            "app_cache",
            arrayOf("cache_key", "payload", "updated_at"),
            "cache_key = ?",
            arrayOf(key),
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                LocalCacheRecord(
                    key = cursor.getString(0).orEmpty(),
                    payload = cursor.getString(1).orEmpty(),
                    updatedAt = cursor.getLong(2)
                )
            } else {
                null
            }
        } ?: return null

        val plaintext = dataCipher.decryptOrNull(rawRecord.payload) ?: return null
        // The migration passes the original updatedAt, so re-encrypting a row does not make it
        // look newer to clearExpiredCache.
        if (!dataCipher.isEncrypted(rawRecord.payload)) {
            migrateCacheValue(rawRecord.key, rawRecord.payload, plaintext, rawRecord.updatedAt)
        }
        return rawRecord.copy(payload = plaintext)
    }

    /**
     * Matches with LIKE, so % and _ in the prefix act as wildcards; the prefix "a_b" also deletes
     * "axb1". SQLite LIKE also ignores ASCII case by default.
     */
    fun deleteCachesByPrefix(prefix: String) {
        ensureInitialized()
        val normalizedPrefix = prefix.trim()
        // Without this guard a blank prefix would become the pattern "%" and delete every cache
        // row.
        if (normalizedPrefix.isBlank()) return
        dbHelper.writableDatabase.delete(
            "app_cache",
            "cache_key LIKE ?",
            arrayOf("$normalizedPrefix%")
        )
    }

    fun clearExpiredCache(retentionMs: Long = DEFAULT_CACHE_RETENTION_MS) {
        ensureInitialized()
        // Retention is floored at one minute, so a retentionMs of 0 or less becomes 60,000 and
        // rows updated in the last minute survive. With the default, the cutoff is now −
        // 604,800,000.
        val minUpdatedAt = System.currentTimeMillis() - retentionMs.coerceAtLeast(60_000L)
        dbHelper.writableDatabase.delete(
            "app_cache",
            "updated_at < ?",
            arrayOf(minUpdatedAt.toString())
        )
    }

    /**
     * Silently ignores task ids of 0 or less and blank item types. It also normalises values: a
     * blank title gets a fixed fallback label, negative downloaded bytes become 0, and an
     * updatedAt of 0 or less becomes the current time.
     */
    fun upsertManagedDownloadTask(record: ManagedDownloadTaskRecord) {
        ensureInitialized()
        if (record.taskId <= 0L || record.itemType.isBlank()) return
        val values = ContentValues().apply {
            put("task_id", record.taskId)
            put("item_type", record.itemType)
            put("item_id", record.itemId)
            put("title", record.title.ifBlank { "已下载文件" })
            put("source_url", record.sourceUrl)
            put("request_uri", record.requestUri)
            put("status", record.status)
            put("status_message", record.statusMessage)
            put("bytes_downloaded", record.bytesDownloaded.coerceAtLeast(0L))
            put("total_bytes", record.totalBytes)
            put("local_uri", record.localUri)
            put("media_type", record.mediaType)
            put("updated_at", if (record.updatedAt > 0L) record.updatedAt else System.currentTimeMillis())
        }
        // CONFLICT_REPLACE writes every column on each upsert, so a caller must pass the full
        // current state, not only the fields that changed.
        dbHelper.writableDatabase.insertWithOnConflict(
            "managed_download_tasks",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Ids of 0 or less are ignored, matching the guard in upsertManagedDownloadTask.
     */
    fun deleteManagedDownloadTask(taskId: Long) {
        ensureInitialized()
        if (taskId <= 0L) return
        dbHelper.writableDatabase.delete(
            "managed_download_tasks",
            "task_id = ?",
            arrayOf(taskId.toString())
        )
    }

    /**
     * Returns null for ids of 0 or less and for ids with no row.
     */
    fun getManagedDownloadTask(taskId: Long): ManagedDownloadTaskRecord? {
        ensureInitialized()
        if (taskId <= 0L) return null
        dbHelper.readableDatabase.query(
            "managed_download_tasks",
            managedDownloadTaskColumns,
            "task_id = ?",
            arrayOf(taskId.toString()),
            null,
            null,
            null,
            "1"
        ).use { cursor ->
            return if (cursor.moveToFirst()) mapManagedDownloadTask(cursor) else null
        }
    }

    /**
     * Returns null for a blank item type or an itemId of 0 or less. If several active rows match,
     * the one with the newest updated_at wins.
     */
    fun findExistingActiveManagedDownloadTask(itemType: String, itemId: Int): ManagedDownloadTaskRecord? {
        ensureInitialized()
        if (itemType.isBlank() || itemId <= 0) return null
        // With three statuses this builds "?,?,?". The arguments are then the item type, the item
        // id and each status as a string, in that order, to match the placeholders.
        val activePlaceholders = activeManagedDownloadStatuses.joinToString(",") { "?" }
        val selection = "item_type = ? AND item_id = ? AND status IN ($activePlaceholders)"
        val selectionArgs = buildList {
            add(itemType)
            add(itemId.toString())
            activeManagedDownloadStatuses.forEach { status -> add(status.toString()) }
        }.toTypedArray()
        dbHelper.readableDatabase.query(
            "managed_download_tasks",
            managedDownloadTaskColumns,
            selection,
            selectionArgs,
            null,
            null,
            "updated_at DESC",
            "1"
        ).use { cursor ->
            return if (cursor.moveToFirst()) mapManagedDownloadTask(cursor) else null
        }
    }

    /**
     * Clamps the limit to 1..2000, so 0 becomes 1 and 5000 becomes 2000. Results are newest first.
     */
    fun getActiveManagedDownloadTasks(limit: Int = 500): List<ManagedDownloadTaskRecord> {
        ensureInitialized()
        val result = mutableListOf<ManagedDownloadTaskRecord>()
        val limitValue = limit.coerceIn(1, 2000).toString()
        val activePlaceholders = activeManagedDownloadStatuses.joinToString(",") { "?" }
        val selection = "status IN ($activePlaceholders)"
        val selectionArgs = activeManagedDownloadStatuses.map { it.toString() }.toTypedArray()
        dbHelper.readableDatabase.query(
            "managed_download_tasks",
            managedDownloadTaskColumns,
            selection,
            selectionArgs,
            null,
            null,
            "updated_at DESC",
            limitValue
        ).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(mapManagedDownloadTask(cursor))
            }
        }
        return result
    }

    /**
     * Same clamping and ordering as getActiveManagedDownloadTasks, but with no status filter.
     */
    fun getManagedDownloadTasks(limit: Int = 500): List<ManagedDownloadTaskRecord> {
        ensureInitialized()
        val result = mutableListOf<ManagedDownloadTaskRecord>()
        val limitValue = limit.coerceIn(1, 2000).toString()
        dbHelper.readableDatabase.query(
            "managed_download_tasks",
            managedDownloadTaskColumns,
            null,
            null,
            null,
            null,
            "updated_at DESC",
            limitValue
        ).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(mapManagedDownloadTask(cursor))
            }
        }
        return result
    }

    /**
     * Returns without writing if the title or page type is blank after trimming. The delete,
     * insert and trim run in one transaction; if any step throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back all three.
     */
    fun addPageHistory(title: String, pageType: String, pageRef: String? = null) {
        ensureInitialized()
        val normalizedTitle = title.trim()
        val normalizedType = pageType.trim()
        if (normalizedTitle.isBlank() || normalizedType.isBlank()) return

        val database = dbHelper.writableDatabase
        database.beginTransaction()
        try {
            // Removes an earlier entry for the same page, so reopening a page moves it to the top
            // instead of duplicating it. IFNULL makes a null ref and an empty ref count as equal.
            database.delete(
                "page_open_history",
                "title = ? AND page_type = ? AND IFNULL(page_ref,'') = IFNULL(?, '')",
                arrayOf(normalizedTitle, normalizedType, pageRef)
            )
            val values = ContentValues().apply {
                put("title", normalizedTitle)
                put("page_type", normalizedType)
                put("page_ref", pageRef)
                put("opened_at", System.currentTimeMillis())
            }
            database.insert("page_open_history", null, values)
            // Keeps the ten newest rows across all page types. getPageHistory filters to five
            // types, so rows of other types still take up some of the ten places.
            database.execSQL(
                """
                DELETE FROM page_open_history
                WHERE id NOT IN (
                    SELECT id FROM page_open_history
                    ORDER BY opened_at DESC
                    LIMIT 10
                )
                """.trimIndent()
            )
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Clamps the limit to 1..50. After any addPageHistory call the table holds at most ten rows,
     * so a larger limit still returns at most ten.
     */
    fun getPageHistory(limit: Int = 10): List<LocalPageHistoryRecord> {
        ensureInitialized()
        val result = mutableListOf<LocalPageHistoryRecord>()
        val limitValue = limit.coerceIn(1, 50).toString()
        val query = dbHelper.readableDatabase.query(
            "page_open_history",
            arrayOf("id", "title", "page_type", "page_ref", "opened_at"),
            "page_type IN (?, ?, ?, ?, ?)",
            arrayOf("resource", "skin", "article", "server", "encyclopedia"),
            null,
            null,
            "opened_at DESC",
            limitValue
        )
        query.use { cursor ->
            while (cursor.moveToNext()) {
                result.add(
                    LocalPageHistoryRecord(
                        id = cursor.getLong(0),
                        title = cursor.getString(1).orEmpty(),
                        pageType = cursor.getString(2).orEmpty(),
                        pageRef = cursor.getString(3),
                        openedAt = cursor.getLong(4)
                    )
                )
            }
        }
        return result
    }

    /**
     * Shared by the two download-history getters; null text columns become empty strings, except
     * imageUrl and sourceUrl.
     */
    private fun queryByType(type: String, limit: Int): List<LocalDownloadRecord> {
        ensureInitialized()
        val result = mutableListOf<LocalDownloadRecord>()
        val limitValue = limit.coerceIn(1, 500).toString()
        dbHelper.readableDatabase.query(
            "download_history",
            arrayOf("id", "item_type", "item_id", "title", "subtitle", "image_url", "source_url", "saved_at"),
            "item_type = ?",
            arrayOf(type),
            null,
            null,
            "saved_at DESC",
            limitValue
        ).use { cursor ->
            while (cursor.moveToNext()) {
                result.add(
                    LocalDownloadRecord(
                        id = cursor.getLong(0),
                        itemType = cursor.getString(1).orEmpty(),
                        itemId = cursor.getInt(2),
                        title = cursor.getString(3).orEmpty(),
                        subtitle = cursor.getString(4).orEmpty(),
                        imageUrl = cursor.getString(5),
                        sourceUrl = cursor.getString(6),
                        savedAt = cursor.getLong(7)
                    )
                )
            }
        }
        return result
    }

    /**
     * Both checks throw IllegalStateException; initialize always sets the two fields together.
     */
    private fun ensureInitialized() {
        check(::dbHelper.isInitialized) { "LocalDownloadStore 尚未初始化" }
        check(::dataCipher.isInitialized) { "LocalDownloadStore 尚未初始化" }
    }

    /**
     * Calls getAuthSession and getCache only for their side effect of rewriting unencrypted
     * values, and discards the results. All keys are read and the cursor is closed before any
     * getCache call writes.
     */
    private fun migrateExistingProtectedData() {
        getAuthSession()
        val cacheKeys = dbHelper.readableDatabase.query(
            "app_cache",
            arrayOf("cache_key"),
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    // Rows with a null cache_key are skipped.
                    add(cursor.getString(0) ?: continue)
                }
            }
        }
        cacheKeys.forEach { cacheKey ->
            getCache(cacheKey)
        }
    }

    /**
     * The update matches both the key and the payload that was read. If saveCache replaced the row
     * in between, the newer value is not overwritten, and the update changes nothing.
     */
    private fun migrateCacheValue(
        key: String,
        rawPayload: String,
        plaintext: String,
        updatedAt: Long
    ) {
        val encryptedPayload = runCatching { dataCipher.encrypt(plaintext) }.getOrNull() ?: return
        val values = ContentValues().apply {
            put("payload", encryptedPayload)
            put("updated_at", updatedAt)
        }
        dbHelper.writableDatabase.update(
            "app_cache",
            values,
            "cache_key = ? AND payload = ?",
            arrayOf(key, rawPayload)
        )
    }

    /**
     * Positions follow managedDownloadTaskColumns. A null itemType or title becomes an empty
     * string, while the other nullable text columns stay null.
     */
    private fun mapManagedDownloadTask(cursor: Cursor): ManagedDownloadTaskRecord {
        return ManagedDownloadTaskRecord(
            taskId = cursor.getLong(0),
            itemType = cursor.getString(1).orEmpty(),
            itemId = cursor.getInt(2),
            title = cursor.getString(3).orEmpty(),
            sourceUrl = cursor.getString(4),
            requestUri = cursor.getString(5),
            status = cursor.getInt(6),
            statusMessage = cursor.getString(7),
            bytesDownloaded = cursor.getLong(8),
            totalBytes = cursor.getLong(9),
            localUri = cursor.getString(10),
            mediaType = cursor.getString(11),
            updatedAt = cursor.getLong(12)
        )
    }

}
