/*
 * Declares the single reset step that an implementing module, such as FrameworkModule, runs with a
 * Context.
 */
package com.bribetec.fiveaday.framework

import android.content.Context

interface IModule {
    fun reset(context: Context)
}
