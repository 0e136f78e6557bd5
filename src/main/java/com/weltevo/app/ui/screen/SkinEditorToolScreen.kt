/*
 * Builds the skin editor as one composable that keeps all editor state in remembered holders and
 * passes the holders, not their values, to the undo, redo, close, export and pixel-edit helpers,
 * so each helper reads current state when it runs. One effect loads the starting bitmap off the
 * main thread. A second effect, keyed on bitmapVersion, writes the draft after each change while
 * dirty is set. Until a bitmap exists the screen shows a loading state. After that it shows the
 * editor pane with a tool or preview dock, then overlays whichever dialogs have their Boolean
 * holder set.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The skin editor: paints a 64x64 skin on the 3D model or the flat texture, with layers, tools,
 * colours, undo and redo, a full preview with actions, player-skin and PNG loading, PNG export and
 * an autosaved draft (restored when the editor opens without a skin to load), and the skin pack
 * builder in its options. [launch] names the skin to start from; [onBack] leaves the editor.
 */
@Composable
fun SkinEditorToolScreen(launch: SkinEditorLaunch, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val history = remember { SkinUndoHistory() }
    // DisposableEffect needs a result whose dispose runs when the editor leaves composition or
    // history changes, so the history is tied to the screen's lifetime.
    DisposableEffect(history) { HistoryClearOnDispose(history) }
    val loading = remember { mutableStateOf(true) }
    val status = remember { mutableStateOf("正在载入皮肤") }
    val skinName = remember { mutableStateOf(launch.skinName) }
    val isSlim = remember { mutableStateOf(launch.isSlim) }
    val previewMode = remember { mutableStateOf(false) }
    val dirty = remember { mutableStateOf(false) }
    val closeConfirmOpen = remember { mutableStateOf(false) }
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Bumped on every pixel change, since writing into the same Bitmap object leaves bitmap.value
    // unchanged and would not trigger recomposition; the canvas and the autosave effect key on
    // this counter.
    val bitmapVersion = remember { mutableIntStateOf(0) }
    val optionsOpen = remember { mutableStateOf(false) }
    val activeLayer = remember { mutableStateOf(SkinEditorLayer.Base) }
    val pendingExport = remember { mutableStateOf<ByteArray?>(null) }
    val viewMode = remember { mutableStateOf(SkinEditorViewMode.ThreeDimensional) }
    val bodyPart = remember { mutableStateOf(SkinEditorBodyPart.All) }
    val action = remember { mutableStateOf(SkinViewerAction.Idle) }
    val autoRotate = remember { mutableStateOf(true) }
    val showGrid = remember { mutableStateOf(false) }
    val showUvGuides = remember { mutableStateOf(false) }
    val zoom = remember { mutableStateOf(1f) }
    // A counter rather than a flag: each press of the front button increments it, so repeated
    // presses still produce a new value for the canvas to react to.
    val frontCommand = remember { mutableIntStateOf(0) }
    val tool = remember { mutableStateOf(SkinEditorTool.Draw) }
    val selectedColor = remember { mutableStateOf(Color(0xFFE53935)) }
    val opacity = remember { mutableStateOf(1f) }
    val brushSize = remember { mutableIntStateOf(1) }
    val mirrorDraw = remember { mutableStateOf(false) }
    val colorStudioOpen = remember { mutableStateOf(false) }
    val playerDialogOpen = remember { mutableStateOf(false) }
    val playerIdentifier = remember { mutableStateOf("") }
    val playerLoading = remember { mutableStateOf(false) }
    // The skin as it was when loaded, kept as PNG bytes with its name and slim flag so the reset
    // button can rebuild it; the button stays disabled while this is null.
    val resetPng = remember { mutableStateOf<ByteArray?>(null) }
    val resetName = remember { mutableStateOf<String?>(null) }
    val resetIsSlim = remember { mutableStateOf<Boolean?>(null) }
    val packOpen = remember { mutableStateOf(false) }
    val packEntries = remember { mutableStateListOf<SkinPackEntry>() }
    val packName = remember { mutableStateOf("我的皮肤包") }
    val packAuthor = remember { mutableStateOf("") }
    val packDescription = remember { mutableStateOf("") }
    val packGenerating = remember { mutableStateOf(false) }
    val pendingPackExport = remember { mutableStateOf<ByteArray?>(null) }

    // The export bytes are taken and cleared before the uri check, so a cancelled picker never
    // leaves stale bytes for the next export.
    val exportPng = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("image/png")) { uri ->
        val bytes = pendingExport.value
        pendingExport.value = null
        if (uri != null && bytes != null) scope.launch { exportPngAction(context, uri, bytes, status, dirty) }
    }
    val importPng = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            scope.launch {
                importSkinPng(uri, loading, context, status, isSlim, history, bitmap, resetPng, resetName, resetIsSlim, bitmapVersion, skinName, dirty, optionsOpen)
            }
        }
    }
    // GetMultipleContents returns an empty list when the picker is cancelled, so nothing is
    // launched in that case.
    val importPackPngs = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) scope.launch { importPackPngsAction(packEntries, uris, context, status) }
    }
    val exportPack = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        val bytes = pendingPackExport.value
        pendingPackExport.value = null
        if (uri != null && bytes != null) scope.launch { saveSkinPackAction(context, uri, bytes, status) }
    }
    // Keyed on exportPack, so the action is rebuilt only when the launcher changes; it reads the
    // pack fields through their holders when invoked.
    val onExportPack = remember(exportPack) {
        ExportPackAction(packGenerating, packEntries, packName, packAuthor, packDescription, exportPack, pendingPackExport, status)
    }
    val onClose = remember(onBack) { SkinEditorRequestCloseAction(onBack, dirty, closeConfirmOpen) }
    // The system back gesture takes the same close path as the top bar's close button.
    BackHandler(onBack = onClose)

    // Loads the launch skin, else the draft, else the bundled default skin.
    LaunchedEffect(launch) {
        val draftFile = File(context.filesDir, "skin-editor-draft.png")
        // A draft counts as restored only when the launch has no source URL and a draft file is
        // already on disk.
        val restoredDraft = launch.sourceUrl.isNullOrBlank() && draftFile.exists()
        val fromLaunch = withContext(Dispatchers.IO) { loadSkinBitmap(launch, restoredDraft, draftFile, context) }
        // Falls back only when the launch load returns null; whichever bitmap is found goes
        // through normalize before use, and a null fallback leaves loaded null.
        val loaded = (fromLaunch ?: withContext(Dispatchers.IO) { loadFallbackSkin(context) })?.let(SkinPixelEngine::normalize)
        if (loaded == null) {
            status.value = "无法载入皮肤"
        } else {
            // A skin from the launch keeps its name and slim flag. The fallback gets a fixed name
            // and is never slim, even if the launch asked for slim.
            history.setLoadedBitmap(bitmap, resetPng, resetName, resetIsSlim, bitmapVersion, skinName, isSlim, dirty, status, loaded, if (fromLaunch != null) launch.skinName else "新皮肤", fromLaunch != null && launch.isSlim)
            if (fromLaunch == null) status.value = "无法载入该皮肤，已打开默认皮肤"
            // When the launch load succeeded from a restored draft, dirty is set so later edits
            // keep being autosaved and the status says a draft came back.
            if (restoredDraft && fromLaunch != null) {
                dirty.value = true
                status.value = "已恢复上次的草稿"
            }
        }
        // Cleared even on failure. bitmap then stays null, and the loading state below keeps
        // showing the failure status.
        loading.value = false
    }
    // Autosaves every change as the draft until it is exported.
    LaunchedEffect(bitmapVersion.intValue) {
        val current = bitmap.value
        if (dirty.value && current != null) {
            // The PNG is encoded on the effect's own context and only the file write moves to IO.
            // A newer bitmapVersion cancels this effect and starts it again with the newer bitmap.
            val bytes = SkinPixelEngine.pngBytes(current)
            withContext(Dispatchers.IO) { WriteDraftPngAction(context, bytes)() }
        }
    }

    BoxWithConstraints(Modifier.fillMaxSize()) {
        val readyBitmap = bitmap.value
        // Either condition keeps the editor hidden, so a bitmap set by a later reload is not shown
        // until loading is cleared.
        if (readyBitmap == null || loading.value) {
            EditorLoadingState(status.value)
        } else {
            // Preview forces the 3D view, the base layer with the outer layer visible, and an
            // interactive front view, and disables undo and redo, whatever the saved settings are.
            val preview = previewMode.value
            val editorPane: @Composable ColumnScope.() -> Unit = {
                EditorTopBar(
                    skinName = skinName.value,
                    previewMode = preview,
                    canUndo = !preview && history.canUndo,
                    canRedo = !preview && history.canRedo,
                    onClose = onClose,
                    onUndo = remember(history) { SkinEditorUndoAction(history, bitmap, bitmapVersion, dirty, status) },
                    onRedo = remember(history) { SkinEditorRedoAction(history, bitmap, bitmapVersion, dirty, status) },
                    onOptions = { optionsOpen.value = true },
                )
                EditorLayerBar(
                    activeLayer = activeLayer.value,
                    previewMode = preview,
                    onLayer = {
                        activeLayer.value = it
                        previewMode.value = false
                    },
                    onPreview = {
                        previewMode.value = true
                        optionsOpen.value = false
                        status.value = "正在预览完整皮肤"
                    },
                    onExport = remember(exportPng) { SkinEditorRequestExportAction(exportPng, bitmap, pendingExport, skinName) },
                )
                EditorCanvasArea(
                    bitmap = readyBitmap,
                    bitmapVersion = bitmapVersion.intValue,
                    isSlim = isSlim.value,
                    viewMode = if (preview) SkinEditorViewMode.ThreeDimensional else viewMode.value,
                    activeLayer = if (preview) SkinEditorLayer.Base else activeLayer.value,
                    showBase = true,
                    showOuter = preview || activeLayer.value == SkinEditorLayer.Outer,
                    bodyPart = bodyPart.value,
                    action = action.value,
                    autoRotate = autoRotate.value,
                    frontView = preview,
                    interactive = preview,
                    showGrid = showGrid.value,
                    showUvGuides = showUvGuides.value,
                    zoom = zoom.value,
                    frontCommand = frontCommand.intValue,
                    onZoom = { zoom.value = it },
                    onFront = { frontCommand.intValue++ },
                    onDrawingStart = { if (!previewMode.value) checkpoint(history, tool, bitmap) },
                    onPixel = { x, y ->
                        if (!previewMode.value) {
                            // previewMode is read when the touch arrives, not the preview value
                            // captured at composition, because the views may still hold an older
                            // callback.
                            editPixel(bitmap, tool, selectedColor, opacity, brushSize, mirrorDraw, activeLayer, isSlim, status, bitmapVersion, dirty, x, y)
                        }
                    },
                    modifier = Modifier.weight(1f),
                )
            }
            // Both docks receive the same modifier, so the layout below decides their size.
            val dock: @Composable (Modifier) -> Unit = { modifier ->
                if (preview) {
                    PreviewActionDock(action.value, { action.value = it }, autoRotate.value, { autoRotate.value = it }, modifier)
                } else {
                    EditorToolDock(
                        tool = tool.value,
                        onTool = { tool.value = it },
                        selectedColor = selectedColor.value,
                        brushSize = brushSize.intValue,
                        mirrorDraw = mirrorDraw.value,
                        status = status.value,
                        onColorStudio = { colorStudioOpen.value = true },
                        onBrushSize = { brushSize.intValue = it },
                        onMirrorDraw = { mirrorDraw.value = !mirrorDraw.value },
                        modifier = modifier,
                    )
                }
            }
            // Wide screens put the dock beside the editor, others below it.
            if (maxWidth > maxHeight) {
                // In landscape the editor pane takes the remaining width by weight and the dock
                // gets a fixed width. In portrait the canvas's weight(1f) inside editorPane fills
                // the height left over by the dock.
                Row(Modifier.fillMaxSize()) {
                    Column(Modifier.weight(1.42f).fillMaxHeight(), content = editorPane)
                    dock(Modifier.width(280.dp).fillMaxHeight())
                }
            } else {
                Column(Modifier.fillMaxSize()) {
                    editorPane()
                    dock(Modifier.fillMaxWidth())
                }
            }
        }
    }

    if (optionsOpen.value) {
        AlertDialog(
            onDismissRequest = { optionsOpen.value = false },
            title = { Text("选项") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(skinName.value, { skinName.value = it }, label = { Text("皮肤名称") }, singleLine = true)
                    SwitchRow("纤细手臂", isSlim)
                    ChoiceRow(SkinEditorViewMode.entries, viewMode.value, { it.label }) { viewMode.value = it }
                    ChoiceRow(SkinEditorBodyPart.entries, bodyPart.value, { it.label }) { bodyPart.value = it }
                    SwitchRow("像素网格", showGrid)
                    SwitchRow("UV 参考线", showUvGuides)
                    OutlinedButton(onClick = { playerDialogOpen.value = true }) { Text("载入玩家皮肤") }
                    OutlinedButton(onClick = { importPng.launch("image/png") }) { Text("导入 PNG") }
                    // A failed decode yields null and the click does nothing. On success the
                    // current bitmap is checkpointed first, so the reset itself can be undone.
                    OutlinedButton(enabled = resetPng.value != null, onClick = {
                        resetPng.value?.let(SkinPixelEngine::decodeAndNormalize)?.let { restored ->
                            bitmap.value?.let(history::checkpoint)
                            bitmap.value = restored
                            // Null reset values keep the current name and slim flag rather than
                            // blanking them.
                            skinName.value = resetName.value ?: skinName.value
                            isSlim.value = resetIsSlim.value ?: isSlim.value
                            // The version bump redraws the canvas and, because dirty is set,
                            // autosaves the reset skin as the draft.
                            bitmapVersion.intValue++
                            dirty.value = true
                            status.value = "已恢复为载入时的皮肤"
                            optionsOpen.value = false
                        }
                    }) { Text("恢复载入时的皮肤") }
                    OutlinedButton(onClick = {
                        scope.launch {
                            // If the default skin cannot be loaded, the coroutine returns and the
                            // options dialog stays open with nothing changed.
                            val fresh = withContext(Dispatchers.IO) { loadDefaultSkin(context) } ?: return@launch
                            history.setLoadedBitmap(bitmap, resetPng, resetName, resetIsSlim, bitmapVersion, skinName, isSlim, dirty, status, SkinPixelEngine.normalize(fresh), "新皮肤", false)
                            optionsOpen.value = false
                        }
                    }) { Text("新建默认皮肤") }
                    OutlinedButton(onClick = { packOpen.value = true }) { Text("制作皮肤包") }
                }
            },
            confirmButton = { TextButton(onClick = { optionsOpen.value = false }) { Text("完成") } },
        )
    }
    if (playerDialogOpen.value) {
        AlertDialog(
            onDismissRequest = { playerDialogOpen.value = false },
            title = { Text("载入玩家皮肤") },
            text = {
                Column {
                    OutlinedTextField(playerIdentifier.value, { playerIdentifier.value = it }, label = { Text("玩家名称或 UUID") }, singleLine = true)
                    // The shared status text is shown here, so progress and errors from the player
                    // load appear inside this dialog.
                    Text(status.value)
                }
            },
            confirmButton = {
                SkinEditorLoadButton(
                    scope, history, skinName, isSlim, playerIdentifier, playerLoading, status, bitmap, resetPng,
                    resetName, resetIsSlim, bitmapVersion, dirty, playerDialogOpen, optionsOpen,
                )
            },
            dismissButton = { TextButton(onClick = { playerDialogOpen.value = false }) { Text("取消") } },
        )
    }
    // The chosen colour is split in two: its RGB is stored as an opaque colour and its alpha goes
    // to opacity. For example, a pick with alpha 0.5 becomes a fully opaque selectedColor with
    // opacity 0.5.
    if (colorStudioOpen.value) {
        EditorColorStudio(
            color = selectedColor.value,
            opacity = opacity.value,
            onApply = {
                selectedColor.value = Color(it.red, it.green, it.blue)
                opacity.value = it.alpha
                colorStudioOpen.value = false
            },
            onDismiss = { colorStudioOpen.value = false },
        )
    }
    if (packOpen.value) {
        // Export runs in the screen's scope, so it is not cancelled when this dialog closes.
        SkinPackBuilderDialog(
            packEntries, packName, packAuthor, packDescription, packGenerating.value, status.value,
            onImport = { importPackPngs.launch("image/png") },
            onExport = { scope.launch { onExportPack.invoke() } },
            onDismiss = { packOpen.value = false },
        )
    }
    // Leaving calls onBack directly rather than onClose, so confirming does not ask again.
    if (closeConfirmOpen.value) {
        AlertDialog(
            onDismissRequest = { closeConfirmOpen.value = false },
            title = { Text("离开编辑器？") },
            text = { Text("未导出的修改已保存为草稿，下次打开编辑器可以继续。") },
            confirmButton = {
                TextButton(onClick = {
                    closeConfirmOpen.value = false
                    onBack()
                }) { Text("离开") }
            },
            dismissButton = { TextButton(onClick = { closeConfirmOpen.value = false }) { Text("继续编辑") } },
        )
    }
}

/** A labelled switch bound to [state]. */
@Composable
private fun SwitchRow(label: String, state: MutableState<Boolean>) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = state.value, onCheckedChange = { state.value = it })
    }
}

/** One chip per choice, the [selected] one marked. */
@Composable
private fun <T> ChoiceRow(choices: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    // The row scrolls sideways when the chips overflow. A chip counts as selected when its choice
    // equals selected under ==.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        choices.forEach { choice ->
            FilterChip(selected = choice == selected, onClick = { onSelect(choice) }, label = { Text(label(choice)) })
        }
    }
}
