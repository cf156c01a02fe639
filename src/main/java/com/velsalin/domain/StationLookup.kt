/*
 * Matches free-text station queries against a list of station choices, ignoring case, accents,
 * spaces and punctuation. An Index computes each station's normalized terms once: its name,
 * aliases and the StationPinyin keys of each. Each search first ranks direct matches against those
 * terms and the station's line names. Only when nothing matches does it fall back to suggestions
 * one edit away from the query, which oneEditAway decides.
 */
package com.velsalin.domain

import java.text.Normalizer
import java.util.Locale
import kotlin.math.abs

internal object StationLookup {
    data class Hit(val station: OfflineRoutePlanner.StationChoice, val suggestion: Boolean = false)

    /**
     * NFKD splits an accented letter into its base letter plus a combining mark, and the mark is
     * not a letter or digit, so it is dropped; "Café St." becomes "cafest".
     */
    fun normalize(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFKD)
            .lowercase(Locale.ROOT)
            .filter { it.isLetterOrDigit() }

    fun search(
        choices: List<OfflineRoutePlanner.StationChoice>,
        query: String,
        showAllWhenBlank: Boolean = false
    ): List<Hit> = Index(choices).search(query, showAllWhenBlank)

    class Index(
        private val choices: List<OfflineRoutePlanner.StationChoice>
    ) {
        // Terms are computed once here, so repeated searches on the same Index reuse them instead
        // of recomputing pinyin keys for every query.
        private val indexedTerms = choices.associateWith { terms(it) }

        fun search(
            query: String,
            showAllWhenBlank: Boolean = false
        ): List<Hit> {
            val needle = StationLookup.normalize(query)
            if (needle.isEmpty()) {
                // A query of only punctuation normalizes to empty but is not blank, so it returns
                // nothing even when showAllWhenBlank is set.
                return if (showAllWhenBlank && query.isBlank()) {
                    choices.map { Hit(it) }
                } else {
                    emptyList()
                }
            }

            // Lower rank means a better match.
            val ranked = choices.mapNotNull { station ->
                val terms = indexedTerms.getValue(station)
                // An exact normalized station name ranks 0, an exact alias or pinyin term 1, a
                // term prefix 2, a substring 3 and a line-name substring 4; stations with no rank
                // are dropped.
                val rank = when {
                    StationLookup.normalize(station.stationName) == needle -> 0
                    terms.any { it == needle } -> 1
                    terms.any { it.startsWith(needle) } -> 2
                    terms.any { it.contains(needle) } -> 3
                    station.lineNames.any {
                        StationLookup.normalize(it).contains(needle)
                    } -> 4
                    else -> null
                }
                rank?.let { it to station }
            }
            if (ranked.isNotEmpty()) {
                // sortedBy is stable, so stations with equal rank keep their order from choices.
                return ranked
                    .sortedBy { it.first }
                    .map { (_, station) -> Hit(station) }
            }

            // No direct match: suggest stations within one edit of the query.
            val hasCjk = needle.any { it in '\u4e00'..'\u9fff' }
            // Needles shorter than 3 characters when they contain CJK ideographs, shorter than 4
            // otherwise, or longer than 80 get no suggestions.
            val minimumLength = if (hasCjk) 3 else 4
            if (needle.length < minimumLength || needle.length > 80) return emptyList()

            return choices
                .filter { station ->
                    val names = listOf(station.stationName) + station.aliases
                    names.any { name ->
                        val keys = if (hasCjk) {
                            listOf(StationLookup.normalize(name))
                        } else {
                            // For non-CJK queries only the first pinyin key of each name is
                            // compared.
                            StationPinyin.keys(name)
                                .take(1)
                                .map { StationLookup.normalize(it) }
                        }
                        keys.any { StationLookup.oneEditAway(needle, it) }
                    }
                }
                .map { Hit(it, suggestion = true) }
        }
    }

    /**
     * True only when exactly one insertion, deletion or substitution turns a into b; equal strings
     * give false. For "abc" and "abxc", the mismatch at index 2 advances only the longer string,
     * the final "c" then matches, and edits ends at 1.
     */
    internal fun oneEditAway(a: String, b: String): Boolean {
        if (abs(a.length - b.length) > 1 || a == b) return false
        var i = 0
        var j = 0
        var edits = 0
        while (i < a.length && j < b.length) {
            if (a[i] == b[j]) {
                i += 1
                j += 1
                continue
            }
            edits += 1
            if (edits > 1) return false
            when {
                a.length > b.length -> i += 1
                b.length > a.length -> j += 1
                else -> {
                    i += 1
                    j += 1
                }
            }
        }
        // Characters left over in either string count as edits; "ab" against "abc" ends with j at
        // 2, adding 1.
        edits += (a.length - i) + (b.length - j)
        return edits == 1
    }

    /**
     * Blank results are removed and duplicates are collapsed, so a name equal to its own pinyin
     * key is stored once.
     */
    private fun terms(station: OfflineRoutePlanner.StationChoice): List<String> =
        (listOf(station.stationName) + station.aliases)
            .flatMap { name -> listOf(name) + StationPinyin.keys(name) }
            .map(::normalize)
            .filter { it.isNotEmpty() }
            .distinct()
}
