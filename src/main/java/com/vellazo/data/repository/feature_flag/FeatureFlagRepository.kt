/*
 * Server-side gates that switch features on or off for the user.
 */
package com.vellazo.data.repository.feature_flag

import com.vellazo.data.repository.feature_flag.impl.Gate

interface FeatureFlagRepository {
    suspend fun checkGate(gate: Gate): Boolean
}
