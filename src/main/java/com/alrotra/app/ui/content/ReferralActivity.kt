/*
 * Loads the user's referral details once when the screen opens and fills in the code, link, count,
 * earnings and how-it-works steps. The finished link and share message are kept in fields, so the
 * copy and share buttons only have real content after load succeeds. A 401 reply shows a re-login
 * toast and closes the screen. Any other failure shows the server's message or a fallback toast
 * and leaves the views as they were.
 */
package com.alrotra.app.ui.content

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.databinding.ActivityReferralBinding
import kotlinx.coroutines.launch

/**
 * Shows the user's referral code, link, count and earnings, with copy and share actions.
 */
class ReferralActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReferralBinding
    private val prefs: AppPrefs get() = VardhanApp.instance.prefs

    /**
     * Both stay empty until a successful load; copyLink and share check for blank values.
     */
    private var shareText: String = ""
    private var link: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReferralBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.btnCopy.setOnClickListener { copyLink() }
        binding.btnShare.setOnClickListener { share() }

        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val res = RetrofitClient.api(prefs).referInfo()
                val data = res.body()?.data
                // A success flag that is null counts as failure, the same as false, a non-2xx
                // status or missing data.
                if (!res.isSuccessful || res.body()?.success != true || data == null) {
                    if (res.code() == 401) {
                        Toast.makeText(this@ReferralActivity, "Please login again", Toast.LENGTH_SHORT).show()
                        finish()
                        return@launch
                    }
                    Toast.makeText(
                        this@ReferralActivity,
                        res.body()?.message ?: "Failed to load",
                        Toast.LENGTH_SHORT,
                    ).show()
                    return@launch
                }

                // A null code and a blank code both show as "----".
                binding.tvRefCode.text = data.code?.ifBlank { "----" } ?: "----"
                link = data.link ?: ""
                // A relative path is joined to the base URL; trimming the base's trailing slash
                // keeps exactly one slash at the join.
                if (link.startsWith("/")) {
                    link = prefs.baseUrl.trimEnd('/') + link
                } else if (link.isBlank()) {
                    // With no link at all, a register address is built with the code as the ref
                    // parameter; a null code leaves ref empty.
                    link = "${prefs.baseUrl.trimEnd('/')}/register?ref=${data.code ?: ""}"
                }
                binding.tvRefLink.text = link
                binding.tvRefCount.text = data.referralCount.toString()
                // The server's preformatted text wins; otherwise the raw number is given two
                // decimals, so 12.5 becomes "₹12.50".
                val earn = data.formattedEarnings
                    ?: String.format("₹%.2f", data.earnings)
                // Adds the rupee sign only when it is missing: "45.00" becomes "₹45.00", while
                // "₹45.00" stays as it is.
                binding.tvEarnings.text = if (earn.startsWith("₹")) earn else "₹" + earn

                // A null or blank share text falls back to the same default message built from the
                // code and the final link.
                shareText = data.shareText?.ifBlank {
                    "Join ORBIT APP with my code ${data.code}\n$link"
                } ?: "Join ORBIT APP with my code ${data.code}\n$link"

                val how = data.howItWorks ?: emptyList()
                // An empty list leaves whatever text tvHow already has from the layout.
                if (how.isNotEmpty()) {
                    binding.tvHow.text = how.mapIndexed { i, line -> "${i + 1}. $line" }.joinToString("\n")
                }
            } catch (e: Exception) {
                Toast.makeText(this@ReferralActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun copyLink() {
        // The shown link text is used only if the field is still blank.
        val text = link.ifBlank { binding.tvRefLink.text.toString() }
        if (text.isBlank()) {
            Toast.makeText(this, "Nothing to copy", Toast.LENGTH_SHORT).show()
            return
        }
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Referral link", text))
        binding.btnCopy.text = "Copied!"
        Toast.makeText(this, "Link copied", Toast.LENGTH_SHORT).show()
        // The button label goes back after 1.5 seconds.
        binding.btnCopy.postDelayed({ binding.btnCopy.text = "Copy Link" }, 1500)
    }

    private fun share() {
        // Falls back to the bare link; if both are blank, the tap does nothing.
        val text = shareText.ifBlank { link }
        if (text.isBlank()) return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "ORBIT APP Referral")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(send, "Share referral"))
    }
}
