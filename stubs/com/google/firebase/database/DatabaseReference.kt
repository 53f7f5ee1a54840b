/* Stand-in for Firebase Realtime Database's reference: a path into the tree (see FirebaseDatabase.kt). */
package com.google.firebase.database

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {

    /** child("a/b") is the same place as child("a").child("b"). */
    fun child(pathString: String) = DatabaseReference(database, path + segments(pathString))

    fun setValue(value: Any?) = database.write(mapOf(path to value))

    /** Writes each value at its path relative to this one, e.g. "/users/<uid>/dates/<day>". */
    fun updateChildren(update: Map<String, Any>) =
        database.write(update.entries.associate { (key, value) -> path + segments(key) to value })

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener)
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = database.stopListening(path, listener)

    private fun segments(pathString: String) = pathString.split('/').filter { it.isNotEmpty() }
}
