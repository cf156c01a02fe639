/*
 * Hands the list produced by an upsert to the store's save.
 */
package com.velsalin.ui

import com.velsalin.data.source.FootprintStore
import com.velsalin.domain.StationFootprint

fun saveUpsertedFootprints(store: FootprintStore, updated: List<StationFootprint>) = store.save(updated)
