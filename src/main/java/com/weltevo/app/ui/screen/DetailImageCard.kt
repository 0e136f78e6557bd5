package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A detail page's picture: [image] under an [accent] tint, opening [onClick] (e.g. the preview) when tapped. */
@Composable
internal fun DetailImageCard(image: String, title: String, accent: Color, onClick: (() -> Unit)?) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp)) {
        with(DetailImageCardContent(image, title, accent, onClick)) { invoke() }
    }
}
