/*
 * Hands the list left after a removal to the store's save.
 */
package com.velsalin.ui

import com.velsalin.data.source.FootprintStore
import com.velsalin.domain.StationFootprint

fun saveRemovedFootprints(store: FootprintStore, updated: List<StationFootprint>) = store.save(updated)
