/*
 * Holds a station exit's name and description as a serializable value with both fields required.
 */
package com.velsalin.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StationExitInfo(
    val name: String,
    val description: String,
)
