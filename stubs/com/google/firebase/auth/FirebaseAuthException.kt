/* Stand-in for Firebase Authentication's error (see FirebaseAuth.kt). */
package com.google.firebase.auth

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)
