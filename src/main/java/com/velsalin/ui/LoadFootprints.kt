/*
 * Returns the footprint store's loaded result directly, adding no handling.
 */
package com.velsalin.ui

import com.velsalin.data.source.FootprintStore

fun loadFootprints(store: FootprintStore) = store.load()
