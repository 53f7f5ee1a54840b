/*
 * Holds an analytics event name and its string attributes for trackEvent.
 */
package com.bribetec.base.utils.tracking

data class TrackingEvent(val eventName : String, val attributeMap : Map<String,String>)
