/*
 * Serializable value pairing a from and to string with an interval in seconds.
 */
package com.velsalin.data.model

import kotlinx.serialization.Serializable

@Serializable
data class HeadwayRule(
    val from: String,
    val to: String,
    val intervalSeconds: Int
)
