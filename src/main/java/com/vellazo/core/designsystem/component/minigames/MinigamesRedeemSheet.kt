/*
 * The reward a user can redeem, and the bottom sheet that offers it with a claim button.
 */
package com.vellazo.core.designsystem.component.minigames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSurfaceColor
import com.vellazo.core.designsystem.theme.onSurfaceVariantColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.surfaceColor
import com.vellazo.data.repository.tournament_repository.UserReward

/**
 * What the sheet needs of a reward: the id to claim it by, the two texts it shows, and claimUrl,
 * which may be null.
 */
data class RedeemReward(
    val rewardId: String,
    val title: String,
    val description: String,
    val claimUrl: String?,
)

/**
 * Copies four fields by name and drops matchupId, viewedAt and claimedAt, so a RedeemReward cannot
 * tell whether its reward was already claimed.
 */
fun UserReward.toRedeemReward(): RedeemReward =
    RedeemReward(rewardId = rewardId, title = title, description = description, claimUrl = claimUrl)

/**
 * Holds no state of its own: the caller owns isClaiming and decides when the sheet goes away,
 * because every way of closing it only calls onDismiss.
 */
@Composable
fun MinigamesRedeemSheet(
    reward: RedeemReward,
    isClaiming: Boolean,
    onClaim: () -> Unit,
    onDismiss: () -> Unit,
) {
    /**
     * onDismissRequest comes from a swipe down or a tap outside the sheet and does not look at
     * isClaiming, so the sheet can still be closed while a claim is running.
     */
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surfaceColor()) {
        // Insets are 24dp on each side and 32dp below the last button; children are centred and
        // kept 12dp apart.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = "REWARD UNLOCKED",
                color = primaryColor(),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 2.sp,
            )
            Text(text = reward.title, color = onSurfaceColor(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(
                text = reward.description,
                color = onSurfaceVariantColor(),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            // Disabled while claiming, so a second tap cannot call onClaim again before the first
            // claim has finished.
            Button(onClick = onClaim, enabled = !isClaiming, modifier = Modifier.fillMaxWidth()) {
                if (isClaiming) {
                    // Takes the label's place only while claiming, which is also exactly while the
                    // button is disabled.
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = onPrimaryColor(), strokeWidth = 2.dp)
                } else {
                    Text(text = "Claim")
                }
            }
            // Locked during a claim, like Claim, whereas the sheet's own dismiss request is not.
            TextButton(onClick = onDismiss, enabled = !isClaiming) { Text(text = "Not now") }
        }
    }
}
