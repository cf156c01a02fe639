/*
 * Wraps facility records with a schema version; absent keys decode to version 1 and no records.
 */
package com.velsalin.data.model

import kotlinx.serialization.Serializable

@Serializable
data class StationFacilityCatalog(
    val schemaVersion: Int = 1,
    val records: List<StationFacilityRecord> = emptyList(),
)
