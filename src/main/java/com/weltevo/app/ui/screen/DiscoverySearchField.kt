package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The one-line search box of the list tabs: [placeholder] as its label, [hint] inside the empty
 * field, and every edit handed to [onValueChange].
 */
@Composable
internal fun DiscoverySearchField(
    value: String,
    placeholder: String,
    hint: String,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        label = { Text(placeholder) },
        placeholder = { Text(hint) },
        leadingIcon = DiscoverySearchFieldFixedContent.searchIcon,
        singleLine = true,
        shape = RoundedCornerShape(18.dp),
    )
}
