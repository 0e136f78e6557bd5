/*
 * Defines a closed set of detail targets as one sealed class, so a Kotlin when over InAppDetail
 * can be exhaustive without an else branch. Cases with parameters are data classes compared by
 * value, and cases without arguments are singleton objects.
 */
package com.weltevo.app.ui

import com.weltevo.app.ui.screen.SkinEditorLaunch

sealed class InAppDetail {
    /**
     * Each numeric-id case compares by value within its own type, so Resource(5) equals another
     * Resource(5) but not Seed(5).
     */
    data class Resource(val id: Int) : InAppDetail()
    data class Seed(val id: Int) : InAppDetail()
    data class Server(val id: Int) : InAppDetail()
    data class Skin(val id: Int) : InAppDetail()
    data class Wallpaper(val id: Int) : InAppDetail()
    data class Article(val idOrSlug: String) : InAppDetail()
    /** 按 [slug] 打开的政策页。 */
    data class Policy(val slug: String) : InAppDetail()
    /** 发布者主页。 */
    data class Publisher(val id: Int) : InAppDetail()
    /**
     * The tool cases take no arguments, so each is one shared instance matched by identity.
     */
    object SeedMapTool : InAppDetail()
    object MinecraftCommandsTool : InAppDetail()
    object PlayerSkinTool : InAppDetail()
    object LitematicReaderTool : InAppDetail()
    object ServerStatusTool : InAppDetail()
    /**
     * With both defaults, SkinEditorTool() holds a new SkinEditorLaunch() and a null returnSkinId,
     * and two such values are equal only when their launch values are equal.
     */
    data class SkinEditorTool(
        val launch: SkinEditorLaunch = SkinEditorLaunch(),
        val returnSkinId: Int? = null,
    ) : InAppDetail()
    /** 反馈 */
    object Feedback : InAppDetail()

    object Settings : InAppDetail()
    /** 我的收藏 */
    object MyLikes : InAppDetail()
    /** 通知列表 */
    object Notifications : InAppDetail()
    /** 我的发布：皮肤 */
    object MyPublishedSkins : InAppDetail()
    /** 我的发布：资源 */
    object MyPublishedResources : InAppDetail()
    /** 我的发布：文章 */
    object MyArticles : InAppDetail()
    /** 我的零钱 */
    object MyWallet : InAppDetail()
    /** 账户安全 */
    object MySecurity : InAppDetail()
    /** 下载列表 */
    object DownloadManager : InAppDetail()
    /** Minecraft Wordle 入口 */
    object MinecraftWordleHub : InAppDetail()
    /** 玩法规则 */
    object MinecraftWordleRules : InAppDetail()
    /** 排行榜；[returnToGame] 为 true 时关闭后回到游戏 */
    data class MinecraftWordleLeaderboard(
        val mode: String,
        val returnToGame: Boolean = false,
    ) : InAppDetail()
    /** 游戏页；[practiceMode] 为练习模式 */
    data class MinecraftWordleGame(
        val mode: String,
        val practiceMode: Boolean,
    ) : InAppDetail()
}
