/*
 * Hosts the litematic reader screen: the user picks a file, it is read and parsed on the IO
 * dispatcher, and the result feeds the summary, 3D viewer, layer guide and material list cards.
 * Completed layers live in Compose state and are mirrored to private SharedPreferences under a key
 * built from the blueprint fingerprint, so progress comes back when the same blueprint is opened
 * again. The selected layer start is shared by the viewer and the layer guide.
 */
package com.weltevo.app.ui.screen

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.weltevo.app.data.LitematicBlueprint
import com.weltevo.app.data.LitematicMaterialAssets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun LitematicReaderToolScreen() {
    val context = LocalContext.current
    val preferences = remember {
        context.getSharedPreferences("litematic_layer_guides", Context.MODE_PRIVATE)
    }
    var selectedFileName by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(false) }
    var parsed by remember { mutableStateOf<LitematicBlueprint?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Completed layer indexes, where each index is the layer step minus one.
    var completedSteps by remember { mutableStateOf<Set<Int>>(emptySet()) }
    var selectedLayerIndex by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // OpenDocument hands back null when the picker is dismissed, which leaves the current state
    // untouched.
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val name = queryFileName(context, uri) ?: "litematic"
        selectedFileName = name
        errorMessage = null
        // Old results and errors are cleared before parsing, so the cards below the import card
        // disappear until the new blueprint is ready.
        parsed = null
        loading = true
        // Reading and parsing run off the main thread, so 正在解析 shows while a large file loads.
        scope.launch {
            try {
                val blueprint = withContext(Dispatchers.IO) {
                    // A null stream makes error throw IllegalStateException, which the catch below
                    // turns into the shown message.
                    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: error("无法读取文件")
                    parseLitematic(bytes, name, uri.toString(), LitematicMaterialAssets.load(context))
                }
                parsed = blueprint
                // The layers completed earlier for this blueprint come back from its fingerprint.
                completedSteps = preferences.getStringSet("layers:${blueprint.fingerprint}", null).orEmpty().mapNotNull { it.toIntOrNull() }.toSet()
            } catch (e: Exception) {
                // Exceptions without a message show the generic 解析失败 text.
                errorMessage = e.message ?: "解析失败"
            } finally {
                // Runs on success and on failure alike, which re-enables the pick button.
                loading = false
            }
        }
    }

    ToolCanvas(toolTitle(ToolRoute.LitematicReader)) {
        LazyColumn {
            item {
                ImportCard(
                    selectedFileName = selectedFileName,
                    loading = loading,
                    error = errorMessage,
                    onPick = { filePicker.launch(arrayOf("application/octet-stream", "application/gzip", "*/*")) },
                )
            }
            parsed?.let { parsed ->
                item { BlueprintSummary(parsed) }
                item {
                    NativeViewerCard(
                        blueprint = parsed,
                        completedSteps = completedSteps,
                        selectedLayerIndex = selectedLayerIndex,
                    )
                }
                item {
                    // Each toggle adds or removes one index and writes the whole set back; apply
                    // stores it asynchronously.
                    LayerGuideCard(
                        blueprint = parsed,
                        completedLayers = completedSteps,
                        selectedLayerStart = selectedLayerIndex,
                        onSelectedLayerStartChange = { selectedLayerIndex = it },
                        onToggleLayer = { index ->
                            completedSteps = if (completedSteps.contains(index)) completedSteps - index else completedSteps + index
                            // Completed layers are stored per blueprint fingerprint.
                            preferences.edit().putStringSet("layers:${parsed.fingerprint}", completedSteps.map { it.toString() }.toSet()).apply()
                        },
                    )
                }
                item { MaterialListCard(parsed.materials, parsed.layers) }
            }
        }
    }
}
