/*
 * The signed-in user's profile data on the platform's server.
 */
package com.vellazo.data.repository

import android.graphics.Bitmap
import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupStatusSection
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchups
import kotlinx.coroutines.flow.Flow

interface UserRepository {
    /** Emits the current user again after every change; null when nobody is signed in. */
    val currentUserFlow: Flow<Async<LucraUser?>>

    /** Every type/status section, each with at most [limit] items. */
    fun profileMatchupsStream(limit: Int): Flow<Async<ProfileMatchups>>

    fun getProfileMatchups(limit: Int): Flow<Async<ProfileMatchups>>

    /** One page of a single section. */
    fun getProfileMatchupsByTypeStatus(
        type: ProfileMatchupType,
        status: ProfileMatchupStatus,
        limit: Int,
        offset: Int,
    ): Flow<Async<ProfileMatchupStatusSection>>

    /** Uploads the image as the user's avatar and gives its new URL. */
    fun saveProfileImage(user: LucraUser, bitmap: Bitmap): Flow<Async<String>>

    fun isUsernameValid(username: String): Flow<Async<UsernameValidationResponse?>>

    /** Gives the updated user. */
    fun updateUsername(userId: String, username: String): Flow<Async<LucraUser?>>
}

/** [reason] tells why a name was refused. */
data class UsernameValidationResponse(val isValid: Boolean, val reason: String? = null)
