/*
 * Lets the user request a withdrawal within limits set by the server. loadMeta runs on every
 * onResume and again after a successful request, filling balance, minWd and maxWd. submit checks
 * those values locally before posting the amount. Until the first load succeeds all three are 0,
 * so any positive amount fails with "Insufficient balance". Each load also writes the balance text
 * back to prefs, where other screens read it.
 */
package com.alrotra.app.ui.wallet

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityWithdrawBinding
import com.alrotra.app.ui.account.BankDetailsActivity
import kotlinx.coroutines.launch

class WithdrawActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWithdrawBinding
    private var balance: Double = 0.0
    private var minWd: Double = 0.0
    /**
     * A value of 0 or less means no upper limit, and then both the label and submit skip the
     * maximum.
     */
    private var maxWd: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWithdrawBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.tvManageBank.setOnClickListener { startActivity(Intent(this, BankDetailsActivity::class.java)) }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    /** Reloads on every return, so a bank account saved meanwhile shows at once. */
    override fun onResume() {
        super.onResume()
        loadMeta()
    }

    private fun loadMeta() {
        lifecycleScope.launch {
            try {
                // A null body or null data ends quietly and keeps the old values; only a thrown
                // exception shows the network toast.
                val d = RetrofitClient.api(VardhanApp.instance.prefs).withdrawMeta().body()?.data ?: return@launch
                balance = d.balance
                minWd = d.minWithdraw
                maxWd = d.maxWithdraw
                // Prefers the server's formatted text and otherwise formats to two decimals; for
                // example, 1234.5 becomes "1234.50".
                val bal = d.formattedBalance ?: String.format("%.2f", d.balance)
                binding.tvBalance.text = if (bal.startsWith("₹")) bal else "₹$bal"
                // The rupee sign is added for display but stripped before storing, so the stored
                // text has no leading sign.
                VardhanApp.instance.prefs.balanceText = bal.removePrefix("₹")
                binding.tvMinMax.text = if (maxWd > 0) "Min ₹${minWd.toInt()} · Max ₹${maxWd.toInt()}" else "Min ₹${minWd.toInt()}"
                val b = d.bank
                // Bank fields that are null or blank are dropped. For example, an account with
                // only a UPI id shows the single line "UPI " followed by the id.
                binding.tvBankInfo.text = if (b == null) "No bank account saved yet" else listOf(
                    "" to b.accountHolderName, "" to b.bankName, "A/c " to b.accountNumber,
                    "IFSC " to b.ifscCode, "UPI " to b.upiId
                ).filter { !it.second.isNullOrBlank() }.joinToString("\n") { it.first + it.second }
                d.note?.let { binding.tvNote.text = it }
            } catch (e: Exception) {
                Toast.makeText(this@WithdrawActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun submit() {
        val a = binding.etAmount.text?.toString()?.toDoubleOrNull() ?: 0.0
        val error = when {
            // A blank or non-numeric entry parses to 0.0 and fails here. With a minimum of 100, an
            // entry of 50 shows "Minimum withdrawal is ₹100".
            a <= 0 || a < minWd -> "Minimum withdrawal is ₹${minWd.toInt()}"
            maxWd > 0 && a > maxWd -> "Maximum withdrawal is ₹${maxWd.toInt()}"
            // The balance is checked last, so an amount above both the maximum and the balance
            // reports the maximum.
            a > balance -> "Insufficient balance"
            else -> null
        }
        if (error != null) { Toast.makeText(this, error, Toast.LENGTH_SHORT).show(); return }
        lifecycleScope.launch {
            try {
                // The button is disabled while the request runs, and finally re-enables it on
                // every outcome.
                binding.btnSubmit.isEnabled = false
                // The amount is sent as Double.toString, so an entry of "500" goes as "500.0".
                val res = RetrofitClient.api(VardhanApp.instance.prefs).withdrawSubmit(a.toString())
                val body = res.body()
                if (res.isSuccessful && body?.success == true) {
                    Toast.makeText(this@WithdrawActivity, body.message ?: "Withdrawal requested", Toast.LENGTH_LONG).show()
                    binding.etAmount.setText("")
                    loadMeta()
                } else {
                    Toast.makeText(this@WithdrawActivity, body?.message ?: "Withdrawal failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@WithdrawActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            } finally { binding.btnSubmit.isEnabled = true }
        }
    }
}
