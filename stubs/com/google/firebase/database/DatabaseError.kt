/* Stand-in for Firebase Realtime Database's error (see FirebaseDatabase.kt). */
package com.google.firebase.database

class DatabaseError(val code: Int, val message: String) {

    fun toException() = DatabaseException(message)

    companion object {
        const val NETWORK_ERROR = -24
    }
}

class DatabaseException(message: String) : RuntimeException(message)
