/*
 * Serializable line reference whose color and dataFile decode as null when the fields are absent.
 */
package com.velsalin.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LineRef(
    val lineId: String,
    val name: String,
    val color: String? = null,
    val dataFile: String? = null,
)
