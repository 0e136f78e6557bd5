/*
 * Keeps fixed composable lambdas for the detail screens in one object, so each lambda is built
 * once and the same instance is reused wherever it is referenced. No lambda captures state; each
 * one calls a content function with fixed arguments. Receivers differ between ColumnScope,
 * LazyItemScope, RowScope and none, so a lambda can only be passed to a slot that expects that
 * receiver.
 */
package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The dollar sign in this name is only legal inside backticks, so every reference to the object
 * must quote it the same way.
 */
internal object `ComposableSingletons$DetailScreensKt` {
	internal val lambda_1: @Composable ColumnScope.() -> Unit = { detailErrorBox() }
	internal val lambda_2: @Composable LazyItemScope.() -> Unit = { commentSection() }
	internal val lambda_3: @Composable LazyItemScope.() -> Unit = { noCommentsBox() }
	/**
	 * The action buttons take a label and an SVG icon file name. The edit, delete, cancel and
	 * report pairs each appear in two separate lambdas with different numbers.
	 */
	internal val lambda_4: @Composable RowScope.() -> Unit = { TextActionButton("举报", "warning.svg") }
	internal val lambda_5: @Composable RowScope.() -> Unit = { TextActionButton("回复", "next.svg") }
	internal val lambda_6: @Composable RowScope.() -> Unit = { TextActionButton("编辑", "edit.svg") }
	internal val lambda_7: @Composable RowScope.() -> Unit = { TextActionButton("删除", "delete.svg") }
	/**
	 * Has the same content as lambda_30, but with a RowScope receiver, so it fits a row slot
	 * rather than a plain composable slot.
	 */
	internal val lambda_8: @Composable RowScope.() -> Unit = { alertDialogContainer() }
	internal val lambda_9: @Composable RowScope.() -> Unit = { Text("确认删除") }
	internal val lambda_10: @Composable RowScope.() -> Unit = { TextActionButton("取消", "close.svg") }
	internal val lambda_11: @Composable RowScope.() -> Unit = { detailErrorBox() }
	internal val lambda_12: @Composable RowScope.() -> Unit = { skeletonLine() }
	internal val lambda_13: @Composable () -> Unit = { verifiedTitleLabel() }
	internal val lambda_14: @Composable RowScope.() -> Unit = { TextActionButton("编辑", "edit.svg") }
	internal val lambda_15: @Composable RowScope.() -> Unit = { TextActionButton("删除", "delete.svg") }
	internal val lambda_16: @Composable ColumnScope.() -> Unit = { Text("暂无评论内容") }
	internal val lambda_17: @Composable RowScope.() -> Unit = { Text("确认删除") }
	internal val lambda_18: @Composable RowScope.() -> Unit = { TextActionButton("返回", "back.svg") }
	/**
	 * No progress value is passed, so the spinner is indeterminate and animates continuously.
	 */
	internal val lambda_19: @Composable () -> Unit = { CircularProgressIndicator() }
	internal val lambda_20: @Composable () -> Unit = { detailTopBar() }
	internal val lambda_21: @Composable RowScope.() -> Unit = { TextActionButton("下载", "download.svg") }
	internal val lambda_22: @Composable RowScope.() -> Unit = { TextActionButton("收藏", "collection_star.svg") }
	internal val lambda_23: @Composable () -> Unit = { noMediaBox() }
	internal val lambda_24: @Composable () -> Unit = { selectableTranslatedText() }
	internal val lambda_25: @Composable RowScope.() -> Unit = { TextActionButton("点赞", "favorite.svg") }
	/**
	 * The statistic entries go through StatisticTextAction with a count label and an icon, not
	 * through the TextActionButton used for the actions above.
	 */
	internal val lambda_26: @Composable RowScope.() -> Unit = { StatisticTextAction("点赞量", "favorite.svg") }
	internal val lambda_27: @Composable RowScope.() -> Unit = { StatisticTextAction("收藏量", "collection_star.svg") }
	internal val lambda_28: @Composable RowScope.() -> Unit = { StatisticTextAction("播放量", "play.svg") }
	internal val lambda_29: @Composable RowScope.() -> Unit = { StatisticTextAction("评论数", "messages.svg") }
	internal val lambda_30: @Composable () -> Unit = { alertDialogContainer() }
	internal val lambda_31: @Composable RowScope.() -> Unit = { Text("确认举报") }
	internal val lambda_32: @Composable RowScope.() -> Unit = { TextActionButton("取消", "close.svg") }
	internal val lambda_33: @Composable RowScope.() -> Unit = { TextActionButton("举报", "warning.svg") }
}
