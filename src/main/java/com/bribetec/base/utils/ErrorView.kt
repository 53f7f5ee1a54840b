/*
 * Contract for views that display an error message as text.
 */
package com.bribetec.base.utils

interface ErrorView {

    fun showError(error: String)

}
