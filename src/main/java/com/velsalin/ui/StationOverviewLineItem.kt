/*
 * Renders the line station at an index as a full-width card with no click handling. lineTokensOf
 * receives the row's line colour and the theme's primary colour to build the tokens the card
 * content uses.
 */
package com.velsalin.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Suppress("FunctionName")
class StationOverviewLineItem(private val items: List<StationOnLine>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        val tokens = lineTokensOf(row.line.color, MaterialTheme.colorScheme.primary)
        Card(modifier = Modifier.fillMaxWidth()) {
            StationOnLineCardContent(row = row, tokens = tokens)
        }
    }
}
