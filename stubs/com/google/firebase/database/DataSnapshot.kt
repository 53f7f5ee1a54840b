/* Stand-in for Firebase Realtime Database's snapshot of one place in the tree (see FirebaseDatabase.kt). */
package com.google.firebase.database

class DataSnapshot internal constructor(private val value: Any?) {

    /** A snapshot for each child, ordered by key. */
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.entries?.sortedBy { it.key.toString() }
            ?.map { DataSnapshot(it.value) } ?: emptyList()

    /**
     * Null where nothing is stored. An object is built through its no-argument constructor and
     * filled through its setters by name; stored keys it has no setter for are skipped.
     */
    fun <T> getValue(valueType: Class<T>): T? = value?.let { convert(it, valueType) }

    @Suppress("UNCHECKED_CAST")
    private fun <T> convert(stored: Any, type: Class<T>): T = when {
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (stored as Number).toLong()
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (stored as Number).toInt()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (stored as Number).toDouble()
        type.isInstance(stored) -> stored
        stored is Map<*, *> -> type.getDeclaredConstructor().newInstance().also { target ->
            stored.forEach { (key, child) ->
                val name = "set" + key.toString().replaceFirstChar { it.uppercaseChar() }
                type.methods.find { it.name == name && it.parameterCount == 1 }
                    ?.let { it.invoke(target, convert(child!!, it.parameterTypes[0])) }
            }
        }
        else -> throw DatabaseException("Can't convert $stored to ${type.name}")
    } as T
}
