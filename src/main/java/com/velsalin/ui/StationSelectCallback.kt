/*
 * Wraps a handler into a no-argument callback bound to one nearby station.
 */
package com.velsalin.ui

import com.velsalin.location.NearbyStationSummary

fun stationSelectCallback(onStationSelect: (NearbyStationSummary) -> Unit, nearby: NearbyStationSummary): () -> Unit = { onStationSelect(nearby) }
