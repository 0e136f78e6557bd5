package com.weltevo.app.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local SQLite database: download records, the auth session, the key/value cache,
 * managed download tasks and the page-open history that LocalDownloadStore reads and writes.
 */
class LocalDownloadDb(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE download_history (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                item_type TEXT NOT NULL,
                item_id INTEGER NOT NULL,
                title TEXT NOT NULL,
                subtitle TEXT,
                image_url TEXT,
                source_url TEXT,
                saved_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE auth_session (
                id INTEGER PRIMARY KEY,
                token TEXT NOT NULL,
                username TEXT NOT NULL,
                nickname TEXT,
                email TEXT,
                expires_at_millis INTEGER NOT NULL,
                updated_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            "CREATE TABLE app_cache (cache_key TEXT PRIMARY KEY, payload TEXT NOT NULL, updated_at INTEGER NOT NULL)"
        )
        db.execSQL(
            """
            CREATE TABLE managed_download_tasks (
                task_id INTEGER PRIMARY KEY,
                item_type TEXT NOT NULL,
                item_id INTEGER NOT NULL,
                title TEXT NOT NULL,
                source_url TEXT,
                request_uri TEXT,
                status INTEGER NOT NULL,
                status_message TEXT,
                bytes_downloaded INTEGER NOT NULL,
                total_bytes INTEGER NOT NULL,
                local_uri TEXT,
                media_type TEXT,
                updated_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE page_open_history (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                title TEXT NOT NULL,
                page_type TEXT NOT NULL,
                page_ref TEXT,
                opened_at INTEGER NOT NULL
            )
            """.trimIndent()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    private companion object {
        const val DB_NAME = "weltevo_local.db"
        const val DB_VERSION = 1
    }
}
