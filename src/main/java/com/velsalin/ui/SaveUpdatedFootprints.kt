/*
 * Hands an updated footprint list unchanged to the store's save call.
 */
package com.velsalin.ui

import com.velsalin.data.source.FootprintStore
import com.velsalin.domain.StationFootprint

fun saveUpdatedFootprints(store: FootprintStore, updated: List<StationFootprint>) = store.save(updated)
