/*
 * Checks under Robolectric that clearing one kind of emergency data leaves the other kind stored,
 * and that the shared JSON decoder fills defaults for fields a catalog or record omits.
 */
package com.velsalin.data

import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.model.StationFacilityCatalog
import com.velsalin.data.model.StationFacilityRecord
import com.velsalin.data.source.EmergencyStore
import com.velsalin.data.source.storeJson
import com.velsalin.domain.EmergencyPersonal
import com.velsalin.domain.EmergencyRoute
import com.velsalin.domain.UserLocation
import com.velsalin.ui.clearEmergencyDataPure
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmergencyAndCatalogTest {
    /**
     * Fills a fresh store with a location, a route and personal data, clears the given kind, then
     * reads all three back as one list so a single assertion covers every slot.
     */
    private fun afterClear(kind: String) = EmergencyStore(ApplicationProvider.getApplicationContext()).run {
        saveLocation(UserLocation(1.0, 2.0)); saveRoute(EmergencyRoute("a", "b", "c")); savePersonal(EmergencyPersonal("d"))
        clearEmergencyDataPure(kind, this)
        listOf(loadLocation(), loadRoute(), loadPersonal())
    }

    @Test
    fun eachClearKeepsTheOtherKind() {
        // Clearing "personal" resets personal data to a default EmergencyPersonal() rather than
        // null, and location and route survive.
        assertEquals(listOf(UserLocation(1.0, 2.0), EmergencyRoute("a", "b", "c"), EmergencyPersonal()), afterClear("personal"))
        // Clearing "location" nulls both the location and the route, and the personal record stays
        // intact.
        assertEquals(listOf(null, null, EmergencyPersonal("d")), afterClear("location"))
    }

    @Test
    fun catalogDecodingDefaults() {
        // An empty object decodes to a catalog with first field 1 and an empty list; a record with
        // only name and line id gets two empty lists and an empty string.
        assertEquals(StationFacilityCatalog(1, emptyList()), storeJson.decodeFromString<StationFacilityCatalog>("{}"))
        assertEquals(
            StationFacilityRecord("a", "4", emptyList(), emptyList(), ""),
            storeJson.decodeFromString<StationFacilityRecord>("""{"stationName":"a","lineId":"4"}"""),
        )
    }
}
