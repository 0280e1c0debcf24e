/*
 * Decodes the image at a content Uri into a Bitmap, returning null if the stream cannot be opened
 * or decoded, and closes the stream afterward.
 */
package com.vellazo.minigames_profile.state

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

internal suspend fun loadAvatarBitmap(contentResolver: ContentResolver, uri: Uri): Bitmap? {
    // A deleted file or a revoked grant makes openInputStream throw, which also means null here.
    return runCatching { contentResolver.openInputStream(uri) }.getOrNull()?.use { BitmapFactory.decodeStream(it) }
}
