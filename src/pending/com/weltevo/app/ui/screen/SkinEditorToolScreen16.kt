/*
 * Builds the skin editor's body inside a BoxWithConstraints. While no bitmap is ready or the
 * loading flag is set, it shows only the loading state with the current status text; otherwise it
 * lays out a top bar, a layer bar, the canvas and a dock. When the box is wider than it is tall,
 * the dock sits as a 280dp column to the right of the editor; otherwise it is a full-width strip
 * below the canvas. All editor state lives in the MutableState and MutableIntState objects handed
 * to the constructor: this class reads them to feed the child composables and wires their
 * callbacks back through remembered lambdas, several of which call dismissAction, undoAction,
 * redoAction, exportAction, checkpoint and editPixel. Preview mode, held in previewModeDelegate,
 * switches the canvas to a 3D base-layer view, turns off undo and redo, ignores drawing input and
 * swaps the tool dock for a preview action dock.
 */
package com.weltevo.app.ui.screen

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

/** 皮肤编辑页 BoxWithConstraints 的内容：宽屏时编辑区与工具栏左右排列，否则上下排列；加载中时显示加载状态。 */
private class SkinEditorToolScreen16(
    private val readyBitmap: Bitmap?,
    private val loadingDelegate: MutableState<Boolean>,
    private val statusDelegate: MutableState<String>,
    private val history: SkinUndoHistory,
    private val onBack: () -> Unit,
    private val exportPng: ManagedActivityResultLauncher<String, Uri?>,
    private val skinNameDelegate: MutableState<String>,
    private val isSlimDelegate: MutableState<Boolean>,
    private val previewModeDelegate: MutableState<Boolean>,
    private val dirtyDelegate: MutableState<Boolean>,
    private val closeConfirmOpenDelegate: MutableState<Boolean>,
    private val bitmapDelegate: MutableState<Bitmap?>,
    private val bitmapVersionDelegate: MutableIntState,
    private val optionsOpenDelegate: MutableState<Boolean>,
    private val activeLayerDelegate: MutableState<SkinEditorLayer>,
    private val pendingExportDelegate: MutableState<ByteArray?>,
    private val viewModeDelegate: MutableState<SkinEditorViewMode>,
    private val bodyPartDelegate: MutableState<SkinEditorBodyPart>,
    private val actionDelegate: MutableState<SkinViewerAction>,
    private val autoRotateDelegate: MutableState<Boolean>,
    private val showGridDelegate: MutableState<Boolean>,
    private val showUvGuidesDelegate: MutableState<Boolean>,
    private val zoomDelegate: MutableState<Float>,
    private val frontCommandDelegate: MutableIntState,
    private val toolDelegate: MutableState<SkinEditorTool>,
    private val selectedColorDelegate: MutableState<Color>,
    private val opacityDelegate: MutableState<Float>,
    private val brushSizeDelegate: MutableIntState,
    private val mirrorDrawDelegate: MutableState<Boolean>,
    private val colorStudioOpenDelegate: MutableState<Boolean>
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    // Runs as the content lambda of the BoxWithConstraints, whose scope supplies the measured
    // maxWidth and maxHeight. The changed argument tells whether the caller already knows if scope
    // differs from the last composition. The body then either emits the whole layout again or
    // skips it and keeps the previous output.
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        ComposerKt.sourceInformation(composer, "C:SkinEditorToolScreen.kt#wjzs7b")
        var changedFlags = changed
        // When the caller passed no information about scope, scope is compared with the value
        // stored from the previous composition, and the result is folded into changedFlags. That
        // way the skip test below rests on a real comparison rather than on missing data.
        if ((changed and 6) == 0) {
            changedFlags = changedFlags or (if (composer.changed(scope)) 4 else 2)
        }
        // The content is emitted again unless the flags say scope is unchanged and the composer
        // currently allows skipping. In the skip case, control goes to the final else branch,
        // which keeps what was emitted last time.
        if ((changedFlags and 19) != 18 || !composer.skipping) {
            // Tracing is bracketed: this start is matched by traceEventEnd after the layout is
            // emitted, and both use the same isTraceInProgress guard so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -2058098062,
                    changedFlags,
                    -1,
                    "com.weltevo.app.ui.screen.SkinEditorToolScreen.<anonymous> (SkinEditorToolScreen.kt:420)"
                )
            }
            // The comparison is strictly greater, so a square box counts as narrow. Example: 900dp
            // by 600dp picks the side-by-side Row, while 600dp by 600dp or 400dp by 800dp picks
            // the stacked Column.
            val isWide = scope.maxWidth > scope.maxHeight
            // readyBitmap is fixed for this instance. The canvas draws this local, not
            // bitmapDelegate.value, so replacing the bitmap in state alone does not change what is
            // passed to EditorCanvasArea here.
            val bitmap = readyBitmap
            // Reading loadingDelegate.value subscribes this content to the flag. If loading is
            // switched on later, the next recomposition replaces the whole editor with the loading
            // state, and switching it off brings the editor back.
            if (bitmap != null && !loadingDelegate.value) {
                if (isWide) {
                    // Each layout branch opens a replace group with its own key. Switching between
                    // wide and narrow therefore discards the other branch's nodes and remembered
                    // lambdas instead of reusing them, and they are rebuilt from scratch when the
                    // layout switches back.
                    composer.startReplaceGroup(1923021644)
                    ComposerKt.sourceInformation(composer, "424@18263L3394")
                    // Row(Modifier.fillMaxSize())
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        693286680,
                        "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo"
                    )
                    // Row children are placed from the start edge and aligned to the top, so the
                    // editor column comes first and the dock sits to its right.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer, 0)
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -1323940314,
                        "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh"
                    )
                    val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val rowLocals = composer.currentCompositionLocalMap
                    // Composed modifiers are resolved against the current composition locals
                    // before the node receives them, so fillMaxSize here is the concrete modifier
                    // set on the Row node.
                    val rowModifier = ComposedModifierKt.materializeModifier(composer, Modifier.fillMaxSize())
                    val rowConstructor = ComposeUiNode.Constructor
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -692256719,
                        "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
                    )
                    // A layout node can only be emitted through an Applier; if this check fails,
                    // invalidApplier throws before any node is created.
                    if (composer.applier !is Applier<*>) {
                        ComposablesKt.invalidApplier()
                    }
                    // On the first composition a new layout node is created. On later passes the
                    // node already recorded at this position is reused, and only its changed
                    // properties are written.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(rowConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Updater.set writes a property when the node is new or when the value differs
                    // from the one stored last time. Unchanged measure policy, locals, key hash
                    // and modifier therefore cause no node update on recomposition.
                    val rowUpdater = Updater<ComposeUiNode>(composer)
                    rowUpdater.set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                    rowUpdater.set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    rowUpdater.set(rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    rowUpdater.set(rowModifier, ComposeUiNode.SetModifier)
                    ComposerKt.sourceInformationMarkerStart(composer, -407840262, "C101@5126L9:Row.kt#2w3rfo")
                    // RowScopeInstance supplies the weight modifier used for the editor column
                    // just below. Weight is only meaningful to the Row measure policy set on this
                    // node.
                    val rowScope: RowScope = RowScopeInstance
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        113372125,
                        "C425@18324L2382:SkinEditorToolScreen.kt#wjzs7b"
                    )
                    // Column(Modifier.weight(1.42f).fillMaxHeight())
                    val editorModifier = with(rowScope) { Modifier.weight(1.42f) }.fillMaxHeight()
                    // The editor column is the Row's only weighted child, so it takes all the
                    // width left after the 280dp dock is measured. With fill on by default, the
                    // 1.42f factor has no effect on its own. Example: a 1000dp wide box gives the
                    // column 720dp.
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -483455358,
                        "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo"
                    )
                    // Column children stack from the top and align to the start edge: top bar,
                    // layer bar, then the canvas filling whatever height is left.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -1323940314,
                        "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh"
                    )
                    val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val columnLocals = composer.currentCompositionLocalMap
                    // The weighted modifier is materialized with fillMaxHeight, so the editor
                    // column spans the Row's full height while its width comes from the weight.
                    val columnModifier = ComposedModifierKt.materializeModifier(composer, editorModifier)
                    val columnConstructor = ComposeUiNode.Constructor
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -692256719,
                        "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
                    )
                    if (composer.applier !is Applier<*>) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(columnConstructor)
                    } else {
                        composer.useNode()
                    }
                    val columnUpdater = Updater<ComposeUiNode>(composer)
                    columnUpdater.set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    columnUpdater.set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    columnUpdater.set(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    columnUpdater.set(columnModifier, ComposeUiNode.SetModifier)
                    ComposerKt.sourceInformationMarkerStart(composer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
                    val columnScope: ColumnScope = ColumnScopeInstance
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -122374675,
                        "C431@18705L14,432@18758L6,433@18803L6,434@18851L22,426@18408L491,439@19088L41,440@19171L64,441@19274L15,436@18924L391,460@20359L13,461@20412L21,462@20479L34,463@20553L45,443@19340L1344:SkinEditorToolScreen.kt#wjzs7b"
                    )
                    // Reading these values subscribes this content to them, and any change
                    // recomposes and passes the new values to the top bar.
                    val skinName = skinNameDelegate.value
                    val previewMode = previewModeDelegate.value
                    // Undo and redo are offered only while editing. In preview both are false,
                    // whatever history reports, because the preview check comes first and
                    // short-circuits the history lookup.
                    val canUndo = !previewModeDelegate.value && history.canUndo
                    val canRedo = !previewModeDelegate.value && history.canRedo
                    // Each remember block below follows the same shape. The cached value is read
                    // from this group's slot, and a new lambda is built and stored only when the
                    // slot is still empty or one of the listed keys changed since the last pass.
                    composer.startReplaceGroup(273154336)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    // The close handler is keyed on onBack, so a new onBack rebuilds it.
                    // dirtyDelegate and closeConfirmOpenDelegate are not keys, so the handler
                    // keeps the state objects it captured when it was built.
                    val onBackChanged = composer.changed(onBack)
                    var it = composer.rememberedValue()
                    if (onBackChanged || it === Composer.Companion.Empty) {
                        it = dismissAction(
                            onBack,
                            dirtyDelegate,
                            closeConfirmOpenDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    // The slot holds an untyped value, so it is cast back to the handler type. The
                    // cast holds because only this group stores a value in this slot.
                    val onClose = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273156024)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    // The undo handler is keyed on the history instance by identity. Replacing the
                    // SkinUndoHistory object rebuilds it, while changes inside the same object do
                    // not.
                    val undoHistoryChanged = composer.changedInstance(history)
                    it = composer.rememberedValue()
                    if (undoHistoryChanged || it === Composer.Companion.Empty) {
                        it = undoAction(
                            history,
                            bitmapDelegate,
                            bitmapVersionDelegate,
                            dirtyDelegate,
                            statusDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    val onUndo = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273157464)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    // Redo uses the same key and the same captured state as undo, but it is built
                    // through redoAction.
                    val redoHistoryChanged = composer.changedInstance(history)
                    it = composer.rememberedValue()
                    if (redoHistoryChanged || it === Composer.Companion.Empty) {
                        it = redoAction(
                            history,
                            bitmapDelegate,
                            bitmapVersionDelegate,
                            dirtyDelegate,
                            statusDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    val onRedo = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273159016)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    // With no keys, this lambda is built on the first composition of this group
                    // and reused afterwards. Its only effect is setting the options-open flag,
                    // which is read elsewhere.
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        it = { optionsOpenDelegate.value = true }
                        composer.updateRememberedValue(it)
                    }
                    val onOptions = it as Function0<Unit>
                    composer.endReplaceGroup()
                    // The top bar gets plain values plus the remembered handlers. Because the
                    // handlers come from remembered slots, their identities stay the same between
                    // passes unless a key changed, which lets the top bar compare them cheaply.
                    EditorTopBar(
                        skinName,
                        previewMode,
                        canUndo,
                        canRedo,
                        onClose,
                        onUndo,
                        onRedo,
                        onOptions,
                        composer,
                        12582912
                    )
                    val active = activeLayerDelegate.value
                    // The layer bar's second argument is the preview flag itself, read from
                    // previewModeDelegate, so the bar can tell whether preview is on.
                    val enabled = previewModeDelegate.value
                    composer.startReplaceGroup(273166619)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    // Picking a layer also leaves preview mode, so every layer choice from the bar
                    // returns to editing with that layer active.
                    if (it === Composer.Companion.Empty) {
                        it =
                            { layer: SkinEditorLayer ->
                                activeLayerDelegate.value = layer
                                previewModeDelegate.value = false
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onLayer = it as Function1<SkinEditorLayer, Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273169298)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        // Entering preview also closes the options panel and replaces the status
                        // text. Leaving preview through onLayer does not restore the earlier
                        // status, so the preview message stays until something else writes the
                        // status.
                        it =
                            {
                                previewModeDelegate.value = true
                                optionsOpenDelegate.value = false
                                statusDelegate.value = "正在预览完整皮肤"
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onPreviewShow = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273172545)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    // The export handler is rebuilt when the launcher instance changes or
                    // skinNameDelegate no longer equals the stored one. It uses or rather than ||
                    // so both comparisons run on every pass; each changed call reads a slot, and
                    // skipping one would misalign the slots read after it.
                    val exportChanged =
                        composer.changedInstance(exportPng) or composer.changed(skinNameDelegate)
                    it = composer.rememberedValue()
                    if (exportChanged || it === Composer.Companion.Empty) {
                        it = exportAction(
                            exportPng,
                            bitmapDelegate,
                            pendingExportDelegate,
                            skinNameDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    val onExport = it as Function0<Unit>
                    composer.endReplaceGroup()
                    EditorLayerBar(
                        active,
                        enabled,
                        onLayer,
                        onPreviewShow,
                        onExport,
                        composer,
                        3456
                    )
                    // Reading bitmapVersion subscribes this content to that counter. A bump
                    // recomposes and hands the canvas a new number even when the bitmap reference
                    // passed alongside it is the same object.
                    val bitmapVersion = bitmapVersionDelegate.intValue
                    val isSlim = isSlimDelegate.value
                    // Preview forces the 3D view but leaves the stored view mode untouched, so
                    // leaving preview shows whichever mode was selected before.
                    val viewMode =
                        if (previewModeDelegate.value) {
                            SkinEditorViewMode.ThreeDimensional
                        } else {
                            viewModeDelegate.value
                        }
                    // In preview the canvas targets the base layer; otherwise it follows the
                    // active layer.
                    val canvasLayer =
                        if (previewModeDelegate.value) {
                            SkinEditorLayer.Base
                        } else {
                            activeLayerDelegate.value
                        }
                    // The outer layer is shown in preview or while the outer layer is being
                    // edited. Example: with preview off and Base active the result is false; with
                    // preview off and Outer active it is true; with preview on it is true either
                    // way.
                    val outerLayerVisible =
                        previewModeDelegate.value ||
                                activeLayerDelegate.value ==
                                SkinEditorLayer.Outer
                    val bodyPart = bodyPartDelegate.value
                    val action = actionDelegate.value
                    val autoRotate = autoRotateDelegate.value
                    // frontView and interactive both equal the preview flag, so they are true
                    // together in preview and false together while editing.
                    val frontView = previewModeDelegate.value
                    val interactive = previewModeDelegate.value
                    // The grid and UV guide toggles are forwarded unchanged in both modes; nothing
                    // here forces them on or off for preview.
                    val showGrid = showGridDelegate.value
                    val showUvGuides = showUvGuidesDelegate.value
                    val zoom = zoomDelegate.value
                    val frontCommand = frontCommandDelegate.intValue
                    composer.startReplaceGroup(273207263)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        // Zoom writes straight back to state. The canvas then receives the new
                        // value through the zoom read above on the next recomposition.
                        it = { value: Float -> zoomDelegate.value = value }
                        composer.updateRememberedValue(it)
                    }
                    val onZoom = it as Function1<Float, Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273208967)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        // The front command is a counter, not a flag: each press gives
                        // frontCommand a new value, so repeated presses stay distinguishable even
                        // though nothing resets it. After Int.MAX_VALUE it wraps to Int.MIN_VALUE,
                        // which is still a new value.
                        it = {
                            frontCommandDelegate.intValue = frontCommandDelegate.intValue + 1
                        }
                        composer.updateRememberedValue(it)
                    }
                    val onFront = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273211124)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    // The drawing-start handler is keyed on the history instance. The preview
                    // check inside runs when the lambda is called, not when it is built, so it
                    // always sees the current preview flag.
                    val checkpointHistoryChanged = composer.changedInstance(history)
                    it = composer.rememberedValue()
                    if (checkpointHistoryChanged || it === Composer.Companion.Empty) {
                        it =
                            {
                                if (!previewModeDelegate.value) {
                                    checkpoint(
                                        history,
                                        toolDelegate,
                                        bitmapDelegate
                                    )
                                }
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onDrawingStart = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(273213503)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    // The pixel handler is keyed only on the isSlimDelegate object. The other
                    // delegates it uses, including previewModeDelegate, are captured from the pass
                    // that built the lambda.
                    val isSlimChanged = composer.changed(isSlimDelegate)
                    it = composer.rememberedValue()
                    if (isSlimChanged || it === Composer.Companion.Empty) {
                        it =
                            { x: Int, y: Int ->
                                if (!previewModeDelegate.value) {
                                    // Each pixel the canvas reports is passed to editPixel with
                                    // its x and y and every drawing setting. editPixel is also
                                    // given the status, version and dirty delegates, so it can
                                    // write to them.
                                    editPixel(
                                        bitmapDelegate,
                                        toolDelegate,
                                        selectedColorDelegate,
                                        opacityDelegate,
                                        brushSizeDelegate,
                                        mirrorDrawDelegate,
                                        activeLayerDelegate,
                                        isSlimDelegate,
                                        statusDelegate,
                                        bitmapVersionDelegate,
                                        dirtyDelegate,
                                        x,
                                        y
                                    )
                                }
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onPixel = it as Function2<Int, Int, Unit>
                    composer.endReplaceGroup()
                    // Weight 1f makes the canvas take the column height left after the top bar and
                    // layer bar. Example: in a 700dp column, if the bars take 56dp and 48dp, the
                    // canvas gets 596dp.
                    val modifier = with(columnScope) { Modifier.weight(1f) }
                    // The first argument is readyBitmap, the instance-level bitmap checked for
                    // null above, so it is never null when it reaches the canvas.
                    EditorCanvasArea(
                        bitmap,
                        bitmapVersion,
                        isSlim,
                        viewMode,
                        canvasLayer,
                        true,
                        outerLayerVisible,
                        bodyPart,
                        action,
                        autoRotate,
                        frontView,
                        interactive,
                        showGrid,
                        showUvGuides,
                        zoom,
                        frontCommand,
                        onZoom,
                        onFront,
                        onDrawingStart,
                        onPixel,
                        modifier,
                        composer,
                        196608,
                        14155776,
                        0,
                        0
                    )
                    // These calls close, in reverse order, the markers and the node opened for the
                    // editor column. The dock emitted next therefore becomes the Row's second
                    // child, beside the column rather than inside it. The order must mirror the
                    // starts exactly, or the composer's group structure no longer matches.
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    composer.endNode()
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    // The dock depends only on preview mode: the preview dock exposes the viewer
                    // action and auto-rotation, and the tool dock exposes drawing settings.
                    // Separate replace groups keep each dock's remembered lambdas apart, so
                    // toggling preview rebuilds them.
                    if (previewModeDelegate.value) {
                        composer.startReplaceGroup(835015599)
                        ComposerKt.sourceInformation(composer, "469@20839L15,471@20944L19,467@20744L316")
                        val dockAction = actionDelegate.value
                        composer.startReplaceGroup(835018338)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            // Both preview dock callbacks write straight to state and take no
                            // keys, so they are built once each time this branch is entered and
                            // reused while preview stays on.
                            it =
                                { value: SkinViewerAction -> actionDelegate.value = value }
                            composer.updateRememberedValue(it)
                        }
                        val onAction = it as Function1<SkinViewerAction, Unit>
                        composer.endReplaceGroup()
                        val dockAutoRotate = autoRotateDelegate.value
                        composer.startReplaceGroup(835021702)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { value: Boolean -> autoRotateDelegate.value = value }
                            composer.updateRememberedValue(it)
                        }
                        val onAutoRotate = it as Function1<Boolean, Unit>
                        composer.endReplaceGroup()
                        // In the wide layout each dock is 280dp wide and as tall as the Row, which
                        // is the fixed width the editor column's weight leaves room for.
                        PreviewActionDock(
                            dockAction,
                            onAction,
                            dockAutoRotate,
                            onAutoRotate,
                            Modifier.width(280.dp).fillMaxHeight(),
                            composer,
                            27696,
                            0
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(835026160)
                        ComposerKt.sourceInformation(
                            composer,
                            "475@21152L13,480@21393L26,481@21459L18,482@21514L28,473@21066L573"
                        )
                        val tool = toolDelegate.value
                        composer.startReplaceGroup(835028352)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { value: SkinEditorTool -> toolDelegate.value = value }
                            composer.updateRememberedValue(it)
                        }
                        val onTool = it as Function1<SkinEditorTool, Unit>
                        composer.endReplaceGroup()
                        val selectedColor = selectedColorDelegate.value
                        val brushSize = brushSizeDelegate.intValue
                        val mirrorDraw = mirrorDrawDelegate.value
                        // The status text is passed only to the tool dock. The preview branch does
                        // not pass it anywhere, so the preview message written on entering preview
                        // is not given to PreviewActionDock.
                        val status = statusDelegate.value
                        composer.startReplaceGroup(835036077)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { colorStudioOpenDelegate.value = true }
                            composer.updateRememberedValue(it)
                        }
                        val onColorStudio = it as Function0<Unit>
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(835038181)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { value: Int -> brushSizeDelegate.intValue = value }
                            composer.updateRememberedValue(it)
                        }
                        val onBrushSize = it as Function1<Int, Unit>
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(835039951)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                {
                                    mirrorDrawDelegate.value = !mirrorDrawDelegate.value
                                }
                            composer.updateRememberedValue(it)
                        }
                        val onMirrorDraw = it as Function0<Unit>
                        composer.endReplaceGroup()
                        EditorToolDock(
                            tool,
                            onTool,
                            selectedColor,
                            brushSize,
                            mirrorDraw,
                            status,
                            onColorStudio,
                            onBrushSize,
                            onMirrorDraw,
                            Modifier.width(280.dp).fillMaxHeight(),
                            composer,
                            920125488,
                            0
                        )
                        composer.endReplaceGroup()
                    }
                    // Closes the Row content markers, the Row node and its layout markers, then
                    // the wide-layout replace group, all in reverse order of their starts.
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    composer.endNode()
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    composer.endReplaceGroup()
                } else {
                    // In the narrow layout a single full-size Column holds all four parts, and the
                    // dock goes at the bottom instead of beside the canvas.
                    composer.startReplaceGroup(1926417229)
                    ComposerKt.sourceInformation(composer, "487@21695L3105")
                    // Column(Modifier.fillMaxSize())
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -483455358,
                        "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo"
                    )
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -1323940314,
                        "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh"
                    )
                    val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnModifier = ComposedModifierKt.materializeModifier(composer, Modifier.fillMaxSize())
                    val columnConstructor = ComposeUiNode.Constructor
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        -692256719,
                        "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
                    )
                    if (composer.applier !is Applier<*>) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(columnConstructor)
                    } else {
                        composer.useNode()
                    }
                    val columnUpdater = Updater<ComposeUiNode>(composer)
                    columnUpdater.set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    columnUpdater.set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    columnUpdater.set(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    columnUpdater.set(columnModifier, ComposeUiNode.SetModifier)
                    ComposerKt.sourceInformationMarkerStart(composer, -384784025, "C88@4444L9:Column.kt#2w3rfo")
                    val columnScope: ColumnScope = ColumnScopeInstance
                    ComposerKt.sourceInformationMarkerStart(
                        composer,
                        116770593,
                        "C493@22036L14,494@22085L6,495@22126L6,496@22170L22,488@21759L455,501@22387L41,502@22466L64,503@22565L15,498@22235L367,522@23574L13,523@23623L21,524@23686L34,525@23756L45,505@22623L1256:SkinEditorToolScreen.kt#wjzs7b"
                    )
                    // From here to the canvas the wiring matches the wide branch. These remember
                    // groups sit under a different parent group, so no lambda is shared between
                    // the two layouts.
                    val skinName = skinNameDelegate.value
                    val previewMode = previewModeDelegate.value
                    val canUndo = !previewModeDelegate.value && history.canUndo
                    val canRedo = !previewModeDelegate.value && history.canRedo
                    composer.startReplaceGroup(835056641)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    val onBackChanged = composer.changed(onBack)
                    var it = composer.rememberedValue()
                    if (onBackChanged || it === Composer.Companion.Empty) {
                        it = dismissAction(
                            onBack,
                            dirtyDelegate,
                            closeConfirmOpenDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    val onClose = it as Function0<Unit>
                    composer.endReplaceGroup()
                    // This undo handler is a separate lambda from the wide branch's. Turning the
                    // device so that the layout changes builds a new one through undoAction.
                    composer.startReplaceGroup(835058201)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    val undoHistoryChanged = composer.changedInstance(history)
                    it = composer.rememberedValue()
                    if (undoHistoryChanged || it === Composer.Companion.Empty) {
                        it = undoAction(
                            history,
                            bitmapDelegate,
                            bitmapVersionDelegate,
                            dirtyDelegate,
                            statusDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    val onUndo = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(835059513)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    val redoHistoryChanged = composer.changedInstance(history)
                    it = composer.rememberedValue()
                    if (redoHistoryChanged || it === Composer.Companion.Empty) {
                        it = redoAction(
                            history,
                            bitmapDelegate,
                            bitmapVersionDelegate,
                            dirtyDelegate,
                            statusDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    val onRedo = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(835060937)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        it = { optionsOpenDelegate.value = true }
                        composer.updateRememberedValue(it)
                    }
                    val onOptions = it as Function0<Unit>
                    composer.endReplaceGroup()
                    EditorTopBar(
                        skinName,
                        previewMode,
                        canUndo,
                        canRedo,
                        onClose,
                        onUndo,
                        onRedo,
                        onOptions,
                        composer,
                        12582912
                    )
                    val active = activeLayerDelegate.value
                    val enabled = previewModeDelegate.value
                    composer.startReplaceGroup(835067900)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        it =
                            { layer: SkinEditorLayer ->
                                activeLayerDelegate.value = layer
                                previewModeDelegate.value = false
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onLayer = it as Function1<SkinEditorLayer, Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(835070451)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        it =
                            {
                                previewModeDelegate.value = true
                                optionsOpenDelegate.value = false
                                statusDelegate.value = "正在预览完整皮肤"
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onPreviewShow = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(835073570)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    val exportChanged =
                        composer.changedInstance(exportPng) or composer.changed(skinNameDelegate)
                    it = composer.rememberedValue()
                    if (exportChanged || it === Composer.Companion.Empty) {
                        it = exportAction(
                            exportPng,
                            bitmapDelegate,
                            pendingExportDelegate,
                            skinNameDelegate
                        )
                        composer.updateRememberedValue(it)
                    }
                    val onExport = it as Function0<Unit>
                    composer.endReplaceGroup()
                    EditorLayerBar(
                        active,
                        enabled,
                        onLayer,
                        onPreviewShow,
                        onExport,
                        composer,
                        3456
                    )
                    val bitmapVersion = bitmapVersionDelegate.intValue
                    val isSlim = isSlimDelegate.value
                    val viewMode =
                        if (previewModeDelegate.value) {
                            SkinEditorViewMode.ThreeDimensional
                        } else {
                            viewModeDelegate.value
                        }
                    val canvasLayer =
                        if (previewModeDelegate.value) {
                            SkinEditorLayer.Base
                        } else {
                            activeLayerDelegate.value
                        }
                    val outerLayerVisible =
                        previewModeDelegate.value ||
                                activeLayerDelegate.value ==
                                SkinEditorLayer.Outer
                    val bodyPart = bodyPartDelegate.value
                    val action = actionDelegate.value
                    val autoRotate = autoRotateDelegate.value
                    val frontView = previewModeDelegate.value
                    val interactive = previewModeDelegate.value
                    val showGrid = showGridDelegate.value
                    val showUvGuides = showUvGuidesDelegate.value
                    val zoom = zoomDelegate.value
                    val frontCommand = frontCommandDelegate.intValue
                    composer.startReplaceGroup(835105856)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        it = { value: Float -> zoomDelegate.value = value }
                        composer.updateRememberedValue(it)
                    }
                    val onZoom = it as Function1<Float, Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(835107432)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    it = composer.rememberedValue()
                    if (it === Composer.Companion.Empty) {
                        it = {
                            frontCommandDelegate.intValue = frontCommandDelegate.intValue + 1
                        }
                        composer.updateRememberedValue(it)
                    }
                    val onFront = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(835109461)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    val checkpointHistoryChanged = composer.changedInstance(history)
                    it = composer.rememberedValue()
                    if (checkpointHistoryChanged || it === Composer.Companion.Empty) {
                        it =
                            {
                                if (!previewModeDelegate.value) {
                                    checkpoint(
                                        history,
                                        toolDelegate,
                                        bitmapDelegate
                                    )
                                }
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onDrawingStart = it as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(835111712)
                    ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                    val isSlimChanged = composer.changed(isSlimDelegate)
                    it = composer.rememberedValue()
                    if (isSlimChanged || it === Composer.Companion.Empty) {
                        it =
                            { x: Int, y: Int ->
                                if (!previewModeDelegate.value) {
                                    editPixel(
                                        bitmapDelegate,
                                        toolDelegate,
                                        selectedColorDelegate,
                                        opacityDelegate,
                                        brushSizeDelegate,
                                        mirrorDrawDelegate,
                                        activeLayerDelegate,
                                        isSlimDelegate,
                                        statusDelegate,
                                        bitmapVersionDelegate,
                                        dirtyDelegate,
                                        x,
                                        y
                                    )
                                }
                            }
                        composer.updateRememberedValue(it)
                    }
                    val onPixel = it as Function2<Int, Int, Unit>
                    composer.endReplaceGroup()
                    val modifier = with(columnScope) { Modifier.weight(1f) }
                    // The canvas takes the height left after the top bar, the layer bar and the
                    // dock below it, because weighted children are measured after unweighted ones
                    // whatever order they are emitted in. Example: in an 800dp column, if the
                    // other three take 56dp, 48dp and 200dp, the canvas gets 496dp.
                    EditorCanvasArea(
                        bitmap,
                        bitmapVersion,
                        isSlim,
                        viewMode,
                        canvasLayer,
                        true,
                        outerLayerVisible,
                        bodyPart,
                        action,
                        autoRotate,
                        frontView,
                        interactive,
                        showGrid,
                        showUvGuides,
                        zoom,
                        frontCommand,
                        onZoom,
                        onFront,
                        onDrawingStart,
                        onPixel,
                        modifier,
                        composer,
                        196608,
                        14155776,
                        0,
                        0
                    )
                    // Unlike the wide branch, the column is still open here, so either dock
                    // becomes its fourth child below the canvas.
                    if (previewModeDelegate.value) {
                        composer.startReplaceGroup(835117120)
                        ComposerKt.sourceInformation(composer, "530@24012L15,532@24117L19,528@23917L301")
                        val dockAction = actionDelegate.value
                        composer.startReplaceGroup(835119874)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { value: SkinViewerAction -> actionDelegate.value = value }
                            composer.updateRememberedValue(it)
                        }
                        val onAction = it as Function1<SkinViewerAction, Unit>
                        composer.endReplaceGroup()
                        val dockAutoRotate = autoRotateDelegate.value
                        composer.startReplaceGroup(835123238)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { value: Boolean -> autoRotateDelegate.value = value }
                            composer.updateRememberedValue(it)
                        }
                        val onAutoRotate = it as Function1<Boolean, Unit>
                        composer.endReplaceGroup()
                        // In the narrow layout the dock spans the full width, and its height is
                        // left to the dock itself.
                        PreviewActionDock(
                            dockAction,
                            onAction,
                            dockAutoRotate,
                            onAutoRotate,
                            Modifier.fillMaxWidth(),
                            composer,
                            27696,
                            0
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(835127201)
                        ComposerKt.sourceInformation(
                            composer,
                            "536@24310L13,541@24551L26,542@24617L18,543@24672L28,534@24224L558"
                        )
                        val tool = toolDelegate.value
                        composer.startReplaceGroup(835129408)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { value: SkinEditorTool -> toolDelegate.value = value }
                            composer.updateRememberedValue(it)
                        }
                        val onTool = it as Function1<SkinEditorTool, Unit>
                        composer.endReplaceGroup()
                        val selectedColor = selectedColorDelegate.value
                        val brushSize = brushSizeDelegate.intValue
                        val mirrorDraw = mirrorDrawDelegate.value
                        val status = statusDelegate.value
                        composer.startReplaceGroup(835137133)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { colorStudioOpenDelegate.value = true }
                            composer.updateRememberedValue(it)
                        }
                        val onColorStudio = it as Function0<Unit>
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(835139237)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                { value: Int -> brushSizeDelegate.intValue = value }
                            composer.updateRememberedValue(it)
                        }
                        val onBrushSize = it as Function1<Int, Unit>
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(835141007)
                        ComposerKt.sourceInformation(composer, "CC(remember):SkinEditorToolScreen.kt#9igjgp")
                        it = composer.rememberedValue()
                        if (it === Composer.Companion.Empty) {
                            it =
                                {
                                    mirrorDrawDelegate.value = !mirrorDrawDelegate.value
                                }
                            composer.updateRememberedValue(it)
                        }
                        val onMirrorDraw = it as Function0<Unit>
                        composer.endReplaceGroup()
                        // The tool dock is likewise full width here, with its own height taken out
                        // of the canvas's share.
                        EditorToolDock(
                            tool,
                            onTool,
                            selectedColor,
                            brushSize,
                            mirrorDraw,
                            status,
                            onColorStudio,
                            onBrushSize,
                            onMirrorDraw,
                            Modifier.fillMaxWidth(),
                            composer,
                            920125488,
                            0
                        )
                        composer.endReplaceGroup()
                    }
                    // The Column node and its markers are closed only now, after the dock, because
                    // in this layout the dock belongs to the same container as the canvas.
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    composer.endNode()
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    ComposerKt.sourceInformationMarkerEnd(composer)
                    composer.endReplaceGroup()
                }
            } else {
                // The loading state is shown when no bitmap was supplied or the loading flag is
                // set. It receives the current status text, so a message written while loading is
                // passed here on the next recomposition.
                composer.startReplaceGroup(1922838868)
                ComposerKt.sourceInformation(composer, "422@18184L26")
                EditorLoadingState(
                    statusDelegate.value,
                    composer,
                    0
                )
                composer.endReplaceGroup()
            }
            // Ends the trace section opened above, under the same guard so the start and end calls
            // stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // In the skipped case the composer moves past this group, and the layout emitted last
            // time is kept unchanged.
            composer.skipToGroupEnd()
        }
    }
}
