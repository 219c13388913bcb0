/*
 * A bid-entry screen with ten digit rows, each holding an amount field, which a RecyclerView
 * adapter binds to one shared list of ten strings. Each edit writes into that list and rebuilds a
 * summary of the digits with a positive amount and their total. Placing bids reads the same list
 * and sends one request per digit with an amount of at least 1, in digit order. After any success
 * it clears the accepted digits and rebinds the rows. The balance text is read from the app's
 * stored prefs and written back after accepted bets.
 */
package com.alrotra.app.ui.play

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.databinding.ActivitySingleDigitBinding
import com.alrotra.app.ui.content.NoticeActivity
import com.alrotra.app.util.BetFeedback
import kotlinx.coroutines.launch
import com.alrotra.app.data.api.RetrofitClient

/**
 * Single Digit bid screen — 10 boxes (0-9). User enters an amount per digit;
 * the bids list + total update live. Submit fires one bet per digit filled.
 */
class SingleDigitActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySingleDigitBinding
    private var gameId = 0
    private var subId = 0
    /**
     * Raw text typed for each digit, indexed by digit; the adapter holds this same list, so edits
     * and clears made on either side are seen by both. An empty string means no bid.
     */
    private val amounts = MutableList(10) { "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleDigitBinding.inflate(layoutInflater)
        setContentView(binding.root)

        gameId = intent.getIntExtra(EXTRA_GAME_ID, 0)
        // A missing sub id falls back to 1, while a missing game id falls back to 0.
        subId = intent.getIntExtra(EXTRA_SUB_ID, 1)
        binding.tvMarket.text = intent.getStringExtra(EXTRA_GAME_NAME) ?: "Market"
        binding.tvSub.text = intent.getStringExtra(EXTRA_SUB_NAME) ?: "Single Digit"
        binding.tvBal.text = "₹" + (VardhanApp.instance.prefs.balanceText ?: "0.00")

        binding.btnBack.setOnClickListener { finish() }
        // Re-reads the cached balance text from prefs; nothing is fetched here.
        binding.btnRefresh.setOnClickListener {
            binding.tvBal.text = "₹" + (VardhanApp.instance.prefs.balanceText ?: "0.00")
            Toast.makeText(this, "Refreshed", Toast.LENGTH_SHORT).show()
        }
        binding.btnBell.setOnClickListener { startActivity(Intent(this, NoticeActivity::class.java)) }

        // The callback runs on every text change in any row.
        val adapter = DigitAdapter(amounts) { refreshBids() }
        binding.rvDigits.layoutManager = GridLayoutManager(this, 2)
        binding.rvDigits.adapter = adapter

        binding.btnPlace.setOnClickListener { placeAll() }
    }

    /**
     * Each line truncates its own amount, but the total is summed first and truncated once:
     * entries "2.5" and "3.5" list ₹2 and ₹3 with a total of ₹6. When no line qualifies, the box
     * is hidden and the total label is left as it was.
     */
    private fun refreshBids() {
        val lines = amounts.mapIndexedNotNull { d, v ->
            val n = v.toDoubleOrNull() ?: 0.0
            if (n > 0) "Digit $d  ·  ₹${n.toInt()}" else null
        }
        val total = amounts.mapNotNull { it.toDoubleOrNull() }.sum()
        if (lines.isEmpty()) {
            binding.boxBids.visibility = View.GONE
        } else {
            binding.boxBids.visibility = View.VISIBLE
            binding.tvBidsList.text = lines.joinToString("\n")
            binding.tvTotal.text = "Total ₹${total.toInt()}"
        }
    }

    private fun placeAll() {
        val session = if (binding.rbClose.isChecked) "close" else "open"
        val nums = amounts.mapIndexedNotNull { d, v ->
            val n = v.toDoubleOrNull() ?: 0.0
            // At least 1, since the amount is sent as a whole number.
            if (n >= 1) d to n else null
        }
        if (nums.isEmpty()) { Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show(); return }

        // Kept disabled while the loop runs so a second tap cannot start a parallel batch; the
        // finally block turns it back on.
        binding.btnPlace.isEnabled = false
        lifecycleScope.launch {
            var ok = 0
            var bal: String? = null
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                // Bets go out one at a time and stop at the first rejection or network error; bets
                // already accepted stay placed and are counted in ok.
                for ((digit, amt) in nums) {
                    val res = try {
                        // Digit and amount go out as strings, with the amount truncated, so 25.9
                        // is sent as "25".
                        api.placeBet(
                            gameId, subId, digit.toString(), amt.toInt().toString(), session
                        )
                    } catch (e: Exception) {
                        Toast.makeText(this@SingleDigitActivity, e.localizedMessage, Toast.LENGTH_LONG).show()
                        break
                    }
                    // Falls back to "Error" when the response has no parsed body, as Retrofit
                    // gives for non-2xx responses.
                    val message = res.body()?.message ?: "Error"
                    if (res.body()?.success == true) {
                        // Every accepted bet overwrites bal, so the balance kept is the one from
                        // the last accepted bet, or null if that response lacked a string
                        // formatted_balance.
                        ok++
                        bal = res.body()?.data?.get("formatted_balance") as? String
                    } else {
                        Toast.makeText(this@SingleDigitActivity, message, Toast.LENGTH_LONG).show()
                        break
                    }
                }
                if (ok > 0) {
                    BetFeedback.playSuccess(this@SingleDigitActivity)
                    // The prefs and the label are updated only when a balance string came back.
                    bal?.let { VardhanApp.instance.prefs.balanceText = it; binding.tvBal.text = "₹$it" }
                    Toast.makeText(this@SingleDigitActivity, "Placed $ok bid(s)", Toast.LENGTH_LONG).show()
                    // Clear the inputs of the accepted bids; the others stay to be sent again.
                    for ((digit, _) in nums.take(ok)) amounts[digit] = ""
                    // Rows must be rebound to show the cleared text; refreshBids is then called
                    // directly because bind swaps watchers around setText, so no watcher fires.
                    binding.rvDigits.adapter?.notifyDataSetChanged()
                    refreshBids()
                }
            } catch (e: Exception) {
                // Catches failures outside the per-bet call, such as building the API client.
                Toast.makeText(this@SingleDigitActivity, e.localizedMessage, Toast.LENGTH_LONG).show()
            } finally {
                binding.btnPlace.isEnabled = true
            }
        }
    }

    /**
     * Positions map one-to-one onto digits 0-9, and the adapter writes straight into the list it
     * was given.
     */
    private class DigitAdapter(
        val amounts: MutableList<String>,
        val onChange: () -> Unit
    ) : RecyclerView.Adapter<DigitAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_digit_amt, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int = 10

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            private val tv: TextView = v.findViewById(R.id.tvDigit)
            private val et: EditText = v.findViewById(R.id.etAmt)
            /**
             * The listener added by the last bind, kept so that a recycled holder can detach it.
             */
            private var watcher: TextWatcher? = null

            fun bind(digit: Int) {
                tv.text = digit.toString()
                // Removing it before setText stops the old watcher from writing this digit's text
                // into the slot of the digit previously bound to this holder.
                watcher?.let { et.removeTextChangedListener(it) }
                et.setText(amounts[digit])
                // Stores the typed amount for this digit and refreshes the bids summary
                val w = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        // A null Editable is stored as empty, which counts as no bid.
                        amounts[digit] = s?.toString() ?: ""
                        onChange()
                    }
                }
                watcher = w
                et.addTextChangedListener(w)
            }
        }
    }

    companion object {
        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_GAME_NAME = "game_name"
        const val EXTRA_SUB_ID = "sub_id"
        const val EXTRA_SUB_NAME = "sub_name"
    }
}
