/*
 * Suspending wrapper that passes lines, endpoints and preference unchanged to
 * OfflineRoutePlanner.plan and returns its result.
 */
package com.velsalin.ui

import com.velsalin.data.model.MetroLine
import com.velsalin.domain.OfflineRoutePlanner

internal suspend fun planRoute(
    lines: List<MetroLine>,
    from: String,
    to: String,
    preference: OfflineRoutePlanner.Preference
): OfflineRoutePlanner.PlanResult = OfflineRoutePlanner.plan(
    lines,
    from,
    to,
    preference
)
