/*
 * The profile's matchups as the server groups them: by type, then by status, each status section
 * holding one page of items with the section's true total.
 */
package com.vellazo.profile.matchups

/**
 * Matchup categories; each ProfileMatchupItem and each ProfileMatchupTypeSection carries one of
 * these.
 */
enum class ProfileMatchupType { GAMES, TOURNAMENTS, SPORTS }

/**
 * IN_PROGRESS holds unfinished matchups and RESULTS holds finished ones; a status section is keyed
 * by one of them.
 */
enum class ProfileMatchupStatus { IN_PROGRESS, RESULTS }

enum class ProfileMatchupSubtype { FREE_FOR_ALL, GROUP_VS_GROUP }

/**
 * Tone of an item's badge, paired with highlightText; the test data gives g1 POSITIVE and g2
 * NEGATIVE.
 */
enum class ProfileMatchupHighlight { POSITIVE, NEGATIVE, NEUTRAL }

data class ProfileMatchups(
    val types: List<ProfileMatchupTypeSection>,
    val totalMatchesPlayed: Int,
    val totalMatchesWon: Int,
    val totalMoneyWon: Double,
)

data class ProfileMatchupTypeSection(
    val type: ProfileMatchupType,
    val statuses: List<ProfileMatchupStatusSection>,
)

/**
 * matchups is one page taken at offset with at most limit entries, so totalMatchups can exceed
 * matchups.size; more pages remain while offset plus matchups.size is below totalMatchups.
 */
data class ProfileMatchupStatusSection(
    val status: ProfileMatchupStatus,
    val matchups: List<ProfileMatchupItem>,
    val totalMatchups: Int,
    val offset: Int,
    val limit: Int,
)

/**
 * Only id, type, subtitle and status are required; every other field defaults to null or false.
 */
data class ProfileMatchupItem(
    val id: String,
    val type: ProfileMatchupType,
    val subtype: ProfileMatchupSubtype? = null,
    val subtypeLabel: String? = null,
    val subtitle: String,
    val status: ProfileMatchupStatus,
    val placement: String? = null,
    val outcome: String? = null,
    val highlightType: ProfileMatchupHighlight? = null,
    val highlightText: String? = null,
    val date: String? = null,
    val hasReward: Boolean = false,
    val createdAtMillis: Long? = null,
)
