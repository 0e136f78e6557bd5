/*
 * Lists the two editions, each with a display label and a separate queryValue string.
 */
package com.weltevo.app.data

enum class SeedMapEdition(val label: String, val queryValue: String) {
    Java("Java 版", "java"),
    Bedrock("基岩版", "bedrock"),
}
