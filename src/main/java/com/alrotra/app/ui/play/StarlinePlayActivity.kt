/*
 * Lets the user place one bet on a game chosen by the caller. onCreate reads the game id, bet type
 * and labels from intent extras, shows the cached balance text and a hint for the bet type, and
 * wires the buttons. place() checks that both fields are filled and sends them, with the game id
 * and bet type, to the API on the lifecycle coroutine scope. On a successful reply it stores and
 * shows the returned balance and then clears the inputs.
 */
package com.alrotra.app.ui.play

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityStarlinePlayBinding
import com.alrotra.app.util.BetFeedback
import kotlinx.coroutines.launch

class StarlinePlayActivity : AppCompatActivity() {

    /**
     * Intent extra keys a caller must use. Missing extras fall back to game id 0, bet type SINGLE
     * and the label "Starline".
     */
    companion object {
        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_BET_TYPE = "bet_type"
        const val EXTRA_TYPE_NAME = "type_name"
        const val EXTRA_DISPLAY_TIME = "display_time"
        const val EXTRA_MODE = "mode"
    }

    private lateinit var binding: ActivityStarlinePlayBinding
    private var gameId: Int = 0
    /**
     * Matched case-insensitively in onCreate but sent to the server exactly as received.
     */
    private var betType: String = "SINGLE"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStarlinePlayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        gameId = intent.getIntExtra(EXTRA_GAME_ID, 0)
        betType = intent.getStringExtra(EXTRA_BET_TYPE) ?: "SINGLE"
        val typeName = intent.getStringExtra(EXTRA_TYPE_NAME) ?: "Starline"
        val timeDisplay = intent.getStringExtra(EXTRA_DISPLAY_TIME) ?: "Starline"

        binding.tvTitle.text = typeName
        binding.tvMarket.text = timeDisplay
        binding.tvBal.text = "₹" + VardhanApp.instance.prefs.balanceText
        binding.btnBack.setOnClickListener { finish() }

        // Any bet type other than these four gets the generic hint, and the input hint is 0-9 only
        // for SINGLE.
        binding.tvHint.text = when (betType.uppercase()) {
            "SINGLE" -> "Enter digit 0–9"
            "SINGLE_PANNA", "DOUBLE_PANNA", "TRIPLE_PANNA" -> "Enter 3-digit panna"
            else -> "Enter number"
        }
        binding.etNumber.hint = if (betType.equals("SINGLE", true)) "0-9" else "000-999"

        binding.btnPlace.setOnClickListener { place() }
    }

    private fun place() {
        // Only emptiness is checked here, so number range and amount format are left to the
        // server.
        val num = binding.etNumber.text?.toString()?.trim().orEmpty()
        val amt = binding.etAmount.text?.toString()?.trim().orEmpty()
        if (num.isEmpty() || amt.isEmpty()) {
            Toast.makeText(this, "Enter number and amount", Toast.LENGTH_SHORT).show()
            return
        }
        // Disabled while the request is in flight, so a second tap cannot place the bet twice.
        binding.btnPlace.isEnabled = false
        lifecycleScope.launch {
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                val res = api.placeStarline(gameId, betType, num, amt)
                if (res.isSuccessful && res.body()?.success == true) {
                    val d = res.body()?.data
                    // Prefer the formatted balance, fall back to the raw one
                    val bal = d?.get("formatted_balance")?.toString()
                        ?: d?.get("balance")?.toString()
                    if (!bal.isNullOrBlank()) {
                        // Removes every currency sign and surrounding spaces so the text can be
                        // re-prefixed without doubling, e.g. "₹ 1,200" becomes "1,200".
                        val clean = bal.replace("₹", "").trim()
                        VardhanApp.instance.prefs.balanceText = clean
                        binding.tvBal.text = "₹$clean"
                    }
                    BetFeedback.playSuccess(this@StarlinePlayActivity)
                    Toast.makeText(this@StarlinePlayActivity, "Bet placed", Toast.LENGTH_SHORT).show()
                    binding.etNumber.text?.clear()
                    binding.etAmount.text?.clear()
                } else {
                    // Also reached on HTTP errors, where body() is null, so the toast shows
                    // "Failed".
                    Toast.makeText(
                        this@StarlinePlayActivity,
                        res.body()?.message ?: "Failed",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            } catch (e: Exception) {
                // Any exception from the call, including a network failure, ends here and leaves
                // the inputs unchanged.
                Toast.makeText(this@StarlinePlayActivity, e.localizedMessage ?: "Network error", Toast.LENGTH_LONG).show()
            } finally {
                // Runs after success, failure and exception alike, so the button is re-enabled in
                // every case.
                binding.btnPlace.isEnabled = true
            }
        }
    }
}
