/*
 * Sends one tracking event to Firebase Analytics, copying every attribute into the event's
 * parameter bundle as a string value.
 */
package com.bribetec.base.utils.tracking

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

fun trackEvent(context : Context, event : TrackingEvent){
  val analytics = FirebaseAnalytics.getInstance(context)
  val bundle = Bundle()
  for(entry in event.attributeMap.entries){
    bundle.putString(entry.key, entry.value)
  }
  analytics.logEvent(event.eventName,bundle)
}
