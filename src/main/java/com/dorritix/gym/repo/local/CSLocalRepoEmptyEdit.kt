package com.dorritix.gym.repo.local

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Empty edit block: leaves the preferences unchanged.
 */
internal class CSLocalRepoEmptyEdit : suspend (MutablePreferences) -> Unit {
    /**
     * Makes no changes, so an edit run with this block keeps every stored key as it is.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
    }
}
