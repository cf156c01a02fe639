package com.velsalin.domain

import kotlinx.serialization.Serializable

/** A named origin-destination pair; commute journeys are listed first. */
@Serializable
data class SavedJourney(
    val id: String,
    val name: String,
    val originKey: String,
    val destinationKey: String,
    val preference: String = OfflineRoutePlanner.Preference.FEWEST_TRANSFERS.name,
    val commute: Boolean = false,
)

object JourneyPolicy {
    // A stored name this version does not know falls back to fewest transfers.
    fun preference(journey: SavedJourney): OfflineRoutePlanner.Preference =
        OfflineRoutePlanner.Preference.entries.firstOrNull { it.name == journey.preference }
            ?: OfflineRoutePlanner.Preference.FEWEST_TRANSFERS

    fun reversed(journey: SavedJourney): SavedJourney =
        journey.copy(originKey = journey.destinationKey, destinationKey = journey.originKey)
}
