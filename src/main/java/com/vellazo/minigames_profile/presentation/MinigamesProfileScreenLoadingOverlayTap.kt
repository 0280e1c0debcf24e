/*
 * Detects taps and does nothing with them, letting a loading overlay absorb taps.
 */
package com.vellazo.minigames_profile.presentation

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.MinigamesProfileScreenLoadingOverlayTap() {
    detectTapGestures { }
}
