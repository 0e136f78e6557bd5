/*
 * Describes a game version: its native code and edition, plus derived key and labels.
 */
package com.weltevo.app.data

data class SeedMapVersion(
    val label: String,
    val nativeValue: Int,
    val edition: SeedMapEdition = SeedMapEdition.Java,
    val bedrockBiomeVersion: Int? = null
) {
    val key: String get() = "${edition.queryValue}:$label"
    val displayLabel: String get() = "${edition.label} $label"
    /**
     * Relief is supported for Java, and for Bedrock only when bedrockBiomeVersion is null.
     */
    val supportsRelief: Boolean get() = edition == SeedMapEdition.Java || bedrockBiomeVersion == null
}
