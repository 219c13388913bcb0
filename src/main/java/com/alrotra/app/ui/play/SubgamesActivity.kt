/*
 * Shows the subgames of one market in a two-column grid, loaded from the subgames endpoint for the
 * game id passed in the intent. The same endpoint also supplies the wallet balance and the
 * server's market name. The header offers a balance refresh, a link to notices and an open/close
 * session toggle. The gameId, gameName and session fields are set here and read by openPlay at tap
 * time. Tapping a subgame routes by its name to a bet screen and passes the game, subgame and
 * session along.
 */
package com.alrotra.app.ui.play

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.SubgameModel
import com.alrotra.app.databinding.ActivitySubgamesBinding
import com.alrotra.app.databinding.ItemSubgameBinding
import com.alrotra.app.ui.content.NoticeActivity
import kotlinx.coroutines.launch

class SubgamesActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_GAME_NAME = "game_name"
        const val EXTRA_DEFAULT_BET_ON = "default_bet_on"

        /** Pick an emoji for a subgame based on its name */
        fun emojiFor(name: String): String {
            val n = name.lowercase()
            // Order matters because the first matching branch wins. Bulk checks come before their
            // plain forms, "red jodi" before "jodi", and "half sangam a" before "half sangam". For
            // example, "Jodi Bulk" gives 🎲 and "Red Jodi" gives 🔴. "Red Jodi Bulk" hits the
            // jodi-and-bulk branch first and also gives 🎲. A "single pan" check also matches
            // "single panna".
            return when {
                n.contains("single digit") && n.contains("bulk") -> "🔢"
                n.contains("single digit") -> "1️⃣"
                n.contains("jodi") && n.contains("bulk") -> "🎲"
                n.contains("red jodi") -> "🔴"
                n.contains("jodi") -> "2️⃣"
                n.contains("single pan") && n.contains("bulk") -> "📋"
                n.contains("single pan") -> "🅰️"
                n.contains("double pan") && n.contains("bulk") -> "📑"
                n.contains("double pan") -> "🅱️"
                n.contains("triple") -> "3️⃣"
                n.contains("sp motor") -> "🏎️"
                n.contains("dp motor") -> "🚲"
                n.contains("odd even") -> "⚖️"
                n.contains("full sangam") -> "🌕"
                n.contains("half sangam a") -> "🌓"
                n.contains("half sangam") -> "🌔"
                n.contains("family") -> "👥"
                n.contains("cycle") -> "🔁"
                else -> "🎲"
            }
        }
    }

    private lateinit var binding: ActivitySubgamesBinding
    /**
     * Stays 0 when the intent carries no game id, and that 0 is then sent to the subgames call.
     */
    private var gameId = 0
    private var gameName = "Market"
    /**
     * Read by openPlay when a tile is tapped, so the tab selected at that moment decides the
     * bet_on extra.
     */
    private var session = "open"

    /**
     * Lists the subgames of a market.
     * The selected session is passed to the bet screen as an intent extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubgamesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        gameId = intent.getIntExtra(EXTRA_GAME_ID, 0)
        gameName = intent.getStringExtra(EXTRA_GAME_NAME) ?: "Market"
        // Lowercased so "CLOSE" or "Close" select the close tab. Any other value, or a missing
        // extra, falls back to open.
        val defaultBetOn = intent.getStringExtra(EXTRA_DEFAULT_BET_ON)?.lowercase() ?: "open"

        binding.tvGameName.text = gameName
        binding.btnBack.setOnClickListener { finish() }

        // Refresh balance
        binding.btnRefresh.setOnClickListener {
            // The balance shown before, put back when the refresh fails.
            val shown = binding.tvBalance.text
            // The same subgames call is reused only to read the balance, and the subgame grid is
            // not resubmitted here.
            binding.tvBalance.text = "..."
            lifecycleScope.launch {
                try {
                    val r = RetrofitClient.api(VardhanApp.instance.prefs).subgames(gameId)
                    if (r.isSuccessful && r.body()?.success == true) {
                        // The balance falls back from the server value, to the cached text in
                        // prefs, to "0.00".
                        val bal = r.body()?.data?.formattedBalance ?: VardhanApp.instance.prefs.balanceText ?: "0.00"
                        // Strips any rupee sign and whitespace, then adds exactly one sign, so "₹
                        // 150.00" becomes "₹150.00".
                        binding.tvBalance.text = "₹${bal.replace("₹", "").trim()}"
                        Toast.makeText(this@SubgamesActivity, "Refreshed", Toast.LENGTH_SHORT).show()
                    } else {
                        binding.tvBalance.text = shown
                    }
                } catch (e: Exception) {
                    binding.tvBalance.text = shown
                    Toast.makeText(this@SubgamesActivity, "Network error", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Bell opens notices
        binding.btnBell.setOnClickListener {
            startActivity(Intent(this, NoticeActivity::class.java))
        }

        // Session toggle
        binding.tabOpen.setOnClickListener { setSession("open") }
        binding.tabClose.setOnClickListener { setSession("close") }
        // Applies the starting tab from the intent before the list loads, so the first highlight
        // matches the default session.
        setSession(if (defaultBetOn == "close") "close" else "open", reload = false)

        // RecyclerView grid
        val adapter = SubAdapter { sub -> openPlay(sub) }
        binding.rvSubgames.layoutManager = GridLayoutManager(this, 2)
        binding.rvSubgames.adapter = adapter

        // The initial load runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // before the response arrives.
        lifecycleScope.launch {
            try {
                val r = RetrofitClient.api(VardhanApp.instance.prefs).subgames(gameId)
                if (r.isSuccessful && r.body()?.success == true) {
                    val data = r.body()?.data
                    val bal = data?.formattedBalance ?: VardhanApp.instance.prefs.balanceText ?: "0.00"
                    binding.tvBalance.text = "₹${bal.replace("₹", "").trim()}"
                    // The server's market name replaces the one from the intent, and openPlay then
                    // sends this name to the bet screen.
                    data?.game?.name?.let {
                        gameName = it
                        binding.tvGameName.text = it
                    }
                    // A null list is treated as empty, which clears the grid and shows the "No
                    // subgames mapped" toast.
                    val subs = data?.subgames ?: emptyList()
                    adapter.submit(subs)
                    if (subs.isEmpty()) {
                        Toast.makeText(this@SubgamesActivity, "No subgames mapped", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Shows the server's message when the body has one, otherwise "Failed".
                    Toast.makeText(this@SubgamesActivity, r.body()?.message ?: "Failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@SubgamesActivity, "Network error", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Highlights the chosen tab with the purple chip and white text. The other tab has its
     * background removed (resource 0) and its text greyed, and the pill text is updated.
     */
    private fun setSession(s: String, reload: Boolean = true) {
        session = s
        val openOn = s == "open"
        if (openOn) {
            binding.tabOpen.setBackgroundResource(R.drawable.bg_chip_purple)
            binding.tabOpen.setTextColor(Color.WHITE)
            binding.tabClose.setBackgroundResource(0)
            binding.tabClose.setTextColor(Color.parseColor("#6B7280"))
            binding.tvSessionPill.text = "● OPEN session"
        } else {
            binding.tabClose.setBackgroundResource(R.drawable.bg_chip_purple)
            binding.tabClose.setTextColor(Color.WHITE)
            binding.tabOpen.setBackgroundResource(0)
            binding.tabOpen.setTextColor(Color.parseColor("#6B7280"))
            binding.tvSessionPill.text = "● CLOSE session"
        }
    }

    private fun openPlay(sub: SubgameModel) {
        // Pick the right bet screen by subgame name:
        //   Single Digit  → SingleDigitActivity
        //   Jodi          → FilteredNumberBetActivity
        //   Single Pan    → FilteredNumberBetActivity
        //   Double Pan    → FilteredNumberBetActivity
        //   Triple Pan    → FilteredNumberBetActivity
        //   anything else → PlaceBetActivity
        val n = sub.name.lowercase()
        // Bulk variants of Single Digit, Jodi, Single Pana and Double Pana fall through to
        // PlaceBetActivity. Jodi names containing "digit based" or "red" do too. Triple has no
        // bulk exclusion. For example, "Jodi Bulk" goes to PlaceBetActivity, while "Double Panna"
        // gets FilteredNumberBetActivity with mode "double_panna". A name spelled "single pan"
        // without "pana" or "panna" also goes to the generic screen.
        val intent = when {
            n.contains("single digit") && !n.contains("bulk") ->
                Intent(this, SingleDigitActivity::class.java)

            n.contains("jodi") && !n.contains("bulk") && !n.contains("digit based") && !n.contains("red") ->
                Intent(this, FilteredNumberBetActivity::class.java).putExtra("mode", "jodi")

            (n.contains("single pana") || n.contains("single panna")) && !n.contains("bulk") ->
                Intent(this, FilteredNumberBetActivity::class.java).putExtra("mode", "single_panna")

            (n.contains("double pana") || n.contains("double panna")) && !n.contains("bulk") ->
                Intent(this, FilteredNumberBetActivity::class.java).putExtra("mode", "double_panna")

            n.contains("triple pana") || n.contains("triple panna") ->
                Intent(this, FilteredNumberBetActivity::class.java).putExtra("mode", "triple_panna")

            else -> Intent(this, PlaceBetActivity::class.java)
        }
            .putExtra("game_id", gameId)
            .putExtra("game_name", gameName)
            .putExtra("sub_id", sub.id)
            .putExtra("sub_name", sub.name)
            .putExtra("bet_on", session)
        startActivity(intent)
    }

    /**
     * Holds the list in memory and reports taps through onClick back to openPlay.
     */
    private class SubAdapter(val onClick: (SubgameModel) -> Unit)
        : RecyclerView.Adapter<SubAdapter.VH>() {
        private var items: List<SubgameModel> = emptyList()
        fun submit(list: List<SubgameModel>) {
            // Replaces the whole list and redraws every row, with no diffing.
            items = list; notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val b = ItemSubgameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(b)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        inner class VH(private val itemBinding: ItemSubgameBinding)
            : RecyclerView.ViewHolder(itemBinding.root) {
            fun bind(s: SubgameModel) {
                itemBinding.tvSubName.text = s.name
                // The server's emoji wins unless it is null or blank, in which case emojiFor picks
                // one from the name.
                itemBinding.tvSubIcon.text = s.emoji?.takeIf { it.isNotBlank() } ?: emojiFor(s.name)
                // The listener is set again on every bind, so a recycled row reports its current
                // subgame rather than the one it showed before.
                itemBinding.root.setOnClickListener { onClick(s) }
            }
        }
    }
}
