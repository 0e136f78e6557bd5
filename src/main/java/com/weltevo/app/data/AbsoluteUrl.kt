package com.weltevo.app.data

/** [absoluteUrl] of this path, for calls written on the value: null or blank gives null. */
fun String?.absoluteUrl(): String? = absoluteUrl(this)
