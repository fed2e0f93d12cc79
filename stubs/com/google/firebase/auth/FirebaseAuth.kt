/*
 * Stand-in for Firebase Auth, a sign-in service that is not served here. It holds the one
 * signed-in user in memory; signIn and signOut take the place of the app's JavaScript sign-in.
 */
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signIn(uid: String): FirebaseUser = FirebaseUser(uid).also { currentUser = it }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/**
 * forceRefresh is ignored here; Firebase returns its cached, still valid token when it is false.
 */
class FirebaseUser(val uid: String) {
    /** Each call makes a new token, as a forced refresh would. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult("$uid.${UUID.randomUUID()}"))
}

class GetTokenResult(val token: String?)
