package com.weltevo.app.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltevo.app.data.ResourceItem

// The small parts of a hero slide (HeroSliderPage).

/** A rounded tag of white [text] on [color]. */
@Composable
internal fun HeroPill(text: String, color: Color) {
    Text(
        text,
        modifier = Modifier.background(color, RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
    )
}

/** A number over its [label]; the slide in focus shows it brighter. */
@Composable
internal fun SlideStat(label: String, value: Int, emphasized: Boolean) {
    val alpha = if (emphasized) 1f else 0.7f
    Column {
        Text("$value", color = Color.White.copy(alpha = alpha), fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleMedium)
        Text(label, color = Color.White.copy(alpha = alpha * 0.8f), style = MaterialTheme.typography.labelSmall)
    }
}

/** A slide's one-line summary: the description, else the resource's types. */
internal fun heroSummaryText(item: ResourceItem): String =
    item.description.trim().ifBlank { item.type.joinToString(" · ").ifBlank { "精选基岩版资源" } }
