package com.velsalin.data.model

import kotlinx.serialization.Serializable

/**
 * Represents a segment between two stations with run time in seconds.
 */
@Serializable
data class Segment(
    val from: String,
    val to: String,
    val runSeconds: Int
)
