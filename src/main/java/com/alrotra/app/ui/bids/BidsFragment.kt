/*
 * Shows the bids of one tab on one day. tab and daysBack are the only state, and every change to
 * either goes through reload. reload redraws the date label and the next arrow, asks bidHistory
 * for that date and tab, and replaces the adapter. Each request remembers the tab and day it was
 * made for, so a reply that arrives after the user moved on cannot overwrite a newer list.
 * onDestroyView nulls the binding, and reload and its coroutine check for that before touching
 * views. BidAdapter turns each BidModel into a card.
 */
package com.alrotra.app.ui.bids

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.BidModel
import com.alrotra.app.databinding.FragmentBidsBinding
import com.alrotra.app.databinding.ItemBidCardBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/** My Bids tab: the bids of one tab (main, starline, gali) on one day. */
class BidsFragment : Fragment() {

    private var _binding: FragmentBidsBinding? = null
    /**
     * Throws if used between onDestroyView and the next onCreateView, which is why reload tests
     * _binding instead.
     */
    private val binding get() = _binding!!

    private var tab = "main"
    /** Days before today; 0 is today. */
    private var daysBack = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBidsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvBids.layoutManager = LinearLayoutManager(requireContext())
        binding.tabMain.setOnClickListener { selectTab("main") }
        binding.tabStarline.setOnClickListener { selectTab("starline") }
        binding.tabGali.setOnClickListener { selectTab("gali") }
        // Going back has no limit, while going forward stops at today, so no future day is ever
        // requested.
        binding.btnPrevDay.setOnClickListener { daysBack++; reload() }
        binding.btnNextDay.setOnClickListener { if (daysBack > 0) { daysBack--; reload() } }
        binding.swipeRefreshBids.setOnRefreshListener { reload() }
        paintTabs()
        reload()
    }

    /**
     * Switching tab keeps the chosen day.
     */
    private fun selectTab(t: String) {
        tab = t
        paintTabs()
        reload()
    }

    /**
     * The selected tab gets the solid brand background and white text; the other two get the soft
     * white background and secondary text colour.
     */
    private fun paintTabs() {
        for ((tv, key) in listOf(binding.tabMain to "main", binding.tabStarline to "starline", binding.tabGali to "gali")) {
            val on = key == tab
            tv.setBackgroundResource(if (on) R.drawable.bg_btn_brand_solid else R.drawable.bg_soft_white_rounded)
            tv.setTextColor(requireContext().getColor(if (on) R.color.white else R.color.text_secondary))
        }
    }

    /**
     * Public, so it can be called when no view exists; it then returns without doing anything.
     */
    fun reload() {
        if (_binding == null) return
        // daysBack 2 gives the day two before today; Calendar.add carries across month and year
        // ends.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysBack) }.time
        // Locale.US keeps the yyyy-MM-dd request date in ASCII digits whatever the device
        // language.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day)
        binding.tvDateLabel.text = when (daysBack) {
            0 -> "Today"
            1 -> "Yesterday"
            else -> SimpleDateFormat("dd MMM yyyy", Locale.US).format(day)
        }
        // The arrow is dimmed on today; its click handler also ignores taps there.
        binding.btnNextDay.alpha = if (daysBack > 0) 1f else 0.4f
        val forTab = tab
        val forDay = daysBack
        viewLifecycleOwner.lifecycleScope.launch {
            // Only a reply that is kept turns the spinner off. A dropped reply leaves it to the
            // newer request, which is still running.
            binding.swipeRefreshBids.isRefreshing = true
            // A thrown error and a missing body, data or bids list all end as an empty list, so a
            // network failure shows as "no bids".
            val bids = try {
                RetrofitClient.api(VardhanApp.instance.prefs).bidHistory(date = date, tab = forTab)
                    .body()?.data?.bids ?: emptyList()
            } catch (_: Exception) { emptyList() }
            // A reply for a tab or day that is no longer shown is dropped.
            if (_binding == null || forTab != tab || forDay != daysBack) return@launch
            binding.swipeRefreshBids.isRefreshing = false
            binding.rvBids.adapter = BidAdapter(bids)
            binding.tvEmptyBids.visibility = if (bids.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    private class BidAdapter(private val items: List<BidModel>) : RecyclerView.Adapter<BidAdapter.VH>() {
        class VH(val b: ItemBidCardBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemBidCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val bid = items[position]
            val b = holder.b
            b.tvBidGame.text = bid.gameName ?: "Game"
            // gameType "Single Digit" with betOn "open" gives "Single Digit · OPEN"; a null part
            // is left out together with its separator.
            b.tvBidType.text = listOfNotNull(bid.gameType, bid.betOn?.uppercase()).joinToString(" · ")
            b.tvBidNumber.text = bid.number ?: "-"
            b.tvBidAmount.text = "₹" + String.format("%.2f", bid.amount)
            // A winAmount above zero decides the won state whatever the status text says.
            val won = bid.winAmount > 0
            b.tvBidStatus.text = if (won) "Won ₹" + String.format("%.2f", bid.winAmount)
                else (bid.status ?: "pending").replaceFirstChar { it.uppercase() }
            b.tvBidStatus.setBackgroundResource(when {
                won -> R.drawable.bg_status_green
                // Compared without regard to case; a null status is not equal, so it gets the gray
                // badge.
                bid.status.equals("lost", true) -> R.drawable.bg_status_red
                else -> R.drawable.bg_status_gray
            })
            b.tvBidTime.text = bid.createdAt ?: ""
        }
    }
}
