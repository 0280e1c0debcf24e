package com.vellazo.minigames_profile

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import androidx.lifecycle.SavedStateHandle
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.data.repository.UserRepository
import com.vellazo.logger.LucraLogger
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsMode
import com.vellazo.minigames_profile.state.MinigamesProfileMatchupsViewModel
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupType
import com.vellazo.profile.matchups.ProfileMatchups
import com.vellazo.stubs.BackendData
import com.vellazo.stubs.StandInBackend
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class MinigamesProfileMatchupsScreenTest {
    @get:Rule
    val rule = hostRule()

    /**
     * Set by the app's exit callback; backReturnsToTheProfile expects it to stay false, because
     * back from the list must land on the profile instead of leaving the app.
     */
    private var exited = false

    /** The list's whole loads come from [loads] in turn, then from the backend; page requests are recorded. */
    private class ListRepository(private val store: StandInBackend) : UserRepository by store {
        /**
         * Each whole load takes the head of this queue once, so a test queues one flow for each
         * reload it scripts; when the queue is empty the backend answers.
         */
        val loads = ArrayDeque<Flow<Async<ProfileMatchups>>>()
        /**
         * Holds (limit, offset) pairs in call order, one for each by-type-and-status request;
         * whole loads are not recorded here.
         */
        val pages = mutableListOf<Pair<Int, Int>>()
        override fun getProfileMatchups(limit: Int) = loads.removeFirstOrNull() ?: store.getProfileMatchups(limit)
        /**
         * The pair is recorded as soon as the flow is built, before anything collects it.
         */
        override fun getProfileMatchupsByTypeStatus(type: ProfileMatchupType, status: ProfileMatchupStatus, limit: Int, offset: Int) =
            store.getProfileMatchupsByTypeStatus(type, status, limit, offset).also { pages += limit to offset }
    }

    /** Starts at the profile and follows its link to the list. */
    private fun openList(data: BackendData = testData(), link: String = "See all", index: Int = 0): ListRepository {
        val store = backend(data)
        val list = ListRepository(store)
        rule.start(store.sdkDependencies().copy(userRepository = list)) { exited = true }
        rule.waitForText(link)
        // index selects which "See all" to tap: 0 opens the games results and 1 opens the
        // tournaments results, as the profile test checks.
        rule.onAllNodesWithText(link)[index].performClick()
        // The header depends on the mode, "RESULTS PENDING" for in-progress and "COMPETITION
        // RESULTS" otherwise; waiting for it ensures navigation has finished before the caller
        // asserts.
        rule.waitForText(if (link == "IN PROGRESS") "RESULTS PENDING" else "COMPETITION RESULTS")
        return list
    }

    /**
     * Finds the list by its scroll-to-index action, then drags slowly from 5 px below its top to
     * 600 px past its bottom.
     */
    private fun pullToRefresh() = rule.onNode(hasScrollToIndexAction())
        .performTouchInput { swipeDown(startY = top + 5f, endY = bottom + 600f, durationMillis = 600) }

    /**
     * Gives the root-relative top edge of the one node with this text, so a smaller value means
     * higher on screen; it fails when no node or several nodes match.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun inProgressListsUnfinishedItemsOfAllTypesNewestFirstAndTapsGoStraightToDetails() {
        val live = listOf(
            item("live-old", status = ProfileMatchupStatus.IN_PROGRESS, createdAt = 100),
            item("live-t", ProfileMatchupType.TOURNAMENTS, ProfileMatchupStatus.IN_PROGRESS, hasReward = true, createdAt = 300),
            item("live-mid", status = ProfileMatchupStatus.IN_PROGRESS, createdAt = 200),
        )
        openList(testData(inProgress = live), link = "IN PROGRESS")
        rule.waitForText("BADGE LIVE-OLD")
        // createdAt is 300 for live-t, 200 for live-mid and 100 for live-old, so newest-first puts
        // them in this order and their tops must already be ascending.
        val tops = listOf("BADGE LIVE-T", "BADGE LIVE-MID", "BADGE LIVE-OLD").map(::top)
        assertEquals(tops.sorted(), tops)
        // g1 is a RESULTS item, so it must not appear in the in-progress mode.
        rule.onNodeWithText("BADGE G1").assertDoesNotExist()

        // live-t has an unclaimed reward, but in-progress taps never look one up.
        rule.click("BADGE LIVE-T")
        rule.expectToast("Tournament details: live-t")
    }

    @Test
    fun anEmptyModeShowsTheEmptyMessage() {
        // index 1 opens the tournaments mode, which testData leaves empty here.
        openList(testData(tournaments = emptyList()), index = 1)
        rule.waitForText("TOURNAMENTS")
        rule.waitForText("No matchups yet")
        rule.onNodeWithText("BADGE G1").assertDoesNotExist()
    }

    @Test
    fun aFailedFirstLoadShowsItsMessage() {
        val store = backend()
        // The single queued failure makes the first whole load through this repository fail.
        val list = ListRepository(store).apply { loads += flowOf(Fail(IOException("down"))) }
        rule.start(store.sdkDependencies().copy(userRepository = list))
        rule.waitForText("See all")
        rule.onAllNodesWithText("See all")[0].performClick()
        rule.expectToast("Failed to load matchups. Please try again.")
        rule.waitForText("No matchups yet")
    }

    @Test
    fun pullToRefreshReloadsTheListAndAFailedRefreshKeepsItQuietlyAndEndsTheRefresh() {
        val list = openList()
        rule.waitForText("BADGE G1")
        // Queues a whole load built from a second backend whose only game is "fresh", with the
        // same limit of 50, so the next pull shows it.
        list.loads += backend(testData(games = listOf(item("fresh")))).getProfileMatchups(50)
        pullToRefresh()
        rule.waitForText("BADGE FRESH")
        // Once the reload is over, the pull indicator is back at rest rather than parked over the list.
        rule.mainClock.advanceTimeBy(2_000)
        rule.waitForIdle()
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes()
            .forEach { assertEquals(0f, it.config[SemanticsProperties.ProgressBarRangeInfo].current) }

        // A second pull whose load fails: the list keeps "fresh", no toast is shown and no
        // indeterminate indicator remains.
        list.loads += flowOf(Fail(IOException("down")))
        pullToRefresh()
        // Waiting until the queue is empty proves the failing load was actually requested.
        rule.waitUntil(5_000) { list.loads.isEmpty() }
        rule.waitForIdle()
        rule.onNodeWithText("BADGE FRESH").assertExists()
        assertEquals(0, ShadowToast.shownToastCount())
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertCountEquals(0)
    }

    @Test
    fun scrollingNearTheEndLoadsPagesOfTwentyUntilTheTotal() {
        // With 75 games the first whole load holds 50 of them. Pages of 20 then load at offset 50
        // (up to 70) and at offset 70, which returns the last 5 and reaches the total, so no third
        // request follows.
        val list = openList(testData(games = (1..75).map { item("g$it") }))
        rule.waitForText("BADGE G1")
        // Past the end of each page the next one loads once the server answers; at the total,
        // swiping on asks for nothing more.
        rule.waitUntil(10_000) {
            rule.onNode(hasScrollToIndexAction()).performTouchInput { swipeUp() }
            rule.onAllNodesWithText("BADGE G75").fetchSemanticsNodes().isNotEmpty()
        }
        // Swiping on at the total must not add a page request.
        repeat(3) { rule.onNode(hasScrollToIndexAction()).performTouchInput { swipeUp() } }
        rule.mainClock.advanceTimeBy(5_000)
        rule.waitForIdle()
        assertEquals(listOf(20 to 50, 20 to 70), list.pages)
    }

    @Test
    fun rewardCardOpensTheRedeemSheetWhichDismissesOrClaims() {
        // Opens the tournaments mode, where t1 carries the unclaimed reward r1.
        openList(index = 1)
        rule.dismissThenClaimTheT1Reward()
    }

    @Test
    fun backReturnsToTheProfile() {
        openList()
        rule.onNodeWithContentDescription("Back").performClick()
        // "tester" is the profile's username, so seeing it means back returned to the profile.
        rule.waitForText("tester")
        assertFalse(exited)
    }

    @Test
    fun anUnknownModeFallsBackToAllGames() {
        val store = backend()
        // The string "in_progress" is not accepted as a mode here, so the view model falls back to
        // ALL_GAMES and its title.
        val viewModel = MinigamesProfileMatchupsViewModel(SavedStateHandle(mapOf("mode" to "in_progress")), store, store, LucraLogger())
        assertEquals("ALL RESULTS", viewModel.title)
        assertEquals(MinigamesProfileMatchupsMode.ALL_GAMES, viewModel.container.stateFlow.value.mode)
    }
}
