/*
 * Names the four content types that a share link can point to.
 */
package com.weltevo.app.ui

enum class ShareDetailKind {
    Resource,
    Skin,
    Server,
    Article
}
