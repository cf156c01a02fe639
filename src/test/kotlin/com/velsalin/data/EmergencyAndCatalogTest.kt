package com.velsalin.data

import androidx.test.core.app.ApplicationProvider
import com.velsalin.data.model.StationFacilityCatalog
import com.velsalin.data.model.StationFacilityRecord
import com.velsalin.data.model.StationExitInfo
import com.velsalin.data.source.EmergencyStore
import com.velsalin.data.source.storeJson
import com.velsalin.domain.EmergencyPersonal
import com.velsalin.domain.EmergencyRoute
import com.velsalin.domain.UserLocation
import com.velsalin.ui.clearEmergencyDataPure
import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmergencyAndCatalogTest {
    private val location = UserLocation(39.9, 116.4, 30f)
    private val route = EmergencyRoute("西单", "东单", "1号线")
    private val personal = EmergencyPersonal("张三", "110", "备注")

    private fun cleared(kind: String) = EmergencyStore(ApplicationProvider.getApplicationContext()).apply {
        saveLocation(location); saveRoute(route); savePersonal(personal)
        clearEmergencyDataPure(kind, this)
    }

    @Test
    fun personalClearKeepsLocationAndRouteAndTheOtherWayRound() {
        cleared("personal").run {
            assertEquals(EmergencyPersonal(), loadPersonal())
            assertEquals(location, loadLocation())
            assertEquals(route, loadRoute())
        }
        cleared("location").run {
            assertNull(loadLocation())
            assertNull(loadRoute())
            assertEquals(personal, loadPersonal())
        }
    }

    @Test
    fun catalogDecodingFillsDefaultsButNeedsExitFields() {
        assertEquals(StationFacilityCatalog(1, emptyList()), storeJson.decodeFromString<StationFacilityCatalog>("{}"))
        val catalog = storeJson.decodeFromString<StationFacilityCatalog>("""{"schemaVersion":2,"records":[{"stationName":"西单","lineId":"4"}]}""")
        assertEquals(StationFacilityCatalog(2, listOf(StationFacilityRecord("西单", "4"))), catalog)
        assertEquals("", catalog.records[0].sourceUrl)
        assertThrows(SerializationException::class.java) { storeJson.decodeFromString<StationExitInfo>("""{"name":"A口"}""") }
    }
}
