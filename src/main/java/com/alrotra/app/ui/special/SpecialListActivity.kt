/*
 * Lists the starline or gali games fetched once in onCreate, and sends a tapped open game on to
 * its next screen. The kind extra sets the gali flag, and that flag then picks the API call, the
 * card layout in the adapter and the target screen in openGame. For that reason it is set before
 * the fetch starts and before any row is created. The coroutine on lifecycleScope either installs
 * a new adapter with the games or shows a toast. Rows call back into openGame through the inner
 * adapter.
 */
package com.alrotra.app.ui.special

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.SpecialGame
import com.alrotra.app.databinding.ActivityListBinding
import kotlinx.coroutines.launch

/**
 * Starline or Gali Desawar games (extra "kind": "starline" or "gali") with their time, result and
 * open or closed state. An open starline game leads to its bet types, an open gali game to its
 * bet screen.
 */
class SpecialListActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_KIND = "kind"
    }

    private lateinit var binding: ActivityListBinding
    /**
     * This is true only when the kind extra equals "gali"; any other value, or no extra at all,
     * gives starline.
     */
    private var gali = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        gali = intent.getStringExtra(EXTRA_KIND) == "gali"
        binding.tvTitle.text = if (gali) "Gali Desawar" else "Starline"
        binding.btnBack.setOnClickListener { finish() }
        binding.rvList.layoutManager = LinearLayoutManager(this)

        lifecycleScope.launch {
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                val r = if (gali) api.galiGames() else api.starlineGames()
                // Both the HTTP status and the body's success flag must hold. A 200 reply with
                // success false shows the server's message, or "Failed" when there is none.
                if (r.isSuccessful && r.body()?.success == true) {
                    // A null data or games field becomes an empty list, which still installs an
                    // adapter and reveals tvEmpty.
                    val games = r.body()?.data?.games.orEmpty()
                    binding.rvList.adapter = GameAdapter(games)
                    binding.tvEmpty.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    Toast.makeText(this@SpecialListActivity, r.body()?.message ?: "Failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception thrown by the call lands here and leaves the list with no adapter.
                Toast.makeText(this@SpecialListActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openGame(g: SpecialGame) {
        // A closed game stops here with a toast, so the next screens open only for games whose
        // isOpen is true.
        if (!g.isOpen) {
            Toast.makeText(this, "${g.name} is closed", Toast.LENGTH_SHORT).show()
            return
        }
        val target = if (gali) GaliPlayActivity::class.java else StarlineSubgamesActivity::class.java
        // display_time falls back from displayTime to time to the game name. For example, a game
        // with only time "3:45 PM" sends "3:45 PM".
        startActivity(Intent(this, target)
            .putExtra("game_id", g.id)
            .putExtra("game_name", g.name)
            .putExtra("display_time", g.displayTime ?: g.time ?: g.name))
    }

    /**
     * The adapter is inner so that rows can read the activity's gali flag and call openGame.
     */
    private inner class GameAdapter(val items: List<SpecialGame>) : RecyclerView.Adapter<GameAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val layout = if (gali) R.layout.item_gali_card else R.layout.item_starline_card
            return VH(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            private val tvName: TextView = v.findViewById(R.id.tvName)
            private val tvTime: TextView = v.findViewById(R.id.tvTime)
            private val tvResult: TextView = v.findViewById(R.id.tvResult)
            private val tvOpenState: TextView = v.findViewById(R.id.tvOpenState)

            fun bind(g: SpecialGame) {
                tvName.text = g.name
                tvTime.text = g.displayTime ?: g.time.orEmpty()
                // A null or blank result shows "***" instead of an empty cell.
                tvResult.text = g.result?.takeIf { it.isNotBlank() } ?: "***"
                // An open game shows the server's statusText, or "Open" when it is null. A closed
                // game reads "Closed" whatever statusText holds.
                tvOpenState.text = if (g.isOpen) g.statusText ?: "Open" else "Closed"
                tvOpenState.setBackgroundResource(if (g.isOpen) R.drawable.bg_badge_green else R.drawable.bg_badge_red)
                tvOpenState.setTextColor(ContextCompat.getColor(itemView.context, if (g.isOpen) R.color.green_dark else R.color.red))
                itemView.setOnClickListener { openGame(g) }
            }
        }
    }
}
