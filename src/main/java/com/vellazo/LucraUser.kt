/*
 * The signed-in user as the SDK hands it to features.
 */
package com.vellazo

data class LucraUser(
    val idString: String,
    val username: String,
    val avatarUrl: String? = null,
    val privateInfo: PrivateInfo? = null,
) {
    /** Only the user themself sees this part; balance is in US dollars. */
    data class PrivateInfo(val balance: Double)
}
