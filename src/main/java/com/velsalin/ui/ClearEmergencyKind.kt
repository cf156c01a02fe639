/*
 * Clears one kind of stored emergency data and then resets the matching Compose state. The storage
 * call runs on the IO dispatcher. The state writes happen only after it returns. The kind
 * "personal" resets the personal fields. Every other kind resets location and route.
 */
package com.velsalin.ui

import androidx.compose.runtime.MutableState
import com.velsalin.data.source.EmergencyStore
import com.velsalin.domain.EmergencyPersonal
import com.velsalin.domain.EmergencyRoute
import com.velsalin.domain.UserLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The states are set through this one-argument form.
private fun <T> MutableState<T>.setValue(value: T) {
    this.value = value
}

/** Clears the stored data of one emergency kind on the IO dispatcher and resets the matching UI state. */
internal suspend fun clearEmergencyKind(
    kind: String,
    store: EmergencyStore,
    personal: MutableState<EmergencyPersonal>,
    personalReady: MutableState<Boolean>,
    error: MutableState<String?>,
    location: MutableState<UserLocation?>,
    route: MutableState<EmergencyRoute?>,
    locationError: MutableState<Boolean>,
    routeError: MutableState<Boolean>,
    clearKind: MutableState<String?>,
    feedback: MutableState<String>,
    busy: MutableState<Boolean>,
) {
    try {
        // If this call throws, none of the state below is reset. Control jumps straight to the
        // failure message.
        withContext(Dispatchers.IO) { clearEmergencyDataPure(kind, store) }
        // Any value other than "personal" falls into the location and route branch.
        if (kind == "personal") {
            personal.setValue(EmergencyPersonal())
            personalReady.setValue(true)
            error.setValue(null)
        } else {
            location.setValue(null)
            route.setValue(null)
            locationError.setValue(false)
            routeError.setValue(false)
        }
        clearKind.setValue(null)
        feedback.setValue("已清除")
    } catch (e: Exception) {
        // On failure, the data state keeps its old values. The pending clear kind is still
        // dropped, so the prompt closes.
        feedback.setValue("清除失败，请重试")
        clearKind.setValue(null)
    } finally {
        // busy is cleared on both success and failure.
        busy.setValue(false)
    }
}
