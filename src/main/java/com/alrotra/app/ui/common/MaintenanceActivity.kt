/*
 * Blocks the app while the server reports maintenance. open starts it in a fresh task with the
 * server's message and closes the caller. onCreate shows that message unless it is blank, and
 * otherwise keeps the layout's own text. Retry asks appConfig again and restarts from
 * SplashActivity only when a config arrives with maintenance false; a missing config counts as
 * still in maintenance. Exit finishes every activity in the task.
 */
package com.alrotra.app.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityMaintenanceBinding
import com.alrotra.app.ui.splash.SplashActivity
import kotlinx.coroutines.launch

/** Shown alone while the server is in maintenance; Retry starts the app again once it is over. */
class MaintenanceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent.getStringExtra(EXTRA_MESSAGE)?.takeIf { it.isNotBlank() }?.let { binding.tvMessage.text = it }
        binding.btnExit.setOnClickListener { finishAffinity() }
        binding.btnRetry.setOnClickListener {
            // Disabled while the check runs so taps do not stack requests; finally re-enables it
            // on every outcome, including after a restart.
            binding.btnRetry.isEnabled = false
            lifecycleScope.launch {
                try {
                    val config = RetrofitClient.api(VardhanApp.instance.prefs).appConfig().body()?.data
                    if (config != null && !config.maintenance) {
                        startActivity(Intent(this@MaintenanceActivity, SplashActivity::class.java))
                        finish()
                    } else {
                        // Prefers the server's own maintenance message when the config carries
                        // one.
                        Toast.makeText(this@MaintenanceActivity,
                            config?.maintenanceMessage ?: "Still under maintenance", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Shows the exception's own message when it has one.
                    Toast.makeText(this@MaintenanceActivity, e.localizedMessage ?: "Network error",
                        Toast.LENGTH_SHORT).show()
                } finally {
                    binding.btnRetry.isEnabled = true
                }
            }
        }
    }

    companion object {
        private const val EXTRA_MESSAGE = "message"

        /** Clears the task, so no screen behind it stays usable, and closes the caller. */
        fun open(caller: Activity, message: String?) {
            caller.startActivity(
                Intent(caller, MaintenanceActivity::class.java)
                    .putExtra(EXTRA_MESSAGE, message)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            caller.finish()
        }
    }
}
