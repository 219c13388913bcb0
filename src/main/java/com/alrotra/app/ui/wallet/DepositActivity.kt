/*
 * Runs a wallet deposit screen. On creation it loads deposit settings from the API, which set the
 * minimum, the UPI id, the support number and the quick-amount chips, and it falls back to a fixed
 * chip list if the request throws. The user can create a UPI order, which reveals the UTR panel
 * and launches the returned payment URI, and then submit the UTR for that order. Or they can skip
 * the order and open a WhatsApp chat with a prefilled message. submitUtr relies on the orderId and
 * lastAmount that startUpiPay stores; before any order they are still "" and 0.0.
 */
package com.alrotra.app.ui.wallet

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityDepositBinding
import kotlinx.coroutines.launch

class DepositActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDepositBinding
    /**
     * Amount accepted when the last UPI order was started. submitUtr sends this value, so editing
     * the field after the order does not change what is submitted.
     */
    private var lastAmount: Double = 0.0
    /**
     * Both payment paths use this default until the settings arrive.
     */
    private var minDep: Double = 100.0
    private var whatsapp: String = ""
    private var mobile: String = ""
    private var upiId: String = ""
    private var orderId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDepositBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }

        // Stored mobile is only a fallback; a non-null mobile from the deposit settings replaces
        // it.
        mobile = VardhanApp.instance.prefs.userMobile ?: ""

        // A chip tap writes its integer into the amount field, so chip 500 sets "500" and amount()
        // reads 500.0.
        val chipAdapter = ChipAdapter { amt -> binding.etAmount.setText(amt.toString()) }
        binding.rvQuick.layoutManager = GridLayoutManager(this, 3)
        binding.rvQuick.adapter = chipAdapter

        lifecycleScope.launch {
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                // On an HTTP error body() yields no data, so nothing is updated and the chips stay
                // empty; the fixed list is used only when an exception is thrown.
                val d = api.depositMeta().body()?.data
                if (d != null) {
                    minDep = d.minDeposit
                    whatsapp = d.whatsapp ?: ""
                    mobile = d.mobile ?: mobile
                    upiId = d.upi ?: ""
                    binding.etAmount.hint = "Min ₹${minDep.toInt()}"
                    binding.tvUpi.text = if (upiId.isNotBlank()) "UPI: $upiId" else "UPI not configured"
                    d.note?.let { binding.tvNote.text = it }
                    chipAdapter.submit(d.quickAmounts ?: emptyList())
                    binding.btnPayUpi.isEnabled = upiId.isNotBlank()
                }
            } catch (e: Exception) {
                chipAdapter.submit(listOf(300, 500, 1000, 2000, 5000, 10000))
            }
        }

        binding.btnPayUpi.setOnClickListener { startUpiPay() }
        binding.btnSubmitUtr.setOnClickListener { submitUtr() }
        binding.btnPay.setOnClickListener { openWhatsApp() }
    }

    /**
     * Blank or non-numeric text gives 0.0, which fails any positive minimum.
     */
    private fun amount(): Double = binding.etAmount.text?.toString()?.toDoubleOrNull() ?: 0.0

    private fun startUpiPay() {
        val a = amount()
        // With minDep 100, "99.5" is rejected and "100" passes.
        if (a < minDep) { Toast.makeText(this, "Please enter a valid amount (minimum ₹$minDep)", Toast.LENGTH_SHORT).show(); return }
        lastAmount = a
        lifecycleScope.launch {
            try {
                binding.btnPayUpi.isEnabled = false
                binding.btnPayUpi.text = "Opening UPI…"
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                val res = api.depositCreate(a.toString())
                val body = res.body()
                val data = body?.data
                // The order is used only when the HTTP status, the success flag and the data all
                // check out.
                if (res.isSuccessful && body?.success == true && data != null) {
                    orderId = data.orderId ?: ""
                    binding.panelUtr.visibility = View.VISIBLE
                    // Shows the server's formatted amount if present, otherwise the raw double,
                    // such as 500.0.
                    binding.tvOrderId.text = "Order: $orderId · ₹${data.formattedAmount ?: a}"
                    val uri = data.upiIntent ?: ""
                    if (uri.isNotBlank()) {
                        try {
                            // If no app can handle the URI, the exception is caught and the user
                            // is told to pay the UPI id manually.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                        } catch (e: Exception) {
                            Toast.makeText(this@DepositActivity, "No UPI app found. Pay manually to $upiId and submit UTR.", Toast.LENGTH_LONG).show()
                        }
                    }
                    // Shown even when the URI was blank or could not be opened, because the UTR
                    // panel is already visible.
                    Toast.makeText(this@DepositActivity, "After payment, enter UTR below", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@DepositActivity, body?.message ?: "Could not start deposit", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@DepositActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on success, failure and exception alike, so the button is always restored.
                binding.btnPayUpi.isEnabled = true
                binding.btnPayUpi.text = "Pay with UPI App"
            }
        }
    }

    private fun submitUtr() {
        val utr = binding.etUtr.text?.toString()?.trim() ?: ""
        // Needs at least 6 characters after trimming.
        if (utr.length < 6) { Toast.makeText(this, "Enter valid UTR / Transaction ID", Toast.LENGTH_SHORT).show(); return }
        lifecycleScope.launch {
            try {
                binding.btnSubmitUtr.isEnabled = false
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                val res = api.depositSubmitUtr(orderId, utr, lastAmount.toString())
                val body = res.body()
                if (res.isSuccessful && body?.success == true) {
                    Toast.makeText(this@DepositActivity, body.message ?: "UTR submitted — wait for approval", Toast.LENGTH_LONG).show()
                    // The screen closes only after an accepted submission; on failure the user can
                    // retry.
                    finish()
                } else {
                    Toast.makeText(this@DepositActivity, body?.message ?: "Submit failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@DepositActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            } finally { binding.btnSubmitUtr.isEnabled = true }
        }
    }

    private fun openWhatsApp() {
        val a = amount()
        if (a < minDep) { Toast.makeText(this, "Please enter a valid amount (minimum ₹$minDep)", Toast.LENGTH_SHORT).show(); return }
        if (whatsapp.isBlank()) { Toast.makeText(this, "Deposit support number not configured", Toast.LENGTH_LONG).show(); return }
        // Uri.encode percent-encodes the spaces and punctuation so the message stays one query
        // value; the amount appears as a double, such as 500.0.
        val msg = Uri.encode("I wanted to deposit $a, My registered mobile number is $mobile.")
        val url = "https://wa.me/$whatsapp?text=$msg"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private class ChipAdapter(val onPick: (Int) -> Unit) :
        RecyclerView.Adapter<ChipAdapter.VH>() {
        private var items: List<Int> = emptyList()
        /**
         * Replaces the whole list and redraws every chip.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun submit(list: List<Int>) { items = list; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val tv = LayoutInflater.from(parent.context).inflate(R.layout.item_quick_chip, parent, false) as TextView
            return VH(tv)
        }
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        override fun getItemCount() = items.size
        inner class VH(private val textView: TextView) : RecyclerView.ViewHolder(textView) {
            fun bind(amt: Int) {
                // Formats with grouping, so 10000 shows as ₹10,000 under a locale that uses
                // commas.
                textView.text = "₹${String.format("%,d", amt)}"
                textView.setOnClickListener { onPick(amt) }
            }
        }
    }
}
