package com.weltevo.app.ui.screen

/** A kind of resource comment: [key] goes to the server as resource_post_type, [label] is shown. */
internal data class ResourceCommentPostTypeOption(val key: String, val label: String)

/** The kinds a resource comment can be posted as; the first is the plain comment. */
internal val RESOURCE_COMMENT_POST_TYPE_OPTIONS = listOf(
    ResourceCommentPostTypeOption("none", "普通评论"),
    ResourceCommentPostTypeOption("question", "求助提问"),
    ResourceCommentPostTypeOption("showcase", "作品展示"),
)
