/*
 * Turns a ProfileMatchupItem into a MinigamesMatchupCardState and draws that state as a rounded
 * two-row card, with a shimmer placeholder that shares the card's shape and border. The mapper
 * picks the headline text first and then chooses the icon from that text. So the crown or pending
 * icon depends on the string produced, not directly on the placement field. The card reads only
 * the state, and the private badge styles itself from the highlight type.
 */
package com.vellazo.minigames_profile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.vellazo.core.designsystem.R
import com.vellazo.core.designsystem.minigames.minigamesShimmer
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.onSurfaceVariantColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.surfaceColor
import com.vellazo.profile.matchups.ProfileMatchupHighlight
import com.vellazo.profile.matchups.ProfileMatchupItem
import com.vellazo.profile.matchups.ProfileMatchupStatus
import com.vellazo.profile.matchups.ProfileMatchupSubtype
import com.vellazo.profile.matchups.ProfileMatchupType

internal fun ProfileMatchupItem.toMinigamesMatchupCardState(
    isTournament: Boolean = false
): MinigamesMatchupCardState {
    // Any status other than RESULTS counts as in progress.
    val isInProgress = status != ProfileMatchupStatus.RESULTS
    // A non-blank placement always wins. The in-progress check comes before the tie check, so an
    // unfinished match whose outcome is TIE still reads "Waiting for Opponent".
    val primary = placement?.takeIf { it.isNotBlank() }
        ?: when {
            isInProgress -> "Waiting for Opponent"
            outcome == OUTCOME_TIE -> "Tie"
            else -> fallbackPlacement(highlightType)
        }
    val typeLabel = when (type) {
        // A null subtype is treated as FREE_FOR_ALL, so it is labelled "Battle".
        ProfileMatchupType.GAMES -> when (subtype ?: ProfileMatchupSubtype.FREE_FOR_ALL) {
            ProfileMatchupSubtype.FREE_FOR_ALL -> "Battle"
            ProfileMatchupSubtype.GROUP_VS_GROUP -> "Head to Head"
        }
        ProfileMatchupType.TOURNAMENTS -> "Tournament"
        // SPORTS and every other type share one rule: use subtypeLabel when it is non-blank,
        // otherwise use subtitle.
        ProfileMatchupType.SPORTS -> subtypeLabel?.takeIf { it.isNotBlank() } ?: subtitle
        else -> subtypeLabel?.takeIf { it.isNotBlank() } ?: subtitle
    }
    // The badge falls back to subtitle only when highlightText is null; an empty highlightText is
    // kept. A null date hides the date text in the card.
    return MinigamesMatchupCardState(
        matchupId = id,
        isTournament = isTournament,
        primaryText = primary,
        primaryIconRes = resolveIconRes(primary, highlightType, isInProgress),
        matchupTypeLabel = typeLabel,
        date = date,
        highlightBadgeText = highlightText ?: subtitle,
        highlightType = highlightType,
        hasReward = hasReward
    )
}

/**
 * Matches on prefixes of the lowercased headline, so "1st Place" gets the gold crown and "11th"
 * gets ic_no_place. The digit check must stay after the three crown checks, since their texts also
 * start with digits. Example: "Waiting for Opponent" with NEUTRAL gets ic_pending, but with
 * POSITIVE it gets null.
 */
private fun resolveIconRes(
    primaryText: String,
    type: ProfileMatchupHighlight?,
    isInProgress: Boolean,
): Int? {
    val lower = primaryText.lowercase()
    return when {
        lower.startsWith("1st") -> R.drawable.crown_gold
        lower.startsWith("2nd") -> R.drawable.crown_silver
        lower.startsWith("3rd") -> R.drawable.crown_bronze
        // Any other numeric placement gets the no-place icon.
        lower.firstOrNull()?.isDigit() == true -> com.vellazo.minigames_profile.R.drawable.ic_no_place
        isInProgress && type == ProfileMatchupHighlight.NEUTRAL -> com.vellazo.minigames_profile.R.drawable.ic_pending
        else -> null
    }
}

/**
 * Reached only for finished, non-tie matchups with no placement. "1st" then picks up the gold
 * crown in resolveIconRes. "--" gets no icon, because it starts with no digit and the match is not
 * in progress.
 */
private fun fallbackPlacement(type: ProfileMatchupHighlight?): String = when (type) {
    ProfileMatchupHighlight.POSITIVE -> "1st"
    ProfileMatchupHighlight.NEGATIVE -> "2nd"
    ProfileMatchupHighlight.NEUTRAL, null -> "--"
}

/**
 * Compared with ==, so the outcome must match this exact case.
 */
private const val OUTCOME_TIE = "TIE"

private val CardShape = RoundedCornerShape(18.dp)
private val StatusPillShape = RoundedCornerShape(18.dp)

/**
 * The badge has a fixed size in every card, so longer texts are cut with an ellipsis rather than
 * widening the pill.
 */
private val HighlightBadgeWidth = 144.dp
private val HighlightBadgeHeight = 32.dp

@Composable
fun MinigamesMatchupCard(
    state: MinigamesMatchupCardState,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // Clipping comes before clickable and background, so the ripple and fill stay inside the
    // rounded corners. clickable is added only when onClick is given. Padding comes last, so the
    // content sits inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(CardShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .background(surfaceColor())
            .border(
                width = 1.dp,
                color = onSurfaceColor().copy(alpha = 0.1f),
                shape = CardShape,
            )
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // Row A — primary info + date meta (right-aligned, width adapts to content)
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the headline all width the date leaves free. A long headline
            // therefore ellipsizes instead of pushing the date off the card.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The spacer sits inside let, so there is no leading gap when no icon is resolved.
                state.primaryIconRes?.let { iconRes ->
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        tint = Color.Unspecified,
                        modifier = Modifier.size(20.dp),
                    )
                    // A 6dp gap separates the 20dp icon from the headline.
                    Spacer(modifier = Modifier.width(6.dp))
                }
                Text(
                    text = state.primaryText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = onSurfaceColor(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The 8dp gap is added only with a date, so a missing date leaves the headline the
            // full row.
            state.date?.let { date ->
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = date,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Light,
                    color = onSurfaceVariantColor(),
                    maxLines = 1,
                )
            }
        }

        // An 8dp gap separates the headline row from the type-and-badge row.
        Spacer(modifier = Modifier.height(8.dp))

        // Row B — matchup type label + status badge
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight lets the type label shrink and ellipsize while the badge keeps its fixed
            // 144dp width.
            Text(
                text = state.matchupTypeLabel,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                color = onSurfaceColor(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Both values come straight from the state, so the badge text and fill follow the
            // mapper's fallbacks.
            HighlightBadge(state.highlightBadgeText, state.highlightType)
        }
    }
}

@Composable
fun MinigamesMatchupCardShimmer(modifier: Modifier = Modifier) {
    // The fixed 96dp height stands in for a loaded card. It uses the same CardShape and border, so
    // swapping to real content keeps the outline.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(96.dp)
            .clip(CardShape)
            .background(onSurfaceColor().copy(alpha = 0.08f))
            .border(
                width = 1.dp,
                color = onSurfaceColor().copy(alpha = 0.1f),
                shape = CardShape,
            )
            .minigamesShimmer()
    )
}

// POSITIVE highlights get a primary-filled pill with onPrimary text;
// all others get a transparent pill with a 1dp primary border and primary text.
@Composable
private fun HighlightBadge(
    text: String,
    type: ProfileMatchupHighlight?,
) {
    // NEGATIVE, NEUTRAL and null all take the outlined style.
    val isPositive = type == ProfileMatchupHighlight.POSITIVE
    Box(
        modifier = Modifier
            .width(HighlightBadgeWidth)
            .height(HighlightBadgeHeight)
            .clip(StatusPillShape)
            .then(
                if (isPositive) {
                    // The fill is drawn after the clip, so it follows the pill's rounded corners.
                    Modifier.background(primaryColor())
                } else {
                    // The border is drawn with the same shape as the clip, so the outline matches
                    // the pill edge.
                    Modifier
                        .background(Color.Transparent)
                        .border(
                            width = 1.dp,
                            color = primaryColor(),
                            shape = StatusPillShape,
                        )
                }
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The text is uppercased only for display; the state keeps its original text. The 8dp
        // padding stops the text from touching the pill's ends before it ellipsizes.
        Text(
            text = text.uppercase(),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.sp,
            color = if (isPositive) onPrimaryColor() else primaryColor(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}
