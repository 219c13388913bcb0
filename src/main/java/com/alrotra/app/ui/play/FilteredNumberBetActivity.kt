/*
 * Lets the user enter an amount against any of the mode's numbers and place all of them as
 * separate bets with one tap. numbersFor builds the full number list once from the mode extra. The
 * search box only narrows what the adapter shows. Typed amounts live in the amounts map keyed by
 * number, so numbers hidden by the filter keep their amounts and still count. filled reads that
 * map both for the running total and for placeAll. placeAll sends bets in list order, stops at the
 * first error and clears only the amounts that were accepted.
 */
package com.alrotra.app.ui.play

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.ActivityFilteredBetBinding
import com.alrotra.app.databinding.ItemNumberAmtBinding
import com.alrotra.app.util.BetFeedback
import kotlinx.coroutines.launch

/**
 * Jodi / Single, Double, Triple Panna bid screen: the numbers valid for the mode (extra "mode"),
 * filtered by the digits typed, an amount per number. Submit fires one bet per number filled and
 * stops at the first refusal.
 */
class FilteredNumberBetActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFilteredBetBinding
    /**
     * Stays 0 when the extra is missing, and is sent as it is with every bet.
     */
    private var gameId = 0
    private var subId = 0
    private var numbers: List<String> = emptyList()
    /**
     * Raw text typed per number, kept even when blank or not numeric; filled decides which entries
     * count.
     */
    private val amounts = mutableMapOf<String, String>()
    private val adapter = NumberAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFilteredBetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        gameId = intent.getIntExtra(EXTRA_GAME_ID, 0)
        subId = intent.getIntExtra(EXTRA_SUB_ID, 0)
        // An absent mode falls back to jodi. Any other unknown mode gets the single panna list
        // through the else branch of numbersFor.
        numbers = numbersFor(intent.getStringExtra(EXTRA_MODE) ?: "jodi")
        binding.tvTitle.text = intent.getStringExtra(EXTRA_GAME_NAME) ?: "Market"
        binding.tvSubtitle.text = intent.getStringExtra(EXTRA_SUB_NAME) ?: "Game"
        binding.tvBal.text = "₹" + (VardhanApp.instance.prefs.balanceText ?: "0.00")
        // Close is selected only when the extra is exactly "close"; anything else, including no
        // extra, selects open.
        if (intent.getStringExtra(EXTRA_BET_ON) == "close") binding.rbClose.isChecked = true else binding.rbOpen.isChecked = true

        binding.btnBack.setOnClickListener { finish() }
        binding.rvNumbers.layoutManager = GridLayoutManager(this, 2)
        binding.rvNumbers.adapter = adapter
        // Keeps the numbers that hold every digit typed, e.g. "19" shows 119, 190, 199, ...
        binding.etNumber.doAfterTextChanged { s ->
            val digits = s?.toString().orEmpty().filter { it.isDigit() }
            // Each typed digit is checked on its own, so repeated digits add nothing: "11" matches
            // the same numbers as "1". An empty box matches every number.
            adapter.submit(numbers.filter { n -> digits.all { n.contains(it) } })
        }
        adapter.submit(numbers)
        refreshSum()
        binding.btnPlace.setOnClickListener { placeAll() }
    }

    /** The filled numbers with their whole amounts, in the order offered. */
    private fun filled() = numbers.mapNotNull { n ->
        val a = amounts[n]?.toDoubleOrNull() ?: 0.0
        // Amounts below 1 or not parseable are skipped, and fractions are cut off; for example,
        // 10.9 becomes a bid of 10 and 0.5 is dropped.
        if (a >= 1) n to a.toInt() else null
    }

    private fun refreshSum() {
        val bids = filled()
        binding.tvSumCount.text = "${bids.size} bid(s)"
        // The total includes numbers hidden by the filter, because filled reads the map, not the
        // adapter.
        binding.tvSumTotal.text = "Total ₹${bids.sumOf { it.second }}"
    }

    private fun placeAll() {
        // The session is read once here, so switching the radio button during a submit does not
        // change the queued bets.
        val session = if (binding.rbClose.isChecked) "close" else "open"
        val bids = filled()
        if (bids.isEmpty()) { Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show(); return }

        // The button stays off until the finally block, so a second tap cannot resend the same
        // bids while the loop runs.
        binding.btnPlace.isEnabled = false
        lifecycleScope.launch {
            var ok = 0
            var bal: String? = null
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                for ((number, amt) in bids) {
                    val res = try {
                        // Bets go out one at a time, each awaited before the next. A thrown call
                        // shows its message and ends the loop.
                        api.placeBet(gameId, subId, number, amt.toString(), session)
                    } catch (e: Exception) {
                        Toast.makeText(this@FilteredNumberBetActivity, e.localizedMessage, Toast.LENGTH_LONG).show()
                        break
                    }
                    // Only success true counts; any other reply shows the server's message and
                    // stops the loop, leaving later bids unsent. Each accepted reply overwrites
                    // bal, and a reply without a string formatted_balance sets it back to null.
                    if (res.body()?.success == true) {
                        ok++
                        bal = res.body()?.data?.get("formatted_balance") as? String
                    } else {
                        Toast.makeText(this@FilteredNumberBetActivity, res.body()?.message ?: "Error", Toast.LENGTH_LONG).show()
                        break
                    }
                }
                if (ok > 0) {
                    BetFeedback.playSuccess(this@FilteredNumberBetActivity)
                    // The stored balance text and the header change only when the last accepted
                    // reply carried a balance.
                    bal?.let { VardhanApp.instance.prefs.balanceText = it; binding.tvBal.text = "₹$it" }
                    Toast.makeText(this@FilteredNumberBetActivity, "Placed $ok bid(s)", Toast.LENGTH_LONG).show()
                    // Because sending stops at the first failure, the first ok bids are exactly
                    // the accepted ones. For example, 5 bids with the third refused gives ok = 2,
                    // so only the first two numbers lose their amounts and the rest stay ready to
                    // retry.
                    bids.take(ok).forEach { amounts.remove(it.first) }
                    // Rebinding every row loads the cleared amounts back into the visible fields.
                    adapter.notifyDataSetChanged()
                    refreshSum()
                }
            } catch (e: Exception) {
                Toast.makeText(this@FilteredNumberBetActivity, e.localizedMessage, Toast.LENGTH_LONG).show()
            } finally {
                binding.btnPlace.isEnabled = true
            }
        }
    }

    private inner class NumberAdapter : RecyclerView.Adapter<NumberAdapter.VH>() {
        private var items: List<String> = emptyList()

        /**
         * Swaps only the shown list. Amounts stay in the outer map, so filtering never loses what
         * was typed.
         */
        fun submit(list: List<String>) { items = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemNumberAmtBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size

        inner class VH(private val b: ItemNumberAmtBinding) : RecyclerView.ViewHolder(b.root) {
            private var watcher: TextWatcher? = null

            fun bind(number: String) {
                b.tvNum.text = number
                // The old watcher goes first, so restoring the text cannot write into another number.
                watcher?.let { b.etAmt.removeTextChangedListener(it) }
                b.etAmt.setText(amounts[number].orEmpty())
                // The new watcher captures this bind's number, so typing always writes to the
                // number the row shows now, then updates the totals.
                watcher = b.etAmt.doAfterTextChanged { amounts[number] = it?.toString().orEmpty(); refreshSum() }
            }
        }
    }

    companion object {
        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_GAME_NAME = "game_name"
        const val EXTRA_SUB_ID = "sub_id"
        const val EXTRA_SUB_NAME = "sub_name"
        const val EXTRA_BET_ON = "bet_on"
        const val EXTRA_MODE = "mode"

        /**
         * jodi: 00-99. Pannas: three digits in rising order where 0 counts as 10 (128, 190, 100),
         * each once; single_panna has three different digits, double_panna exactly two alike,
         * triple_panna all three alike.
         */
        fun numbersFor(mode: String): List<String> {
            if (mode == "jodi") return (0..99).map { "%02d".format(it) }
            // The count of different digits a panna must have: 2 for double, 1 for triple and 3
            // otherwise.
            val distinct = when (mode) { "double_panna" -> 2; "triple_panna" -> 1; else -> 3 }
            val out = mutableListOf<String>()
            // Non-decreasing a, b and c from 1 to 10 give each digit combination exactly once. 10
            // stands for 0 so that it sorts last, and % 10 prints it as 0: (1, 9, 10) gives 190
            // and (1, 10, 10) gives 100.
            for (a in 1..10) for (b in a..10) for (c in b..10)
                if (setOf(a, b, c).size == distinct) out += "${a % 10}${b % 10}${c % 10}"
            // The result has 120 single, 90 double or 10 triple pannas.
            return out
        }
    }
}
