package com.bralalor.mobimatter.widget.services

import com.bralalor.mobimatter.widget.FirebaseNotAuthenticatedException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

import okhttp3.OkHttpClient
import okhttp3.Request

object NetworkService {
    /**
     * One shared client for all requests: connect and write time out after 10 s, reads after 30 s.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    suspend fun performGetRequestWithFirebaseAuth(url: String, onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        try {
            val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser
            // Forces a token refresh rather than reusing a cached token.
            val idToken = user?.getIdToken(true)?.await()
            // With no signed-in user or no token, this throws into the catch below and is reported
            // through onFailure.
            val token = idToken?.token
                ?: throw FirebaseNotAuthenticatedException("Failed to get Firebase token")

            val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer $token") // Add the token as an Authorization header
                .build()

            // Perform the network request in the IO dispatcher (suspended function)
            val response = withContext(Dispatchers.IO) {
                // execute() blocks, so it runs on the IO dispatcher.
                client.newCall(request).execute()
            }

            // A missing body becomes this marker string, which routes it to onFailure.
            val responseBody = response.body?.string() ?: "Response body is null"

            responseBody.let {
                if (response.isSuccessful && it != "Response body is null") {
                    onSuccess(it) // Call the success callback directly
                } else {
                    onFailure(it) // Call the failure callback directly
                }
            }

        } catch (e: CancellationException) {
            // Cancellation of the calling coroutine goes on to the caller.
            throw e
        } catch (e: Exception) {
            // This also catches anything thrown by onSuccess. A null message arrives as "null".
            onFailure(e.message.toString()) // Call the failure callback on exception
        }
    }

}
