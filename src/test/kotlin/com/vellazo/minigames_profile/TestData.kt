/*
 * Shared fixtures for the profile tests. hostRule builds the Compose rule. item and testData build
 * the BackendData for a StandInBackend, and start composes MinigamesProfileApp over its
 * dependencies. The wait, click and toast helpers poll with a 5 s limit. The default data has user
 * "me" named tester with a balance of 12.5, result games g1 and g2, and tournament t1 carrying
 * reward r1; the redeem-sheet scenario relies on that.
 */
package com.vellazo.minigames_profile

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.vellazo.LucraUser
import com.vellazo.data.repository.achievement.UserAchievement
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.data.repository.tournament_repository.UserReward
import com.vellazo.di.SdkDependencies
import com.vellazo.profile.matchups.ProfileMatchupHighlight
import com.vellazo.profile.matchups.ProfileMatchupItem
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.stubs.BackendData
import com.vellazo.stubs.StandInBackend
import kotlinx.coroutines.test.StandardTestDispatcher
import org.robolectric.shadows.ShadowToast
import java.nio.file.Files
import android.content.Intent
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/**
 * The rule type hostRule returns, over a plain ComponentActivity that hosts whatever start
 * composes.
 */
typealias HostRule = AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>

/**
 * The rule's default dispatcher is unconfined, which would run side effects (toasts, navigation)
 * on the background thread that posted them; a standard one runs them on the main thread.
 */
@OptIn(ExperimentalTestApi::class)
fun hostRule(): HostRule = createAndroidComposeRule<ComponentActivity>(StandardTestDispatcher())

/** A card's badge shows "Badge <id>", upper-cased on screen. */
fun item(
    id: String,
    type: ProfileMatchupType = ProfileMatchupType.GAMES,
    status: ProfileMatchupStatus = ProfileMatchupStatus.RESULTS,
    highlight: ProfileMatchupHighlight = ProfileMatchupHighlight.POSITIVE,
    hasReward: Boolean = false,
    createdAt: Long? = null,
) = ProfileMatchupItem(
    id = id, type = type, subtitle = "Subtitle $id", status = status, highlightType = highlight,
    highlightText = "Badge $id", hasReward = hasReward, createdAtMillis = createdAt,
)

/**
 * In-progress items are grouped by (type, status) and added to the two RESULTS lists. Rewards r1
 * and r2 attach to t1 and live-t by matchup id, and gates lists the only gates that are open.
 */
fun testData(
    games: List<ProfileMatchupItem> = listOf(item("g1"), item("g2", highlight = ProfileMatchupHighlight.NEGATIVE)),
    tournaments: List<ProfileMatchupItem> = listOf(item("t1", ProfileMatchupType.TOURNAMENTS, hasReward = true)),
    inProgress: List<ProfileMatchupItem> = emptyList(),
    gates: Set<Gate> = emptySet(),
) = BackendData(
    users = listOf(
        LucraUser("me", "tester", privateInfo = LucraUser.PrivateInfo(balance = 12.5)),
        LucraUser("other", "lucky_lou"),
    ),
    currentUserId = "me",
    matchups = mapOf(
        (ProfileMatchupType.GAMES to ProfileMatchupStatus.RESULTS) to games,
        (ProfileMatchupType.TOURNAMENTS to ProfileMatchupStatus.RESULTS) to tournaments,
    ) + inProgress.groupBy { it.type to it.status },
    moneyWon = 7.5,
    rewards = listOf(
        UserReward("r1", "t1", "Cup prize", "A bonus.", "https://example.com/claim/r1"),
        UserReward("r2", "live-t", "Live prize", "A bonus.", "https://example.com/claim/r2"),
    ),
    achievements = listOf(UserAchievement("a1", "First", isEarned = true), UserAchievement("a2", "Later", isEarned = false)),
    openGates = gates,
)

/**
 * Each backend gets a fresh temp directory for avatar files.
 */
fun backend(data: BackendData = testData()) =
    StandInBackend(data, Files.createTempDirectory("avatars").toFile())

/** Starts the module's graph as the start does, with the given dependencies. */
fun HostRule.start(deps: SdkDependencies, onExit: () -> Unit = {}) {
    setContent { MinigamesProfileApp(sdkDependencies = deps, onExit = onExit) }
    // Returns once the profile shows the username, so every test begins with it loaded.
    waitForText("tester")
}

fun HostRule.waitForText(text: String) =
    waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

fun HostRule.click(text: String) {
    waitForText(text)
    // onNodeWithText fails when several nodes match, so the text must be unique on screen.
    onNodeWithText(text).performClick()
}

/**
 * Reads the latest toast once Compose is idle and polls until it equals text.
 */
fun HostRule.expectToast(text: String) = waitUntil(5_000) { runOnIdle { ShadowToast.getTextOfLatestToast() } == text }

fun HostRule.waitForNoText(text: String) =
    waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** The redeem sheet of t1's reward: dismissed, opened again and claimed; after that t1 opens its details. */
fun HostRule.dismissThenClaimTheT1Reward() {
    click("BADGE T1")
    // "Not now" closes the sheet without claiming, so the next tap on t1 opens it again.
    click("Not now")
    waitForNoText("Cup prize")
    click("BADGE T1")
    // Claiming closes the sheet and starts an ACTION_VIEW on r1's claim URL.
    click("Claim")
    waitForNoText("Cup prize")
    val opened = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, opened.action)
    assertEquals("https://example.com/claim/r1", opened.dataString)
    // With r1 claimed, t1 no longer has an unclaimed reward and opens its details.
    click("BADGE T1")
    expectToast("Tournament details: t1")
}
