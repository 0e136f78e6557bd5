/*
 * Loads a block model description from JSON and turns a block state name into the model elements
 * to draw. parse reads the "variants", "multipart", "models", "id" and "fallback" keys into an
 * asset. resolve splits the state name, picks variants through resolveVariants, and turns each
 * element of each chosen variant's model into a render part that carries the variant's rotations
 * and uvlock flag. Variants refer to models by id in the shared models map, so a variant whose
 * model is missing from that map produces no parts.
 */
package com.weltevo.app.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

data class LitematicBlockModelAsset(
    val id: String,
    val variants: Map<String, List<LitematicBlockModelVariant>>,
    val multipart: List<LitematicMultipartModel>,
    val fallbackModel: String?,
    val models: Map<String, LitematicResolvedModel>,
) {
    fun resolve(
        stateName: String,
        fallbackTextureAssetPath: String? = null,
    ): LitematicResolvedBlockState {
        // The parsed properties drive variant selection, while baseId and the properties are
        // passed to the result unchanged.
        val parsed = parseLitematicBlockState(stateName)
        val selectedVariants = resolveVariants(parsed.properties)
        // A variant whose model id is absent from models adds nothing rather than failing. Each
        // element is paired with its variant's rotations, so one model used by two multipart
        // variants yields two sets of parts.
        val parts = selectedVariants.flatMap { variant ->
            models[variant.model]
                ?.elements
                .orEmpty()
                .map { element ->
                    LitematicBlockRenderPart(
                        element = element,
                        rotationX = variant.rotationX,
                        rotationY = variant.rotationY,
                        uvLock = variant.uvLock,
                    )
                }
        }
        // The particle texture comes from the first selected variant whose model defines one; only
        // if none does is the fallback model consulted.
        val particleTexturePath = selectedVariants.firstNotNullOfOrNull { variant ->
            models[variant.model]?.particleTextureAssetPath
        } ?: fallbackModel?.let { modelId -> models[modelId]?.particleTextureAssetPath }
        return LitematicResolvedBlockState(
            baseId = parsed.baseId,
            properties = parsed.properties,
            parts = parts,
            particleTextureAssetPath = particleTexturePath,
            fallbackTextureAssetPath = fallbackTextureAssetPath,
        )
    }

    // Tries an exact variant key, then the default key, then the most specific partial match,
    // then multipart entries, and finally the fallback model.
    private fun resolveVariants(properties: Map<String, String>): List<LitematicBlockModelVariant> {
        if (variants.isNotEmpty()) {
            // Sorting by key makes the lookup independent of property order, e.g. {facing=north,
            // age=3} becomes "age=3,facing=north".
            val normalized = properties
                .toSortedMap()
                .entries
                .joinToString(",") { (key, value) -> "$key=$value" }
            variants[normalized]?.firstOrNull()?.let { return listOf(it) }
            // The empty key acts as a default that applies to every state and is tried before any
            // partial match.
            variants[""]?.firstOrNull()?.let { return listOf(it) }
            // Among matching selectors, the one with the most conditions wins, so
            // "facing=north,half=top" beats "facing=north". On a tie, maxByOrNull keeps the first
            // entry in map order. Only the first variant of each list is ever used.
            variants.entries
                .mapNotNull { (selector, value) ->
                    val selectors = parseVariantConditions(selector)
                    val first = value.firstOrNull() ?: return@mapNotNull null
                    if (selectors.isEmpty() || !selectors.matches(properties)) {
                        null
                    } else {
                        selectors.size to first
                    }
                }
                .maxByOrNull { (matchCount, _) -> matchCount }
                ?.second
                ?.let { return listOf(it) }
        }
        // Multipart entries are reached only when variants is empty or nothing in it matched.
        // Every part whose condition is absent or matches adds its first variant, so several parts
        // can combine into one block.
        val multipartVariants = multipart.mapNotNull { part ->
            if (part.condition == null || matchesMultipart(part.condition, properties)) {
                part.variants.firstOrNull()
            } else {
                null
            }
        }
        if (multipartVariants.isNotEmpty()) return multipartVariants
        // The fallback model is drawn unrotated and without uvlock. With no fallback, the result
        // is empty and resolve produces no parts.
        return fallbackModel?.let { modelId ->
            listOf(LitematicBlockModelVariant(modelId, 0f, 0f, false))
        }.orEmpty()
    }

    companion object {
        fun parse(content: String): LitematicBlockModelAsset {
            val root = Json.parseToJsonElement(content).jsonObject
            // Each variant value must be a JSON array, and entries without a model string are
            // dropped by parseVariant.
            val parsedVariants = root["variants"]?.jsonObject?.mapValues { (_, value) ->
                value.jsonArray.mapNotNull(::parseVariant)
            }.orEmpty()
            val parsedMultipart = root["multipart"]?.jsonArray?.mapNotNull { value ->
                val obj = value.jsonObject
                val modelVariants = obj["apply"]?.jsonArray
                    ?.mapNotNull(::parseVariant)
                    .orEmpty()
                // Multipart entries with no usable apply variant are discarded. A "when" that is
                // not an object becomes null, which makes the part unconditional.
                if (modelVariants.isEmpty()) {
                    null
                } else {
                    LitematicMultipartModel(
                        condition = obj["when"] as? JsonObject,
                        variants = modelVariants,
                    )
                }
            }.orEmpty()
            val parsedModels = root["models"]?.jsonObject?.mapValues { (_, value) ->
                parseModel(value.jsonObject)
            }.orEmpty()
            return LitematicBlockModelAsset(
                id = root.string("id"),
                variants = parsedVariants,
                multipart = parsedMultipart,
                fallbackModel = root.stringOrNull("fallback"),
                models = parsedModels,
            )
        }

        private fun parseVariant(element: JsonElement): LitematicBlockModelVariant? {
            // A non-object entry or one without a model string yields null. uvlock counts as true
            // only when it is the boolean true.
            val obj = element as? JsonObject ?: return null
            val model = obj.stringOrNull("model") ?: return null
            return LitematicBlockModelVariant(
                model = model,
                rotationX = obj.float("x"),
                rotationY = obj.float("y"),
                uvLock = obj["uvlock"]?.jsonPrimitive?.booleanOrNull == true,
            )
        }

        private fun parseModel(value: JsonObject): LitematicResolvedModel {
            val elements = value["elements"]?.jsonArray.orEmpty()
                .mapNotNull(::parseElement)
            return LitematicResolvedModel(
                particleTextureAssetPath = value.stringOrNull("particle"),
                elements = elements,
            )
        }

        private fun parseElement(value: JsonElement): LitematicBlockModelElement? {
            val obj = value as? JsonObject ?: return null
            // Elements without a three-value from or to are skipped entirely.
            val from = obj.floatArray("from", 3) ?: return null
            val to = obj.floatArray("to", 3) ?: return null
            // Missing rotation fields default to origin 8,8,8 and the y axis.
            val rotation = (obj["rotation"] as? JsonObject)?.let { rotation ->
                LitematicBlockModelRotation(
                    origin = rotation.floatArray("origin", 3) ?: floatArrayOf(8f, 8f, 8f),
                    axis = rotation.stringOrNull("axis") ?: "y",
                    angle = rotation.float("angle"),
                    rescale = rotation["rescale"]?.jsonPrimitive?.booleanOrNull == true,
                )
            }
            // Faces without a texture are skipped. A missing face rotation becomes 0, while a
            // missing tintindex stays null.
            val faces = obj["faces"]?.jsonObject?.mapNotNull { (name, value) ->
                val face = value as? JsonObject ?: return@mapNotNull null
                val texture = face.stringOrNull("texture") ?: return@mapNotNull null
                name to LitematicBlockModelFace(
                    textureAssetPath = texture,
                    uv = face.floatArray("uv", 4),
                    rotation = face["rotation"]?.jsonPrimitive?.intOrNull ?: 0,
                    cullFace = face.stringOrNull("cullface"),
                    tintIndex = face["tintindex"]?.jsonPrimitive?.intOrNull,
                )
            }?.toMap().orEmpty()
            return LitematicBlockModelElement(
                from = from,
                to = to,
                rotation = rotation,
                faces = faces,
            )
        }
    }
}
