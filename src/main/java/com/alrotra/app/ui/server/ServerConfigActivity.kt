package com.alrotra.app.ui.server

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityServerConfigBinding

class ServerConfigActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityServerConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val prefs = VardhanApp.instance.prefs
        binding.etBaseUrl.setText(prefs.baseUrl)

        binding.btnSave.setOnClickListener {
            val url = binding.etBaseUrl.text?.toString()?.trim().orEmpty()
            // Only the scheme prefix is checked, so an empty entry is rejected and any host or
            // path after the prefix is accepted.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                Toast.makeText(this, "URL must start with http:// or https://", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            prefs.baseUrl = url
            // Runs after the new URL is stored, so anything rebuilt from prefs sees the saved
            // value.
            RetrofitClient.reset()
            Toast.makeText(this, "Saved: ${prefs.baseUrl}", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
