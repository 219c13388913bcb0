/*
 * Builds the home screen from one dashboard request: reload() fetches on the view lifecycle scope,
 * then passes banners to a horizontal RecyclerView adapter and markets to cards inflated into a
 * container. The nullable view binding is the shared state, and each async step checks it again
 * because the view can be destroyed while the request runs. The WhatsApp number from the last
 * successful load is kept in a field for the header button. A 401 reply hands control to
 * MainActivity to log out instead of showing an error.
 */
package com.alrotra.app.ui.home

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.request.ImageRequest
import coil.util.CoilUtils
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.BannerModel
import com.alrotra.app.data.model.DashboardData
import com.alrotra.app.data.model.MarketModel
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.databinding.FragmentHomeBinding
import com.alrotra.app.databinding.ItemMarketCardBinding
import com.alrotra.app.ui.common.ImageViewerActivity
import com.alrotra.app.ui.main.MainActivity
import com.alrotra.app.ui.play.SubgamesActivity
import com.alrotra.app.ui.special.SpecialListActivity
import com.alrotra.app.ui.wallet.DepositActivity
import kotlinx.coroutines.launch

/**
 * Home tab, filled from RetrofitClient.api(prefs).dashboard():
 *
 * - Header (balance + add-money + whatsapp)
 * - Notice
 * - Banners
 * - Markets list
 * - Starline premium card (static)
 * - Gali Desawar premium card (static)
 */
class HomeFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so views are held only while the
     * fragment's view exists.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws when read outside that window, so the async code reads _binding directly instead.
     */
    private val binding get() = _binding!!

    /**
     * Empty until the first successful dashboard load; openWhatsApp uses a fixed fallback number
     * while it is blank.
     */
    private var whatsapp: String = ""

    /**
     * Read from the application instance on each access rather than cached here.
     */
    private val prefs: AppPrefs get() = VardhanApp.instance.prefs

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pull-to-refresh runs the same load as the first call at the end of this method.
        binding.swipeRefresh.setOnRefreshListener { reload() }

        binding.btnAddMoney.setOnClickListener {
            startActivity(Intent(requireContext(), DepositActivity::class.java))
        }
        binding.btnWhatsApp.setOnClickListener { openWhatsApp() }

        // Static premium cards
        binding.cardStarline.apply {
            tvIcon.text  = "⚡"
            tvTitle.text = "Starline"
            tvCta.text   = "Play Now →"
            root.setOnClickListener {
                startActivity(Intent(requireContext(), SpecialListActivity::class.java)
                    .putExtra("kind", "starline"))
            }
        }
        binding.cardGali.apply {
            tvIcon.text  = "🏆"
            tvTitle.text = "Gali Desawar"
            tvCta.text   = "Play Now →"
            root.setOnClickListener {
                startActivity(Intent(requireContext(), SpecialListActivity::class.java)
                    .putExtra("kind", "gali"))
            }
        }

        // Called last so all listeners and static cards are in place before any data arrives.
        reload()
    }

    fun reload() {
        // Stops calls made before the view exists or after detach, because viewLifecycleOwner
        // throws when there is no view.
        if (_binding == null || !isAdded) return
        viewLifecycleOwner.lifecycleScope.launch {
            // The coroutine belongs to the view lifecycle, so it is cancelled when the view is
            // destroyed.
            val b = _binding ?: return@launch
            b.swipeRefresh.isRefreshing = true
            try {
                val res = RetrofitClient.api(prefs).dashboard()
                // Checked again after the suspending call, in case the view was destroyed while it
                // ran.
                if (_binding == null) return@launch
                // Checked before isSuccessful, because a 401 is also unsuccessful and would
                // otherwise only show a toast.
                if (res.code() == 401) {
                    (activity as? MainActivity)?.forceLogout(sessionExpired = true); return@launch
                }
                val data: DashboardData? = res.body()?.data
                // An HTTP error, a success flag that is not true (including a missing body) or
                // missing data each show the server message, or "Failed to load" when there is
                // none. Content already on screen is left as it was.
                if (!res.isSuccessful || res.body()?.success != true || data == null) {
                    if (isAdded) Toast.makeText(requireContext(), res.body()?.message ?: "Failed to load", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // Notice
                b.tvNotice.text = data.notice.orEmpty()
                b.tvNotice.isSelected = true

                // WhatsApp number
                whatsapp = data.whatsappNumber.orEmpty()

                // Balance shown in the activity header
                data.formattedBalance?.let { (activity as? MainActivity)?.updateHeaderBalance(it) }

                // Banners
                bindBanners(data.banners.orEmpty())

                // Markets
                bindMarkets(data.markets.orEmpty())
            } catch (e: Exception) {
                // Catches network and parsing failures; the toast is skipped if the fragment has
                // detached in the meantime.
                if (isAdded) Toast.makeText(requireContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show()
            } finally {
                // Null-aware because the view may already be gone when the coroutine finishes.
                _binding?.swipeRefresh?.isRefreshing = false
            }
        }
    }

    private fun bindMarkets(markets: List<MarketModel>) {
        // Cards are rebuilt from scratch on every reload, so the old ones are dropped first.
        binding.marketsList.removeAllViews()
        // With an empty list only the empty label shows and the container stays blank.
        binding.tvEmpty.visibility = if (markets.isEmpty()) View.VISIBLE else View.GONE
        val inflater = LayoutInflater.from(requireContext())
        markets.forEach { m ->
            val card = ItemMarketCardBinding.inflate(inflater, binding.marketsList, false)
            bindMarketCard(card, m)
            binding.marketsList.addView(card.root)
        }
    }

    private fun bindMarketCard(b: ItemMarketCardBinding, m: MarketModel) {
        b.tvMarketName.text   = m.name
        // Blank initials fall back to "MK" so the avatar is never empty.
        b.tvInitials.text     = m.initials.ifBlank { "MK" }
        b.tvOpenTime.text     = m.openTime
        b.tvCloseTime.text    = m.closeTime
        b.tvResultDisplay.text = m.resultDisplay
        b.tvStatusBadge.text  = m.statusText

        val ctx = requireContext()
        // isPlayable alone decides the styling and whether taps open the game. The status badge
        // keeps the server text, except for closed markets, where it becomes "Closed".
        if (m.isPlayable) {
            // Open / active market
            b.cardRoot.setCardBackgroundColor(Color.WHITE)
            b.cardRoot.strokeColor = Color.parseColor("#FCE8EC")
            b.topLine.setBackgroundResource(R.drawable.bg_top_accent_open)
            b.tvInitials.setBackgroundResource(R.drawable.bg_avatar_open)
            b.btnPlay.visibility = View.VISIBLE
            b.tvClosedLabel.visibility = View.GONE

            val go = View.OnClickListener {
                startActivity(Intent(ctx, SubgamesActivity::class.java)
                    .putExtra("game_id",        m.id)
                    .putExtra("game_name",      m.name)
                    .putExtra("default_bet_on", m.defaultBetOn?.ifBlank { "open" } ?: "open"))
            }
            b.cardRoot.setOnClickListener(go)
            b.btnPlay.setOnClickListener(go)

            // The codes are compared in upper case, with the status text as a fallback. For
            // example, statusCode "running_close" or statusText "Betting: Close Only" both pick
            // the blue badge.
            val isCloseSession = m.statusCode.uppercase() == "RUNNING_CLOSE" ||
                                  m.statusCode.uppercase() == "CLOSE_SESSION" ||
                                  m.statusText.contains("Close only", ignoreCase = true)
            if (isCloseSession) {
                b.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_blue)
                b.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.brand_deep))
            } else {
                b.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_green)
                b.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.green_dark))
            }
        } else {
            // Closed market
            b.cardRoot.setCardBackgroundColor(Color.parseColor("#F9FAFB"))
            b.cardRoot.strokeColor = Color.parseColor("#F3F4F6")
            b.topLine.setBackgroundResource(R.drawable.bg_top_accent_closed)
            b.tvInitials.setBackgroundResource(R.drawable.bg_avatar_closed)
            b.btnPlay.visibility = View.GONE
            b.tvClosedLabel.visibility = View.VISIBLE
            b.tvStatusBadge.text = "Closed"
            b.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_red)
            b.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, R.color.red))
            // Tapping a closed card only shows a toast, and the hidden play button has no
            // listener.
            b.cardRoot.setOnClickListener { Toast.makeText(ctx, "Market closed", Toast.LENGTH_SHORT).show() }
            b.btnPlay.setOnClickListener(null)
        }
    }

    private fun bindBanners(banners: List<BannerModel>) {
        // With no banners the strip is hidden and the method returns early.
        if (banners.isEmpty()) { binding.rvBanners.visibility = View.GONE; return }
        binding.rvBanners.visibility = View.VISIBLE
        // Each reload sets a new layout manager and adapter, which replace the previous banner
        // list entirely.
        binding.rvBanners.layoutManager =
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        binding.rvBanners.adapter = BannerAdapter(banners, this)
    }

    private fun openWhatsApp() {
        // A blank number, including before any load has succeeded, uses the fixed fallback.
        val num = whatsapp.ifBlank { "919999999999" }
        try {
            // Opens the wa.me link with ACTION_VIEW. The catch covers devices where no app can
            // handle the intent.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$num")))
        } catch (_: Exception) {
            Toast.makeText(requireContext(), "WhatsApp not available", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clearing the binding here lets reload and the running coroutine detect that the view is
     * gone.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    /**
     * The banner list is fixed for each adapter instance. The fragment is kept only to get a
     * context at click time.
     */
    private class BannerAdapter(
        private val banners: List<BannerModel>,
        private val caller: HomeFragment
    ) : RecyclerView.Adapter<BannerVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerVH {
            val iv = ImageView(parent.context).apply {
                // The height 180 goes straight into LayoutParams, so it is in pixels, not dp.
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, 180)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return BannerVH(iv)
        }
        override fun onBindViewHolder(holder: BannerVH, position: Int) {
            // A banner with no image gets no load request and no click listener; a recycled view
            // is cleared of the previous banner's image and listener.
            val url = banners[position].image ?: run {
                CoilUtils.clear(holder.iv)
                holder.iv.setImageDrawable(null)
                holder.iv.setOnClickListener(null)
                return
            }
            // A new ImageLoader is built for each bind, and a crossfading request that targets the
            // ImageView is queued on it.
            val loader = ImageLoader(holder.iv.context)
            loader.enqueue(
                ImageRequest.Builder(holder.iv.context)
                    .data(url)
                    .crossfade(true)
                    .target(holder.iv)
                    .build()
            )
            holder.iv.isClickable = true
            holder.iv.isFocusable = true
            // Banner image -> full-screen viewer
            holder.iv.setOnClickListener {
                // The context comes from the fragment when the banner is clicked, so this throws
                // if the fragment has detached by then.
                ImageViewerActivity.launch(caller.requireContext(), url)
            }
        }
        /**
         * Gives one item per banner, including banners with no image, which show as an empty view.
         */
        override fun getItemCount() = banners.size
    }
    /**
     * The holder only wraps the bare ImageView created in onCreateViewHolder.
     */
    private class BannerVH(val iv: ImageView) : RecyclerView.ViewHolder(iv)
}
