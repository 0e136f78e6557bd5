/*
 * Builds skin packs. SkinPackArchive turns a list of SkinPackEntry values into zipped pack bytes
 * and makes a file name for them. SkinPackEntryCard edits one entry, and SkinPackBuilderDialog
 * hosts the pack fields, the entry list and the import and export buttons. The dialog writes
 * straight into the caller's SnapshotStateList and MutableStates, so every edit, move or removal
 * recomposes the list with no state of its own. Importing and exporting are done by the caller
 * through onImport and onExport; packGenerating only turns the export button off while that runs.
 */
package com.weltevo.app.ui.screen

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** One skin of a pack: its name, whether it uses the slim (3-pixel arm) model, and its 64x64 PNG. */
data class SkinPackEntry(
    val id: String,
    val name: String,
    val geometry: Boolean,
    val png: ByteArray,
)

/** Writes a Bedrock skin pack (.mcpack: a zip of manifest, skins.json, names and textures). */
object SkinPackArchive {
    /** The .mcpack bytes; fails with a user-facing message when there is no skin or more than 50. */
    fun build(name: String, author: String, description: String, entries: List<SkinPackEntry>): ByteArray {
        // Both checks throw IllegalArgumentException carrying the message. The limit of 50 matches
        // the import button, which turns off at 50 entries.
        require(entries.isNotEmpty()) { "请先添加皮肤" }
        require(entries.size <= 50) { "皮肤包最多 50 个皮肤" }
        // A blank or whitespace-only name falls back to the default title. The trimmed title feeds
        // the manifest header and the first line of the language files.
        val title = name.trim().ifBlank { "我的皮肤包" }
        // The key is the prefix plus the first 12 hex digits of a random UUID with its dashes
        // removed, giving a 20-character key. It prefixes every localization key, and each build
        // makes a new one.
        val key = "weltevo_" + UUID.randomUUID().toString().replace("-", "").take(12)
        // One [1,0,0] array is shared by the header and module versions.
        val version = JsonArray(listOf(1, 0, 0).map(::JsonPrimitive))
        val manifest = buildJsonObject {
            put("format_version", 2)
            put("header", buildJsonObject {
                put("name", title)
                put("description", description.trim())
                // The header and the module each get their own random UUID, so every build is a
                // pack with new identities.
                put("uuid", UUID.randomUUID().toString())
                put("version", version)
            })
            put("modules", JsonArray(listOf(buildJsonObject {
                put("type", "skin_pack")
                put("uuid", UUID.randomUUID().toString())
                put("version", version)
            })))
            // The metadata block is left out entirely when the author is blank.
            if (author.isNotBlank()) put("metadata", buildJsonObject { put("authors", JsonArray(listOf(JsonPrimitive(author.trim())))) })
        }
        val skins = buildJsonObject {
            // Skins are linked by list position, not by id: the entry at index 2 becomes
            // localization name skin2 and texture skin2.png, the same path written into the zip
            // below. The order of entries is therefore the order inside the pack.
            put("skins", JsonArray(entries.indices.map { index ->
                buildJsonObject {
                    put("localization_name", "skin$index")
                    // A true geometry flag picks the slim humanoid geometry; false picks the
                    // standard one.
                    put("geometry", if (entries[index].geometry) "geometry.humanoid.customSlim" else "geometry.humanoid.custom")
                    put("texture", "skin$index.png")
                    put("type", "free")
                }
            }))
            put("serialize_name", key)
            put("localization_name", key)
        }
        // One key=value line per name: the pack title first, then one line per skin. For example,
        // key K with entries "Red" and "Blue" gives skinpack.K=title, skin.K.skin0=Red and
        // skin.K.skin1=Blue.
        val names = (listOf("skinpack.$key=$title") + entries.mapIndexed { index, entry -> "skin.$key.skin$index=${entry.name}" })
            .joinToString("\n")
        val output = ByteArrayOutputStream()
        // use closes the zip stream, which finishes the archive. The output is read only after the
        // block ends, so the returned bytes hold a complete zip.
        ZipOutputStream(output).use { zip ->
            fun add(path: String, bytes: ByteArray) {
                zip.putNextEntry(ZipEntry(path))
                zip.write(bytes)
                zip.closeEntry()
            }
            // Kotlin's toByteArray encodes as UTF-8, so non-ASCII titles and names survive in
            // every text file.
            add("manifest.json", manifest.toString().toByteArray())
            add("skins.json", skins.toString().toByteArray())
            add("texts/languages.json", """["en_US","zh_CN"]""".toByteArray())
            // Both language files get the same text; names aren't translated.
            add("texts/en_US.lang", names.toByteArray())
            add("texts/zh_CN.lang", names.toByteArray())
            // Each texture is written as its stored bytes, at the index-based path used in
            // skins.json.
            entries.forEachIndexed { index, entry -> add("skin$index.png", entry.png) }
        }
        return output.toByteArray()
    }

    /** The pack's file name, without characters that file names can't hold. */
    fun safeFileName(name: String): String =
        name.trim().replace(Regex("""[\\/:*?"<>|]"""), "_").ifBlank { "skin-pack" } + ".mcpack"
}

/** One skin in the pack list: its texture, name, slim switch, and move and remove buttons. */
@Composable
internal fun SkinPackEntryCard(
    index: Int,
    entryCount: Int,
    entry: SkinPackEntry,
    onUpdate: (SkinPackEntry) -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onRemove: () -> Unit,
) {
    // The thumbnail is decoded again only when the png key changes. ByteArray compares by
    // identity, so only a new array counts as a change. If decoding fails the result is null and
    // the image is just left out.
    val preview = remember(entry.png) { BitmapFactory.decodeByteArray(entry.png, 0, entry.png.size)?.asImageBitmap() }
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        preview?.let { Image(it, contentDescription = null, modifier = Modifier.size(40.dp), filterQuality = FilterQuality.None) }
        Column(Modifier.weight(1f).padding(horizontal = 6.dp)) {
            // Each keystroke sends a copy of the entry up through onUpdate, with the name cut to
            // 80 characters.
            OutlinedTextField(
                value = entry.name,
                onValueChange = { onUpdate(entry.copy(name = it.take(80))) },
                label = { Text("皮肤 ${index + 1}") },
                singleLine = true,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Ticking the box flips the entry's geometry flag, which later picks the slim
                // geometry in the archive.
                Checkbox(checked = entry.geometry, onCheckedChange = { onUpdate(entry.copy(geometry = it)) })
                Text("纤细手臂")
            }
        }
        Column {
            // Up is turned off on the first row and down on the last. With 3 entries, index 0
            // cannot move up and index 2 cannot move down.
            IconButton(onClick = onMoveUp, enabled = index > 0) { Icon(Icons.Rounded.KeyboardArrowUp, contentDescription = "上移") }
            IconButton(onClick = onMoveDown, enabled = index < entryCount - 1) { Icon(Icons.Rounded.KeyboardArrowDown, contentDescription = "下移") }
        }
        IconButton(onClick = onRemove) { Icon(Icons.Rounded.Delete, contentDescription = "移除") }
    }
}

/** The skin pack builder: the pack's name, author and description, its skins, and the .mcpack export. */
@Composable
internal fun SkinPackBuilderDialog(
    packEntries: SnapshotStateList<SkinPackEntry>,
    packName: MutableState<String>,
    packAuthor: MutableState<String>,
    packDescription: MutableState<String>,
    packGenerating: Boolean,
    status: String,
    onImport: () -> Unit,
    onExport: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Ties the row callbacks to packEntries. Update replaces by index, and remove drops by index.
    // Move takes the entry out at from and inserts it at to, but only when to is a valid index.
    // For example, [A,B,C] moved 0→1 becomes [B,C] and then [B,A,C].
    val creatorItem = NativeSkinPackCreatorItem(
        items = packEntries,
        entries = packEntries,
        onUpdateEntry = { index, entry -> packEntries[index] = entry },
        onMove = { from, to -> if (to in packEntries.indices) packEntries.add(to, packEntries.removeAt(from)) },
        onRemove = { packEntries.removeAt(it) },
    )
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("制作皮肤包") },
        text = {
            LazyColumn(Modifier.heightIn(max = 440.dp)) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        OutlinedTextField(packName.value, { packName.value = it }, label = { Text("皮肤包名称") }, singleLine = true)
                        OutlinedTextField(packAuthor.value, { packAuthor.value = it }, label = { Text("作者") }, singleLine = true)
                        OutlinedTextField(packDescription.value, { packDescription.value = it }, label = { Text("简介") })
                        // Import turns off at 50 entries, matching the archive limit; the label
                        // shows the count, such as 12/50.
                        OutlinedButton(onClick = onImport, enabled = packEntries.size < 50) { Text("添加皮肤 PNG（${packEntries.size}/50）") }
                        Text(status, style = MaterialTheme.typography.bodySmall)
                    }
                }
                // Rows are keyed by entry id, so when an entry moves, its row state moves with it
                // rather than staying at the old position.
                items(packEntries.size, key = { packEntries[it].id }) { index ->
                    with(creatorItem) { invoke(index) }
                }
            }
        },
        confirmButton = {
            Button(onClick = onExport, enabled = packEntries.isNotEmpty() && !packGenerating) {
                // Export needs at least one entry and no generation running; the label switches
                // while generating.
                Text(if (packGenerating) "生成中" else "导出皮肤包")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
    )
}
