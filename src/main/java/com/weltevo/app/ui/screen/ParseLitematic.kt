package com.weltevo.app.ui.screen

import com.weltevo.app.data.LitematicBlueprint
import com.weltevo.app.data.LitematicMaterialAssetCatalog
import com.weltevo.app.data.LitematicParser

/**
 * Parses the bytes of a picked .litematic file named [name]; [materialAssets] gives each block its
 * texture. The blueprint does not keep the source [uri]. Throws LitematicParseException with a
 * message for the user when the file can't be read.
 */
internal fun parseLitematic(
    bytes: ByteArray,
    name: String,
    uri: String,
    materialAssets: LitematicMaterialAssetCatalog,
): LitematicBlueprint = LitematicParser.parse(bytes, name, materialAssets = materialAssets)
