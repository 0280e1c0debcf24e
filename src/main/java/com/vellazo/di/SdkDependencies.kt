/*
 * What the SDK hands to its features, provided to composables through LocalSdkDependencies.
 */
package com.vellazo.di

import androidx.compose.runtime.staticCompositionLocalOf
import com.vellazo.auth.AuthManager
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.achievement.AchievementRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.tournament_repository.TournamentRepository
import com.vellazo.logger.LucraLogger

/**
 * Six services handed out together; as a data class, two bundles are equal only when each of their
 * services compares equal.
 */
data class SdkDependencies(
    val userRepository: UserRepository,
    val tournamentRepository: TournamentRepository,
    val achievementRepository: AchievementRepository,
    val authManager: AuthManager,
    val featureFlagRepository: FeatureFlagRepository,
    val lucraLogger: LucraLogger,
)

/**
 * There is no default value: any read without a provider above it fails, including
 * MinigamesProfileRoute's read of LocalSdkDependencies.current.
 */
val LocalSdkDependencies = staticCompositionLocalOf<SdkDependencies> {
    error("No SdkDependencies provided")
}
