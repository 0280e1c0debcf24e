/*
 * Signs the user in and out of the SDK.
 */
package com.vellazo.auth

import android.content.Context
import com.vellazo.common.Async
import kotlinx.coroutines.flow.Flow

interface AuthManager {
    fun signOut(context: Context, isSessionExpired: Boolean, clearDeviceData: Boolean): Flow<Async<Unit>>
}
