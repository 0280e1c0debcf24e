/*
 * Orders typed matchup items newest first by their creation time.
 */
package com.vellazo.minigames_profile.state

private class ExtractMatchupsDescendingComparator : Comparator<ExtractMatchupsTypedItem> {
    override fun compare(
        a: ExtractMatchupsTypedItem,
        b: ExtractMatchupsTypedItem,
    ): Int = compareValues(
        b.item.createdAtMillis ?: Long.MIN_VALUE,
        a.item.createdAtMillis ?: Long.MIN_VALUE,
    )
}
