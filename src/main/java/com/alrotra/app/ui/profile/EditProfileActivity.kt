/*
 * Shows the user's profile in two passes: stored prefs first fill the name, mobile and avatar
 * letter, then a profile request replaces them and adds email and member date. The fetched name
 * and mobile are written back to prefs, so the next opening starts from them. Back and Done both
 * just close the screen.
 */
package com.alrotra.app.ui.profile

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityEditProfileBinding
import com.alrotra.app.ui.content.ContactActivity
import kotlinx.coroutines.launch

class EditProfileActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEditProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnDone.setOnClickListener { finish() }
        binding.btnContact.setOnClickListener {
            startActivity(Intent(this, ContactActivity::class.java))
        }

        // The order matters: stored values appear at once, and the request's results overwrite
        // them only if a user comes back.
        bindLocal()
        load()
    }

    private fun bindLocal() {
        val p = VardhanApp.instance.prefs
        val name = p.userName?.takeIf { it.isNotBlank() } ?: "User"
        binding.tvName.text = name
        val mobile = p.userMobile ?: ""
        binding.tvMobile.text = if (mobile.isBlank()) "—" else mobile
        // The avatar is the upper-cased first letter of the shown name, so a missing name gives
        // "User" and then "U".
        binding.tvAvatar.text = name.firstOrNull()?.uppercaseChar()?.toString() ?: "U"
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val res = RetrofitClient.api(VardhanApp.instance.prefs).profileMe()
                // If the body, data or user is null, the coroutine ends and the stored values stay
                // on screen.
                val u = res.body()?.data?.user ?: return@launch

                val displayName = u.name?.takeIf { it.isNotBlank() } ?: "User"
                binding.tvName.text = displayName
                binding.tvMobile.text = (u.mobile ?: "").ifBlank { "—" }
                binding.tvEmail.text = u.email?.takeIf { it.isNotBlank() } ?: "Not provided"
                binding.tvMemberSince.text = "Member since ${u.memberSince ?: "—"}"

                binding.tvAvatar.text = displayName.firstOrNull()?.uppercaseChar()?.toString() ?: "U"

                VardhanApp.instance.prefs.userName = displayName
                // The raw mobile is stored, not the "—" shown on screen.
                VardhanApp.instance.prefs.userMobile = u.mobile
            } catch (_: Exception) {
                // keep local data
            }
        }
    }
}
