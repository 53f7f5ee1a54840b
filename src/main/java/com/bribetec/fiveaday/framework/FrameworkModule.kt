/*
 * A module whose reset does nothing, so resetApplication leaves it untouched.
 */
package com.bribetec.fiveaday.framework

import android.content.Context

class FrameworkModule : IModule {
    override fun reset(context: Context) {}
}
