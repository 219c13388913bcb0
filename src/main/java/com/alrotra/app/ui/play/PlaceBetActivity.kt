/*
 * Collects a number, a point amount and an open or close choice for one game and sub-game, then
 * submits them as a bet in a coroutine. Ids and titles arrive as intent extras under the companion
 * keys. The server's message is always shown as a toast, and only a successful reply updates the
 * cached balance and closes the screen.
 */
package com.alrotra.app.ui.play

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityPlaceBetBinding
import com.alrotra.app.util.BetFeedback
import kotlinx.coroutines.launch

class PlaceBetActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPlaceBetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val gameName = intent.getStringExtra(EXTRA_GAME_NAME) ?: "Market"
        val subName = intent.getStringExtra(EXTRA_SUB_NAME) ?: "Game"
        // A missing id extra defaults to 0 and is sent as is.
        val gameId = intent.getIntExtra(EXTRA_GAME_ID, 0)
        val subId = intent.getIntExtra(EXTRA_SUB_ID, 0)
        binding.tvTitle.text = gameName
        binding.tvSubtitle.text = subName

        binding.btnBack.setOnClickListener { finish() }
        binding.tvBetNote.text = "Same server rules as website. Market must be open."

        val preset = intent.getStringExtra(EXTRA_BET_ON) ?: "open"
        // Any bet_on value other than close, including a missing one, preselects open.
        if (preset == "close") binding.rbClose.isChecked = true else binding.rbOpen.isChecked = true

        binding.btnPlace.setOnClickListener {
            val number = binding.etNumber.text?.toString()?.trim().orEmpty()
            val points = binding.etPoints.text?.toString()?.trim().orEmpty()
            val betOn = when {
                binding.rbClose.isChecked -> "close"
                else -> "open"
            }

            if (number.isEmpty()) {
                Toast.makeText(this, "Enter number", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Points must parse as a number of at least 1: abc and 0.5 are rejected while 10
            // passes. The trimmed text is sent, not the parsed number.
            if (points.toDoubleOrNull() == null || points.toDouble() < 1) {
                Toast.makeText(this, "Enter points", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Disabling the button blocks duplicate submissions while the request is in flight;
            // the finally block re-enables it after success, failure or an exception.
            binding.btnPlace.isEnabled = false
            lifecycleScope.launch {
                try {
                    val api = RetrofitClient.api(VardhanApp.instance.prefs)
                    // Retrofit gives a null body for a non-2xx reply, so the toast shows Failed
                    // and the screen stays open.
                    val res = api.placeBet(gameId, subId, number, points, betOn).body()
                    Toast.makeText(this@PlaceBetActivity, res?.message ?: "Failed", Toast.LENGTH_LONG).show()
                    if (res?.success == true) {
                        BetFeedback.playSuccess(this@PlaceBetActivity)
                        // The cached balance changes only when data holds a String formatted_balance.
                        val bal = res.data?.get("formatted_balance") as? String
                        if (bal != null) VardhanApp.instance.prefs.balanceText = bal
                        finish()
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@PlaceBetActivity, e.localizedMessage, Toast.LENGTH_LONG).show()
                } finally {
                    binding.btnPlace.isEnabled = true
                }
            }
        }
    }

    companion object {
        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_SUB_ID = "sub_id"
        const val EXTRA_GAME_NAME = "game_name"
        const val EXTRA_SUB_NAME = "sub_name"
        const val EXTRA_BET_ON = "bet_on"
    }
}
