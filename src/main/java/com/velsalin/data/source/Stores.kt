/*
 * Persists settings, saved journeys, footprints and emergency-card data, each store in its own
 * private SharedPreferences file. Most values go through the read and write helpers below, so they
 * are stored as JSON under a fixed key, and a missing key reads back as null or the store's
 * default. Those writes use commit() inside check, so a failed save throws IllegalStateException
 * instead of passing silently. The network map city id and the line data file are the exceptions:
 * they are stored as raw strings with apply(), which reports no failure.
 */
package com.velsalin.data.source

import android.content.Context
import android.content.SharedPreferences
import com.velsalin.data.model.LineRef
import com.velsalin.data.model.StationSubscription
import com.velsalin.data.model.ThemeMode
import com.velsalin.domain.EmergencyPersonal
import com.velsalin.domain.EmergencyRoute
import com.velsalin.domain.SavedJourney
import com.velsalin.domain.StationFootprint
import com.velsalin.domain.UserLocation
import kotlinx.serialization.json.Json

/**
 * ignoreUnknownKeys lets stored JSON that carries fields the current models do not declare still
 * decode instead of throwing.
 */
internal val storeJson = Json { ignoreUnknownKeys = true }

private fun Context.prefs(name: String) = getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Returns null only when the key is absent; a stored string that does not decode as T makes
 * decodeFromString throw.
 */
private inline fun <reified T> SharedPreferences.read(key: String): T? =
    getString(key, null)?.let { storeJson.decodeFromString<T>(it) }

// commit() reports a failed write, so callers that catch errors see it.
private inline fun <reified T> SharedPreferences.write(key: String, value: T) =
    check(edit().putString(key, storeJson.encodeToString(value)).commit()) { "could not save $key" }

/**
 * All the keys are removed in one commit, so they are either cleared together or the call throws.
 */
private fun SharedPreferences.clear(vararg keys: String) =
    check(edit().apply { keys.forEach(::remove) }.commit()) { "could not clear ${keys.toList()}" }

class SharedPreferencesSettingsStore(context: Context) {
    private val prefs = context.prefs("settings")

    /**
     * The enum is stored as its JSON-encoded name, and an absent key falls back to following the
     * system.
     */
    fun loadThemeMode(): ThemeMode = prefs.read("themeMode") ?: ThemeMode.SYSTEM

    fun saveThemeMode(mode: ThemeMode) = prefs.write("themeMode", mode)
    fun loadSubscriptions(): List<StationSubscription> = prefs.read("subscriptions") ?: emptyList()
    fun saveSubscriptions(list: List<StationSubscription>) = prefs.write("subscriptions", list)
    fun loadCustomLines(): List<LineRef> = prefs.read("customLines") ?: emptyList()
    fun saveCustomLines(list: List<LineRef>) = prefs.write("customLines", list)
    /**
     * These two keys hold plain strings rather than JSON, so they must not be read through the
     * read helper.
     */
    fun loadNetworkMapCityId(): String? = prefs.getString("networkMapCityId", null)
    fun saveNetworkMapCityId(cityId: String) = prefs.edit().putString("networkMapCityId", cityId).apply()
    fun loadLineDataFile(): String? = prefs.getString("lineDataFile", null)
    fun saveLineDataFile(dataFile: String) = prefs.edit().putString("lineDataFile", dataFile).apply()
}

class JourneyStore(context: Context) {
    private val prefs = context.prefs("journeys")

    fun load(): List<SavedJourney> = prefs.read("journeys") ?: emptyList()
    fun save(list: List<SavedJourney>) = prefs.write("journeys", list)
}

class FootprintStore(context: Context) {
    private val prefs = context.prefs("footprints")

    fun load(): List<StationFootprint> = prefs.read("footprints") ?: emptyList()
    fun save(list: List<StationFootprint>) = prefs.write("footprints", list)
}

class EmergencyStore(context: Context) {
    private val prefs = context.prefs("emergency")

    fun saveLocation(location: UserLocation) = prefs.write("location", location)
    fun loadLocation(): UserLocation? = prefs.read("location")
    fun saveRoute(route: EmergencyRoute) = prefs.write("route", route)
    fun loadRoute(): EmergencyRoute? = prefs.read("route")
    fun savePersonal(personal: EmergencyPersonal) = prefs.write("personal", personal)
    /**
     * Unlike location and route, a missing personal record yields a default object rather than
     * null.
     */
    fun loadPersonal(): EmergencyPersonal = prefs.read("personal") ?: EmergencyPersonal()
    fun clearPersonal() = prefs.clear("personal")
    fun clearLocationAndRoute() = prefs.clear("location", "route")
}
