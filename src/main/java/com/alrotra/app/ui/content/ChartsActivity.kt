/*
 * Shows the chart games of one tab and opens the chart of a game when it is tapped. Each tab tap
 * goes through select. It restyles the three tab views, stores the key in the shared tab field and
 * launches a chartsList fetch for that key. The result is shown only if that tab is still selected
 * when the reply arrives. open reads the same field and passes it to ChartDetailActivity as the
 * type, along with the game's id and name.
 */
package com.alrotra.app.ui.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.ChartGame
import com.alrotra.app.databinding.ActivityChartsBinding
import com.alrotra.app.databinding.ItemChartGameBinding
import kotlinx.coroutines.launch

/** Chart games of one tab (main, starline, gali); a tap opens that game's chart. */
class ChartsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityChartsBinding
    /**
     * Key of the selected tab. select sets it before fetching, and both the stale-result check and
     * open read it.
     */
    private var tab = "main"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChartsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.tabMain.setOnClickListener { select("main") }
        binding.tabStarline.setOnClickListener { select("starline") }
        binding.tabGali.setOnClickListener { select("gali") }
        // Loads the first tab at start, so games appear without waiting for a tap.
        select("main")
    }

    private fun select(t: String) {
        tab = t
        // Pairs each tab view with its key. Only the view whose key equals t gets the solid brand
        // background and white text; the others get the soft style.
        for ((tv, key) in listOf(binding.tabMain to "main", binding.tabStarline to "starline", binding.tabGali to "gali")) {
            val on = key == t
            tv.setBackgroundResource(if (on) R.drawable.bg_btn_brand_solid else R.drawable.bg_soft_white_rounded)
            tv.setTextColor(getColor(if (on) R.color.white else R.color.text_secondary))
        }
        lifecycleScope.launch {
            val games = try {
                // A missing body, missing data or null games list all become an empty list, which
                // shows the empty view.
                RetrofitClient.api(VardhanApp.instance.prefs).chartsList(t).body()?.data?.games ?: emptyList()
            } catch (_: Exception) {
                // Any exception from the call shows the network error toast and falls back to an
                // empty list.
                Toast.makeText(this@ChartsActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                emptyList()
            }
            // A newer select has changed tab while this request ran, so this older result is
            // dropped. For example, if starline and then gali are tapped quickly, a late starline
            // reply cannot replace the gali list.
            if (t != tab) return@launch
            // Each load builds a new adapter, which replaces the whole list at once.
            binding.rvList.adapter = GameAdapter(games) { open(it) }
            binding.tvEmpty.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun open(g: ChartGame) {
        // The type extra is the current tab. It matches the rows on screen because stale results
        // are never shown.
        startActivity(Intent(this, ChartDetailActivity::class.java)
            .putExtra(ChartDetailActivity.EXTRA_TYPE, tab)
            .putExtra(ChartDetailActivity.EXTRA_GAME_ID, g.id)
            .putExtra(ChartDetailActivity.EXTRA_NAME, g.name))
    }

    private class GameAdapter(
        private val items: List<ChartGame>,
        private val onTap: (ChartGame) -> Unit,
    ) : RecyclerView.Adapter<GameAdapter.VH>() {
        class VH(val b: ItemChartGameBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemChartGameBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val g = items[position]
            holder.b.tvGameName.text = g.name
            // A null time or result is shown as blank text, so a recycled row never keeps another
            // game's values.
            holder.b.tvTime.text = g.time ?: ""
            holder.b.tvResult.text = g.result ?: ""
            holder.b.root.setOnClickListener { onTap(g) }
        }
    }
}
