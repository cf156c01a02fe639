/*
 * Reads the device's last known position without requesting a new fix, and shapes radar results
 * into nearby-station summaries.
 */
package com.velsalin.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import com.velsalin.domain.RadarStation
import com.velsalin.domain.UserLocation

/** A station near the user, merged across the lines that serve it. */
data class NearbyStationSummary(
    val stationName: String,
    val stationKey: String,
    val distanceMeters: Double,
    val lineNames: List<String>,
)

object DeviceLocation {
    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Either permission is enough, so a coarse-only grant still counts.
     */
    fun hasPermission(context: Context): Boolean =
        permissions.any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** The newest fix any provider holds; null when none has one. */
    @Suppress("MissingPermission")
    fun lastFix(context: Context): UserLocation? {
        // Without a grant this returns null instead of letting the location call throw.
        if (!hasPermission(context)) return null
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        // Only enabled providers are asked. The fix with the newest timestamp wins, and accuracy
        // stays null when that fix does not report one.
        return manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { UserLocation(it.latitude, it.longitude, if (it.hasAccuracy()) it.accuracy else null) }
    }

    /**
     * Copies the radar station's fields across, leaving out bearing and colours.
     */
    fun summary(station: RadarStation) =
        NearbyStationSummary(station.name, station.stationKey, station.distanceMeters, station.lineNames)
}
