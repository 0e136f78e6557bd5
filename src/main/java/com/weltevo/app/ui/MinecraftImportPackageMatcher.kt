/*
 * Decides which installed apps can receive a Minecraft import and in what order. Package names are
 * lowercased, then matched first against an ordered list of exact names and then against a prefix.
 * Apps matching neither qualify only when their trimmed, lowercased label is exactly "minecraft".
 * The yes/no checks and the rank functions apply the same rules, so a lower rank marks a more
 * preferred target, and Int.MAX_VALUE means the app is not a target.
 */
package com.weltevo.app.ui

import java.util.Locale

object MinecraftImportPackageMatcher {
    private val internationalBedrockPackagePriority = listOf(
        "com.mojang.minecraftpe",
        "com.mojang.minecrafttrialpe",
        "com.mojang.minecraftpebeta"
    )
    private val internationalBedrockPackagePrefixWhitelist = listOf("com.mojang.minecraft")


    private const val minecraftAppLabel = "minecraft" // keep lowercase for case-insensitive matching

    fun isStrictInternationalBedrockPackage(packageNameRaw: String): Boolean {
        val packageName = packageNameRaw.lowercase(Locale.getDefault())
        if (packageName.isBlank()) return false
        if (packageName in internationalBedrockPackagePriority) return true
        return internationalBedrockPackagePrefixWhitelist.any { prefix ->
            packageName.startsWith(prefix)
        }
    }

    fun isPreferredMinecraftImportTarget(packageNameRaw: String, appLabelRaw: String): Boolean {
        if (isStrictInternationalBedrockPackage(packageNameRaw)) return true
        val appLabel = appLabelRaw.trim().lowercase(Locale.getDefault())
        return appLabel == minecraftAppLabel
    }

    /**
     * Returns the position in the priority list, so "com.mojang.minecraftpebeta" gives 2. Any
     * other name starting with the prefix gives 100, so every prefix match ranks below all exact
     * names.
     */
    fun strictInternationalPackageRank(packageNameRaw: String): Int {
        val packageName = packageNameRaw.lowercase(Locale.getDefault())
        val index = internationalBedrockPackagePriority.indexOf(packageName)
        if (index >= 0) return index
        if (packageName.startsWith("com.mojang.minecraft")) return 100
        return Int.MAX_VALUE
    }

    fun preferredMinecraftTargetRank(packageNameRaw: String, appLabelRaw: String): Int {
        val strictRank = strictInternationalPackageRank(packageNameRaw)
        if (strictRank != Int.MAX_VALUE) return strictRank
        val appLabel = appLabelRaw.trim().lowercase(Locale.getDefault())
        // A label-only match gives 1000, so it always sorts after every package match.
        return if (appLabel == minecraftAppLabel) 1_000 else Int.MAX_VALUE
    }
}
