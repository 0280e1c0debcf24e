/*
 * Lists the profile menu entries, each pairing a constant with the fixed label text shown to
 * users.
 */
package com.vellazo.minigames_profile.components

enum class MinigamesProfileMenuItem(val label: String) {
    Notifications(label = "Notifications"),
    TransactionHistory(label = "Transaction History"),
    Support(label = "Support"),
    ResponsibleGaming(label = "Responsible Gaming"),
    Withdraw(label = "Withdraw"),
    LogOut(label = "Log Out")
}
