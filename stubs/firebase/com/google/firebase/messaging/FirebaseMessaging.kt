// Stand-in for Firebase Cloud Messaging (it needs Google's servers): only getInstance() and
// token. The push token is one random value per install, kept in SharedPreferences.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor(private val context: Context) {

    val token: Task<String>
        get() {
            val sp = context.getSharedPreferences("fcm_stand_in", Context.MODE_PRIVATE)
            val saved = sp.getString("token", null)
            val value = saved ?: UUID.randomUUID().toString().also { sp.edit().putString("token", it).apply() }
            return Task(value)
        }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseMessaging(FirebaseApp.getInstance().applicationContext)
    }
}
