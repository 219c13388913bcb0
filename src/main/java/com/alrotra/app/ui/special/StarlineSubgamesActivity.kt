/*
 * Shows the bet types of one starline game in a two-column grid and opens the play screen for a
 * tapped type. The game id, name and display time arrive as extras from the game list. The id
 * drives the single starlineSubgames fetch. The server's game time can replace the display time
 * before play forwards it. The balance shown is the stored balance text, not a value from this
 * screen's fetch.
 */
package com.alrotra.app.ui.special

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.StarlineBetType
import com.alrotra.app.databinding.ActivityStarlineSubgamesBinding
import com.alrotra.app.databinding.ItemStarlineTypeBinding
import com.alrotra.app.ui.play.StarlinePlayActivity
import com.alrotra.app.ui.play.SubgamesActivity
import kotlinx.coroutines.launch

/** The bet types of one open starline game (starlineSubgames); a tap opens StarlinePlayActivity. */
class StarlineSubgamesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStarlineSubgamesBinding
    /**
     * This is 0 when the extra is missing, and 0 is still sent both to the server and to the play
     * screen.
     */
    private var gameId = 0
    /**
     * Holds the best known time label: first the default, then the extra, then the server's game
     * displayTime. play forwards whatever it holds at the moment of the tap.
     */
    private var displayTime = "Starline"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStarlineSubgamesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        gameId = intent.getIntExtra("game_id", 0)
        displayTime = intent.getStringExtra("display_time") ?: displayTime
        binding.tvTitle.text = intent.getStringExtra("game_name") ?: "Starline"
        binding.tvSubtitle.text = displayTime
        // Shows whatever balance text was last stored, or "0.00" when nothing has been stored.
        binding.tvBal.text = "₹" + (VardhanApp.instance.prefs.balanceText ?: "0.00")
        binding.btnBack.setOnClickListener { finish() }
        binding.rvTypes.layoutManager = GridLayoutManager(this, 2)

        lifecycleScope.launch {
            try {
                val r = RetrofitClient.api(VardhanApp.instance.prefs).starlineSubgames(gameId)
                if (r.isSuccessful && r.body()?.success == true) {
                    val data = r.body()?.data
                    // Updates both the field and the subtitle, so a tap after loading forwards the
                    // server's time and not the extra's.
                    data?.game?.displayTime?.let { displayTime = it; binding.tvSubtitle.text = it }
                    val types = data?.types.orEmpty()
                    binding.rvTypes.adapter = TypeAdapter(types)
                    // An empty or missing types list still installs an adapter and shows tvEmpty.
                    binding.tvEmpty.visibility = if (types.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    Toast.makeText(this@StarlineSubgamesActivity, r.body()?.message ?: "Failed", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@StarlineSubgamesActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun play(t: StarlineBetType) {
        startActivity(Intent(this, StarlinePlayActivity::class.java)
            .putExtra(StarlinePlayActivity.EXTRA_GAME_ID, gameId)
            .putExtra(StarlinePlayActivity.EXTRA_BET_TYPE, t.betType)
            .putExtra(StarlinePlayActivity.EXTRA_TYPE_NAME, t.name)
            .putExtra(StarlinePlayActivity.EXTRA_DISPLAY_TIME, displayTime))
    }

    private inner class TypeAdapter(val items: List<StarlineBetType>) : RecyclerView.Adapter<TypeAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemStarlineTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size

        inner class VH(private val b: ItemStarlineTypeBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(t: StarlineBetType) {
                // The icon is chosen by SubgamesActivity.emojiFor from the type's name.
                b.tvIcon.text = SubgamesActivity.emojiFor(t.name)
                b.tvName.text = t.name
                // A missing rate shows empty text instead of "null".
                b.tvRateValue.text = t.rate.orEmpty()
                b.root.setOnClickListener { play(t) }
            }
        }
    }
}
