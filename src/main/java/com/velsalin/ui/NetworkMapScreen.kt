package com.velsalin.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.velsalin.data.model.MetroLine
import com.velsalin.domain.OfflineRoutePlanner
import com.velsalin.domain.SavedJourney
import com.velsalin.domain.UserLocation

@Composable
internal fun NetworkMapScreen(cityId: String, onCityChange: (String) -> Unit, onBack: () -> Unit) {
    TextButton(onClick = onBack) { Text("返回") }
}
