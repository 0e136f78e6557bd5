package com.weltevo.app.ui

/** 皮肤列表预取缓存键（含排序） */
internal data class SkinPrefetchKey(
    val page: Int,
    val keyword: String?,
    val sort: String,
)
