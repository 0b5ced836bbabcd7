/*
 * Saves a holder's state as a map, giving null in place of an empty map.
 */
package app.color

import saving.SaveScope

object MapOrNull : kotlin.jvm.internal.Lambda<Map<*, *>?>(2),
    (SaveScope, SaveableHolder) -> Map<*, *>? {
    override fun invoke(
        scope: SaveScope,
        holder: SaveableHolder,
    ): Map<*, *>? =
        holder.save()
            .ifEmpty { null }
}
