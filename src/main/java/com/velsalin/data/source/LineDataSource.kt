package com.velsalin.data.source

import android.content.Context
import com.velsalin.data.model.LineRef
import com.velsalin.data.model.MetroLine
import com.velsalin.data.model.StationFacilityCatalog
import kotlinx.serialization.Serializable

/** Reads the bundled line data files and facility catalog from the app's assets. */
class LineDataSource(private val context: Context) {
    /** The bundled line data files, each a JSON array of lines. */
    fun dataFiles(): List<String> =
        context.assets.list("").orEmpty().filter { it.startsWith("line_") && it.endsWith(".json") }.sorted()

    private fun read(file: String): List<MetroLine> =
        context.assets.open(file).bufferedReader().use { storeJson.decodeFromString(it.readText()) }

    /**
     * The lines of [dataFile], then each custom line: the line with its id from its own data file
     * (or [dataFile]), under its name and colour. A custom line replaces a loaded line of the same
     * id; one whose line can't be found is left out.
     */
    fun loadLines(dataFile: String, customLines: List<LineRef>): List<MetroLine> {
        val base = read(dataFile)
        val custom = customLines.mapNotNull { ref ->
            val source = if (ref.dataFile.isNullOrBlank()) base else runCatching { read(ref.dataFile) }.getOrDefault(emptyList())
            source.firstOrNull { it.lineId == ref.lineId }?.let { it.copy(lineName = ref.name, color = ref.color ?: it.color) }
        }
        return base.filter { line -> custom.none { it.lineId == line.lineId } } + custom
    }

    fun loadCatalog(): StationFacilityCatalog =
        context.assets.open("station_facilities.json").bufferedReader().use { storeJson.decodeFromString(it.readText()) }
}

/** The user's own notes for one station. */
@Serializable
data class StationNote(val exits: String = "", val facilities: String = "", val transferHint: String = "")

class StationNoteStore(context: Context) {
    private val prefs = context.getSharedPreferences("stationNotes", Context.MODE_PRIVATE)

    fun load(stationKey: String): StationNote? = prefs.getString(stationKey, null)?.let { storeJson.decodeFromString(it) }

    fun save(stationKey: String, note: StationNote) =
        check(prefs.edit().putString(stationKey, storeJson.encodeToString(note)).commit()) { "could not save note" }

    fun clear(stationKey: String) = check(prefs.edit().remove(stationKey).commit()) { "could not clear note" }
}
