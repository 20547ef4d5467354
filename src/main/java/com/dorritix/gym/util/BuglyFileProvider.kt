/*
 * Subclasses androidx FileProvider without changes, so all its behavior is inherited.
 */
package com.dorritix.gym.util

import androidx.core.content.FileProvider

class BuglyFileProvider : FileProvider()
