package com.weltevo.app.ui.screen

// The texts of the comment editor's buttons.

/** The rating button: "提交中" while sending, else the picked score (shown within 1-5). */
internal fun SubmitRatingLabel(ratingSubmitting: Boolean, rating: Int): String =
    if (ratingSubmitting) "提交中" else "提交 ${rating.coerceIn(1, 5)}分"

/** The post-type button: the chosen kind's name. */
internal fun PostTypeLabel(option: ResourceCommentPostTypeOption): String = "类型：${option.label}"

/** The compact emoji button. */
internal fun EmojiToggleLabel(open: Boolean): String = if (open) "收起表情" else "表情"

/** The full-width emoji button. */
internal fun EmojiPickerToggleLabel(open: Boolean): String = if (open) "收起表情面板" else "插入表情"

/** The compact captcha button: done once a ticket or code is held. */
internal fun SliderCaptchaLabel(captchaInput: String): String = if (captchaInput.isNotBlank()) "已验证" else "验证"

/** The full-width captcha button. */
internal fun CaptchaButtonLabel(captchaInput: String): String =
    if (captchaInput.isNotBlank()) "滑块验证已完成" else "完成滑块验证"

/** The send button: "发送中..." while sending, and a reply or a comment otherwise. */
internal fun PlainSubmitLabel(submitting: Boolean, replyToId: Int?): String = when {
    submitting -> "发送中..."
    replyToId != null -> "发表回复"
    else -> "发表评论"
}
