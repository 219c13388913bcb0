/*
 * Lets the user enter amounts against the ten left digits, the ten right digits and the hundred
 * jodis of a Gali Desawar game, then place them all at once. Each grid has its own CellAdapter,
 * and each adapter writes into the map for its bet type inside amounts. filled walks the maps in a
 * fixed order, both for the running total and for placeAll. placeAll sends one placeGali per
 * filled cell, stops at the first error, stores the balance from the last accepted reply and
 * clears only the accepted cells.
 */
package com.alrotra.app.ui.special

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
import com.alrotra.app.databinding.ActivityGaliPlayBinding
import com.alrotra.app.databinding.ItemGaliCellBinding
import com.alrotra.app.util.BetFeedback
import kotlinx.coroutines.launch

/**
 * Gali Desawar bid screen: left digit, right digit and jodi, an amount per number. Submit fires
 * one placeGali per number filled and stops at the first refusal.
 */
class GaliPlayActivity : AppCompatActivity() {

    /**
     * These are the bet type strings sent to placeGali and also the keys of amounts.
     */
    companion object {
        const val LEFT = "LEFT"
        const val RIGHT = "RIGHT"
        const val JODI = "JODI"
    }

    private lateinit var binding: ActivityGaliPlayBinding
    private var gameId = 0
    /**
     * The left and right grids share this list of 0 to 9; jodis are 00 to 99, padded to two
     * digits.
     */
    private val digits = (0..9).map { it.toString() }
    private val jodis = (0..99).map { "%02d".format(it) }
    /** Amounts keyed by bet type, then number. */
    private val amounts = listOf(LEFT, RIGHT, JODI).associateWith { mutableMapOf<String, String>() }
    /**
     * One adapter per grid, kept so that every grid can be rebound after a submit.
     */
    private val adapters = mutableListOf<CellAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGaliPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extras are read by literal keys; a missing game id stays 0.
        gameId = intent.getIntExtra("game_id", 0)
        binding.tvTitle.text = intent.getStringExtra("game_name") ?: "Gali Desawar"
        binding.tvSubtitle.text = intent.getStringExtra("display_time").orEmpty()
        binding.tvBal.text = "₹" + (VardhanApp.instance.prefs.balanceText ?: "0.00")
        binding.btnBack.setOnClickListener { finish() }

        listOf(binding.rvAndar to (LEFT to digits), binding.rvBahar to (RIGHT to digits), binding.rvJodi to (JODI to jodis))
            .forEach { (rv, pair) ->
                rv.layoutManager = GridLayoutManager(this, if (pair.first == JODI) 3 else 2)
                rv.adapter = CellAdapter(pair.first, pair.second).also { adapters += it }
            }
        refreshSum()
        binding.btnPlace.setOnClickListener { placeAll() }
    }

    /** (bet type, number, amount) of every filled cell: left digits, right digits, then jodis. */
    private fun filled() = listOf(LEFT to digits, RIGHT to digits, JODI to jodis).flatMap { (type, nums) ->
        nums.mapNotNull { n ->
            val a = amounts.getValue(type)[n]?.toDoubleOrNull() ?: 0.0
            // Amounts below 1 or not parseable are skipped, and fractions are cut off; for
            // example, 25.5 bids 25.
            if (a >= 1) Triple(type, n, a.toInt()) else null
        }
    }

    private fun refreshSum() {
        val bids = filled()
        binding.tvSumCount.text = "${bids.size} bid(s)"
        binding.tvSumTotal.text = "Total ₹${bids.sumOf { it.third }}"
    }

    private fun placeAll() {
        val bids = filled()
        if (bids.isEmpty()) { Toast.makeText(this, "No bids to submit", Toast.LENGTH_SHORT).show(); return }

        // The button stays off until the finally block, so repeated taps cannot resend the same
        // cells.
        binding.btnPlace.isEnabled = false
        lifecycleScope.launch {
            var ok = 0
            var bal: String? = null
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                for ((type, number, amt) in bids) {
                    val res = try {
                        // Each bet is awaited before the next is sent. A thrown call shows its
                        // message and ends the loop.
                        api.placeGali(gameId, type, number, amt.toString())
                    } catch (e: Exception) {
                        Toast.makeText(this@GaliPlayActivity, e.localizedMessage ?: "Network error", Toast.LENGTH_LONG).show()
                        break
                    }
                    // Needs both an HTTP success and success true; any other reply shows its
                    // message and stops the loop.
                    if (res.isSuccessful && res.body()?.success == true) {
                        ok++
                        val d = res.body()?.data
                        // formatted_balance is preferred over balance, and either is turned into
                        // text. A reply with neither keeps the previous value.
                        bal = (d?.get("formatted_balance") ?: d?.get("balance"))?.toString() ?: bal
                    } else {
                        Toast.makeText(this@GaliPlayActivity, res.body()?.message ?: "Failed", Toast.LENGTH_LONG).show()
                        break
                    }
                }
                if (ok > 0) {
                    BetFeedback.playSuccess(this@GaliPlayActivity)
                    // Any rupee sign is stripped before storing because the header adds its own;
                    // for example, "₹ 1,250.00" is stored as "1,250.00".
                    bal?.replace("₹", "")?.trim()?.let { VardhanApp.instance.prefs.balanceText = it; binding.tvBal.text = "₹$it" }
                    Toast.makeText(this@GaliPlayActivity, "Placed $ok bid(s)", Toast.LENGTH_LONG).show()
                    // The loop stops at the first failure, so the first ok entries of bids are the
                    // accepted ones and only their amounts are removed. For example, a refusal on
                    // the fourth of six bids leaves the last three cells filled.
                    bids.take(ok).forEach { (type, number, _) -> amounts.getValue(type).remove(number) }
                    // Rebinding all three grids loads the cleared amounts back into the visible
                    // fields.
                    adapters.forEach { it.notifyDataSetChanged() }
                    refreshSum()
                }
            } catch (e: Exception) {
                Toast.makeText(this@GaliPlayActivity, e.localizedMessage ?: "Network error", Toast.LENGTH_LONG).show()
            } finally {
                binding.btnPlace.isEnabled = true
            }
        }
    }

    private inner class CellAdapter(val type: String, val items: List<String>) : RecyclerView.Adapter<CellAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemGaliCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size

        inner class VH(private val b: ItemGaliCellBinding) : RecyclerView.ViewHolder(b.root) {
            private var watcher: TextWatcher? = null

            fun bind(number: String) {
                // This is the map for this grid's bet type, so a left 5 and a right 5 keep
                // separate amounts.
                val map = amounts.getValue(type)
                b.tvNum.text = number
                // The old watcher is removed before setText, so the restored text cannot be
                // written into the number this holder showed before.
                watcher?.let { b.etAmt.removeTextChangedListener(it) }
                b.etAmt.setText(map[number].orEmpty())
                // The watcher captures this bind's map and number. On each edit it stores the raw
                // text and refreshes the totals.
                watcher = b.etAmt.doAfterTextChanged { map[number] = it?.toString().orEmpty(); refreshSum() }
            }
        }
    }
}
