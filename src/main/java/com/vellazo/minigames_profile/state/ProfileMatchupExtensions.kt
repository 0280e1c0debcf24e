/*
 * Selects profile matchups by type and status, and formats dollar amounts as US currency text; the
 * two formatters differ only in how many fraction digits they show.
 */
package com.vellazo.minigames_profile.state

import com.vellazo.profile.matchups.ProfileMatchupItem
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchups
import java.text.NumberFormat
import java.util.Locale

/**
 * Uses the first matching type, then its first matching status; if either is missing, the result
 * is an empty list.
 */
fun ProfileMatchups.itemsForTypeAndStatus(
    type: ProfileMatchupType,
    status: ProfileMatchupStatus
): List<ProfileMatchupItem> =
    types.firstOrNull { it.type == type }
        ?.statuses?.firstOrNull { it.status == status }
        ?.matchups
        ?: emptyList()

internal fun formatEarned(amount: Double): String {
    if (amount == 0.0) return "$0"
    val fmt = NumberFormat.getCurrencyInstance(Locale.US)
    // Whole amounts drop the cents and others keep two digits: 5.0 gives $5 and 5.5 gives $5.50.
    val hasDecimals = (amount % 1.0) != 0.0
    fmt.maximumFractionDigits = if (hasDecimals) 2 else 0
    fmt.minimumFractionDigits = if (hasDecimals) 2 else 0
    return fmt.format(amount)
}

/**
 * Always shows two decimals, so 5.0 gives $5.00.
 */
internal fun formatBalance(amount: Double): String {
    val fmt = NumberFormat.getCurrencyInstance(Locale.US)
    fmt.minimumFractionDigits = 2
    fmt.maximumFractionDigits = 2
    return fmt.format(amount)
}
