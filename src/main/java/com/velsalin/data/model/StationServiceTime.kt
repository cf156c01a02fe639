/*
 * Carries a station's first and optional last departure as serializable strings.
 */
package com.velsalin.data.model

import kotlinx.serialization.Serializable

/**
 * Input lacking lastDeparture decodes with it as null.
 */
@Serializable
data class StationServiceTime(
    val firstDeparture: String,
    val lastDeparture: String? = null
)
