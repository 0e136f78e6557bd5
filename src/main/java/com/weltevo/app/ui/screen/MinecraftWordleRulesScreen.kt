package com.weltevo.app.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** How Wordle scores and participation work. */
@Composable
fun MinecraftWordleRulesScreen() {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { MinecraftWordleHeroCardItem() }
        item { MinecraftWordleCorrectRulesItem() }
        item { MinecraftWordleParticipationRulesItem() }
        item(content = MinecraftWordleScreensFixedContent.leaderboardRulesCard)
        item(content = MinecraftWordleScreensFixedContent.attemptsAndPracticeRulesCard)
    }
}

/** A rules card: a [title] over rows of a rule and what it gives. */
@Composable
fun WordleRulesCard(title: String, rows: List<Pair<String, String>>) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            rows.forEach { (rule, value) ->
                Row {
                    Text(rule, Modifier.weight(1f))
                    Text(value, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
