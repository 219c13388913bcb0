/*
 * Fetches the support contact details once when the screen opens. It adds one tappable card for
 * each of WhatsApp, mobile and email that is present and not blank. The WhatsApp digits are kept
 * in the whatsapp field, which the submit button reads to open a wa.me link; the WhatsApp card
 * forwards to that button. Every outside launch goes through open, which turns a missing handler
 * into a toast.
 */
package com.alrotra.app.ui.content

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivitySimpleFormBinding
import kotlinx.coroutines.launch

/** Contact us: the support WhatsApp, phone and email from contactInfo, each a tap away. */
class ContactActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySimpleFormBinding
    /**
     * Holds only the digits of the support WhatsApp number. It stays empty until contactInfo
     * returns one, and while it is empty the button only shows a toast.
     */
    private var whatsapp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimpleFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.text = "Contact Us"
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSubmit.text = "Chat on WhatsApp"
        binding.btnSubmit.setOnClickListener {
            if (whatsapp.isBlank()) toast("WhatsApp number not available")
            else open(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$whatsapp")))
        }

        lifecycleScope.launch {
            try {
                // A null body or null data ends the load with a toast and adds no rows.
                val c = RetrofitClient.api(VardhanApp.instance.prefs).contactInfo().body()?.data
                    ?: return@launch toast("Contact details not available")
                c.whatsapp?.takeIf { it.isNotBlank() }?.let {
                    // Non-digits are stripped for the link; for example, "+1 234-567" becomes
                    // "1234567". The card still shows the number as received.
                    whatsapp = it.filter { ch -> ch.isDigit() }
                    // Tapping the card reuses the button's click handler, so both paths share the
                    // blank check and build the same link.
                    row("💬  WhatsApp", it) { binding.btnSubmit.performClick() }
                }
                c.mobile?.takeIf { it.isNotBlank() }?.let {
                    row("📞  Call", it) { open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it"))) }
                }
                c.email?.takeIf { it.isNotBlank() }?.let {
                    row("✉  Email", it) { open(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$it"))) }
                }
            } catch (_: Exception) {
                toast(getString(R.string.network_error))
            }
        }
    }

    /**
     * Builds one card as a TextView with the label above the value and appends it to formBody.
     * Cards appear in the order they are added: WhatsApp, call, then email.
     */
    private fun row(label: String, value: String, action: () -> Unit) {
        // Padding and margins are given in dp and converted to pixels by the screen density; for
        // example, 16 dp at density 2.0 becomes 32 px.
        val dp = resources.displayMetrics.density
        val tv = TextView(this).apply {
            text = "$label\n$value"
            textSize = 15f
            setTextColor(getColor(R.color.text_primary))
            setBackgroundResource(R.drawable.bg_card_rounded)
            setPadding((16 * dp).toInt(), (14 * dp).toInt(), (16 * dp).toInt(), (14 * dp).toInt())
            setOnClickListener { action() }
        }
        binding.formBody.addView(tv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT).apply { bottomMargin = (10 * dp).toInt() })
    }

    private fun open(intent: Intent) {
        // startActivity throws when no installed app handles the intent. That case becomes a toast
        // instead of a crash.
        try { startActivity(intent) } catch (_: Exception) { toast("No app to open this") }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
