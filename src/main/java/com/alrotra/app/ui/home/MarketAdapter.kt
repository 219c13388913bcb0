/*
 * Shows a list of markets as cards in a RecyclerView and reports taps on playable ones through the
 * onPlay callback. The adapter holds a replaceable list: submit swaps it and redraws every row,
 * and onBindViewHolder hands each position's model to the holder. The holder fills the text
 * fields, then styles the card in one of two states chosen by isPlayable. Both branches set every
 * visual property and click listener, so a recycled card never keeps the look or handler of the
 * market it showed before.
 */
package com.alrotra.app.ui.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.data.model.MarketModel
import com.alrotra.app.databinding.ItemMarketCardBinding

class MarketAdapter(
    private var items: List<MarketModel>,
    private val onPlay: (MarketModel) -> Unit,
) : RecyclerView.Adapter<MarketAdapter.VH>() {

    /**
     * Replaces the whole list and redraws all rows with no diffing, so any list, including an
     * empty one, is accepted; the adapter keeps the caller's list reference rather than a copy.
     */
    fun submit(list: List<MarketModel>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMarketCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class VH(private val binding: ItemMarketCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(m: MarketModel) {
            binding.tvMarketName.text = m.name
            // Blank initials, including whitespace-only ones, fall back to the fixed text MK.
            binding.tvInitials.text = m.initials.ifBlank { "MK" }
            binding.tvOpenTime.text = m.openTime
            binding.tvCloseTime.text = m.closeTime
            // Each hyphen becomes a spaced bullet, so 123-45-678 shows as 123  •  45  •  678.
            binding.tvResultDisplay.text = m.resultDisplay.replace("-", "  •  ")
            binding.tvStatusBadge.text = m.statusText

            val ctx = binding.root.context

            if (m.isPlayable) {
                binding.cardRoot.setCardBackgroundColor(Color.WHITE)
                binding.cardRoot.strokeColor = Color.parseColor("#FCE8EC")
                binding.topLine.setBackgroundResource(R.drawable.bg_top_accent_open)
                binding.tvInitials.setBackgroundResource(R.drawable.bg_avatar_open)
                binding.btnPlay.visibility = View.VISIBLE
                binding.tvClosedLabel.visibility = View.GONE
                binding.btnPlay.isEnabled = true
                binding.btnPlay.alpha = 1f
                binding.root.setOnClickListener { onPlay(m) }
                binding.btnPlay.setOnClickListener { onPlay(m) }

                // Uppercasing makes the match case-insensitive, so running_close also gets the
                // blue badge; any other code falls back to checking the visible status text.
                when (m.statusCode.uppercase()) {
                    "RUNNING_CLOSE" -> {
                        binding.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_blue)
                        binding.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.brand_deep))
                    }
                    "CLOSE_SESSION" -> {
                        binding.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_blue)
                        binding.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.brand_deep))
                    }
                    else -> {
                        // Status text containing Close only, in any case, also gets the blue
                        // badge; every other playable market is green.
                        if (m.statusText.contains("Close only", ignoreCase = true)) {
                            binding.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_blue)
                            binding.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.brand_deep))
                        } else {
                            binding.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_green)
                            binding.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.green_dark))
                        }
                    }
                }
            } else {
                binding.cardRoot.setCardBackgroundColor(Color.parseColor("#F9FAFB"))
                binding.cardRoot.strokeColor = Color.parseColor("#F3F4F6")
                binding.topLine.setBackgroundResource(R.drawable.bg_top_accent_closed)
                binding.tvInitials.setBackgroundResource(R.drawable.bg_avatar_closed)
                binding.btnPlay.visibility = View.GONE
                binding.tvClosedLabel.visibility = View.VISIBLE
                // Overrides the statusText set above, so a market that is not playable always
                // reads Closed, whatever its status.
                binding.tvStatusBadge.text = "Closed"
                binding.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_red)
                binding.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.red))
                // Holders are reused, so without clearing these a recycled card could still fire
                // onPlay for an earlier playable market.
                binding.root.setOnClickListener(null)
                binding.btnPlay.setOnClickListener(null)
            }
        }
    }
}
