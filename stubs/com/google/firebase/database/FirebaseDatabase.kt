/*
 * Stand-in for Firebase Realtime Database, Google's hosted database, which is not reachable here.
 * A small working replacement: a tree of values in memory for the process, addressed by paths, whose
 * listeners are told on the main thread of every write at, above or below their path.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

class FirebaseDatabase private constructor() {

    private val root = mutableMapOf<String, Any>()
    private val listeners = mutableListOf<Pair<List<String>, ValueEventListener>>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    /** Accepted: this database is always in memory. */
    fun setPersistenceEnabled(enabled: Boolean) {}

    internal fun read(path: List<String>): Any? =
        path.fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }

    /** Writes each value (null removes) at its path, then tells the listeners that the writes touch. */
    internal fun write(values: Map<List<String>, Any?>) {
        values.forEach { (path, value) -> put(root, path, toTree(value)) }
        listeners.filter { (at, _) -> values.keys.any { it.startsWith(at) || at.startsWith(it) } }
            .forEach { deliver(it) }
    }

    internal fun listen(path: List<String>, listener: ValueEventListener) {
        val registration = path to listener
        listeners += registration
        deliver(registration)
    }

    internal fun stopListening(path: List<String>, listener: ValueEventListener) {
        listeners.removeAll { it.first == path && it.second === listener }
    }

    private fun deliver(registration: Pair<List<String>, ValueEventListener>) {
        Handler(Looper.getMainLooper()).post {
            if (registration in listeners) {
                registration.second.onDataChange(DataSnapshot(read(registration.first)))
            }
        }
    }

    private fun List<String>.startsWith(prefix: List<String>) = size >= prefix.size && subList(0, prefix.size) == prefix

    /** Empty maps are not kept, as the real database keeps no empty node. */
    @Suppress("UNCHECKED_CAST")
    private fun put(node: MutableMap<String, Any>, path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            node.clear()
            (value as? Map<String, Any>)?.let { node.putAll(it) }
            return
        }
        val key = path.first()
        if (path.size == 1) {
            if (value == null) node.remove(key) else node[key] = value
            return
        }
        val child = node[key] as? MutableMap<String, Any> ?: mutableMapOf()
        put(child, path.drop(1), value)
        if (child.isEmpty()) node.remove(key) else node[key] = child
    }

    /** Numbers are stored as Long or Double, maps as trees and other objects by their getters. */
    private fun toTree(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Long, is Double -> value
        is Int, is Short, is Byte -> (value as Number).toLong()
        is Float -> value.toDouble()
        is Map<*, *> -> value.entries.mapNotNull { (k, v) -> toTree(v)?.let { k.toString() to it } }
            .toMap(mutableMapOf()).takeIf { it.isNotEmpty() }
        else -> toTree(value.javaClass.methods
            .filter { it.parameterCount == 0 && it.declaringClass != Any::class.java && !it.isAnnotationPresent(Exclude::class.java) }
            .mapNotNull { method -> propertyName(method.name)?.let { it to method.invoke(value) } }
            .toMap())
    }

    private fun propertyName(getter: String) = getterName.find(getter)
        ?.groupValues?.get(1)?.replaceFirstChar { it.lowercaseChar() }

    companion object {
        private val instance = FirebaseDatabase()
        private val getterName = Regex("^(?:get|is)([A-Z].*)")

        @JvmStatic
        fun getInstance() = instance
    }
}
