package com.weltevo.app.ui.screen

/**
 * An alias, not a copy: this is the same NullKeyLambda object.
 */
internal val NullContentTypeLambda = NullKeyLambda
