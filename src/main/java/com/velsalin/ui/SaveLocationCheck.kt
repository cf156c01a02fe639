/*
 * Attempts to save a location and returns true when saving threw.
 */
package com.velsalin.ui

import com.velsalin.data.source.EmergencyStore
import com.velsalin.domain.UserLocation

suspend fun saveLocationCheck(store: EmergencyStore, location: UserLocation): Boolean =
    runCatching { store.saveLocation(location) }.isFailure
