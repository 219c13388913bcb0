/*
 * Collects a star rating and a feedback text, then opens WhatsApp with them as a prefilled message
 * to the support number. The star taps set the rating field, and both paintStars and submit read
 * it. submit first checks the rating and the text on the device. It then fetches the number from
 * contactInfo on every send and opens a wa.me link carrying the URL-encoded message.
 */
package com.alrotra.app.ui.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityFeedbackBinding
import kotlinx.coroutines.launch

/** Feedback: a 1-5 star rating and a text, sent to support on WhatsApp (the number from contactInfo). */
class FeedbackActivity : AppCompatActivity() {
    private lateinit var binding: ActivityFeedbackBinding
    /**
     * 0 means no star has been chosen; a star tap sets it to a value from 1 to 5.
     */
    private var rating = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        // Star i sets the rating to i + 1 (the third star gives 3) and repaints all five stars.
        stars().forEachIndexed { i, star -> star.setOnClickListener { rating = i + 1; paintStars() } }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    private fun stars() = listOf(binding.star1, binding.star2, binding.star3, binding.star4, binding.star5)

    /**
     * Stars whose index is below the rating are filled and the rest are hollow; a rating of 3
     * gives ★★★☆☆.
     */
    private fun paintStars() = stars().forEachIndexed { i, star -> star.text = if (i < rating) "★" else "☆" }

    private fun submit() {
        val text = binding.etFeedback.text?.toString()?.trim().orEmpty()
        if (rating == 0) return toast("Please choose a rating")
        if (text.isEmpty()) return toast("Please write your feedback")
        // The button stays off for the whole request, so repeated taps cannot start several
        // lookups. The finally block turns it back on for every path, including the early returns.
        binding.btnSubmit.isEnabled = false
        lifecycleScope.launch {
            try {
                // Only the digits of the number are kept. A missing body, data or number ends as
                // an empty string, which leads to the toast below.
                val number = RetrofitClient.api(VardhanApp.instance.prefs).contactInfo().body()?.data
                    ?.whatsapp?.filter { it.isDigit() }.orEmpty()
                if (number.isEmpty()) return@launch toast("Support WhatsApp number not available")
                val msg = "Feedback for VARDHAN 111\nRating: $rating/5 " + "★".repeat(rating) + "\n$text"
                // Uri.encode escapes the newlines, stars and spaces, so the whole message arrives
                // intact as the text query parameter.
                val uri = Uri.parse("https://wa.me/$number?text=" + Uri.encode(msg))
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (_: Exception) {
                    toast("Cannot open WhatsApp")
                }
            } catch (_: Exception) {
                toast(getString(R.string.network_error))
            } finally { binding.btnSubmit.isEnabled = true }
        }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
