package com.weltevo.app.ui.screen

/**
 * An alias, not a copy: this is the same DefaultContentType object.
 */
internal val NullContentTypeLambda = DefaultContentType
