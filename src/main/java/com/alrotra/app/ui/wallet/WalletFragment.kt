/*
 * Shows the wallet balance and a grid of five tiles, each of which opens another wallet screen;
 * three tiles open HistoryActivity with a "type" extra of "tx", "deposit" or "withdraw". The
 * balance comes from walletBalance(), fetched when the view is created, again on every onResume,
 * and on each tap of the refresh button. The view binding exists only between onCreateView and
 * onDestroyView, and reload checks it before the request and again after it, so a reply that
 * arrives late is dropped. A successful reply also updates MainActivity's header, and a 401 reply
 * logs the user out.
 */
package com.alrotra.app.ui.wallet

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.FragmentWalletBinding
import com.alrotra.app.databinding.ItemWalletTileBinding
import com.alrotra.app.ui.main.MainActivity
import kotlinx.coroutines.launch

/**
 * Wallet tab: shows the wallet balance with a refresh button and a grid of
 * wallet actions:
 *      • Deposit
 *      • Withdraw
 *      • Transaction history
 *      • Deposit history
 *      • Withdrawal history
 */
class WalletFragment : Fragment() {

    /**
     * Non-null only while the view exists; onDestroyView clears it and reload checks it.
     */
    private var _binding: FragmentWalletBinding? = null
    /**
     * Throws if read outside the view's lifetime, so only view-lifecycle code may use it.
     */
    private val binding get() = _binding!!
    /**
     * Read from the app singleton on every access and handed to RetrofitClient.api for each
     * request.
     */
    private val prefs get() = VardhanApp.instance.prefs

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Passing false for attach lets the fragment manager add the root view itself.
        _binding = FragmentWalletBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Wire each wallet tile — accent colour background + colour text icon.
        setupTile(binding.tileDeposit, "+", "Deposit", "Add money to wallet",
            iconBg = Color.parseColor("#DCFCE7"), iconFg = Color.parseColor("#16A34A")) {
            startActivity(Intent(requireContext(), DepositActivity::class.java))
        }
        setupTile(binding.tileWithdraw, "↑", "Withdraw", "Withdraw your winnings",
            iconBg = Color.parseColor("#FEE2E2"), iconFg = Color.parseColor("#EF4444")) {
            startActivity(Intent(requireContext(), WithdrawActivity::class.java))
        }
        setupTile(binding.tileTx, "≡", "Transaction History", "All credits & debits",
            iconBg = Color.parseColor("#FCE8EC"), iconFg = Color.parseColor("#7A0C1F")) {
            startActivity(Intent(requireContext(), HistoryActivity::class.java)
                .putExtra("type", "tx"))
        }
        setupTile(binding.tileDepHist, "₹", "Deposit History", "Track your deposits",
            iconBg = Color.parseColor("#FCE8EC"), iconFg = Color.parseColor("#9B1832")) {
            startActivity(Intent(requireContext(), HistoryActivity::class.java)
                .putExtra("type", "deposit"))
        }
        setupTile(binding.tileWdHist, "↓", "Withdrawal History", "Track your withdrawals",
            iconBg = Color.parseColor("#FCE8EC"), iconFg = Color.parseColor("#7A0C1F")) {
            startActivity(Intent(requireContext(), HistoryActivity::class.java)
                .putExtra("type", "withdraw"))
        }

        binding.btnWalletRefresh.isClickable = true
        binding.btnWalletRefresh.isFocusable = true
        binding.btnWalletRefresh.setOnClickListener {
            // Spin icon once for feedback and reload balance with toast confirmation.
            it.animate().cancel()
            // Cancelling and resetting the rotation means each tap turns exactly 360° from
            // upright; without this, a tap during a spin at 200° would stop at 560° and leave the
            // icon tilted.
            it.rotation = 0f
            it.animate().rotationBy(360f).setDuration(550).start()
            reload(showFeedback = true)
        }

        // This first load is silent, and because onResume also calls reload, opening the tab sends
        // the request twice.
        reload(false)
    }

    private fun setupTile(
        tile: ItemWalletTileBinding,
        icon: String,
        title: String,
        sub: String,
        iconBg: Int,
        iconFg: Int,
        click: () -> Unit
    ) {
        tile.tvTileIcon.text = icon
        tile.tvTileIcon.setTextColor(iconFg)
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Converts 12dp to pixels, for example 36px at density 3.0.
            cornerRadius = 12f * resources.displayMetrics.density
            setColor(iconBg)
        }
        tile.tvTileIcon.background = bg
        tile.tvTileTitle.text = title
        tile.tvTileSub.text = sub
        // Binds the handler to the whole tile root, so a tap anywhere on the tile triggers it.
        tile.root.setOnClickListener { click() }
    }

    /**
     * Reload wallet balance. Safe to call from any state — it bails out if the
     * view has been destroyed (e.g. user navigated away quickly).
     *
     * @param showFeedback when true, surface a Toast on success/failure.
     *                     Default false to keep auto-reloads (onResume) silent.
     */
    fun reload(showFeedback: Boolean = false) {
        if (_binding == null || !isAdded) return
        // The view lifecycle scope cancels this coroutine when the view is destroyed, not the
        // fragment.
        viewLifecycleOwner.lifecycleScope.launch {
            // Captures the binding at launch time, so the code after the await writes to the views
            // that existed then.
            val b = _binding ?: return@launch
            try {
                val res = RetrofitClient.api(prefs).walletBalance()
                // The view may have been destroyed while the request was suspended.
                if (_binding == null) return@launch
                val response = res.body()
                // The balance is shown only when HTTP succeeded and the body reports success;
                // otherwise the code checks for 401 first, then shows an error toast only on a
                // manual refresh.
                if (res.isSuccessful && response?.success == true) {
                    // A null data object or balance falls back to "0.00".
                    val bal = response.data?.formattedBalance ?: "0.00"
                    // "1,250.00" becomes "₹1,250.00" and "₹50" stays as it is, while the header
                    // gets the value without the added symbol.
                    b.tvWalletBalance.text = if (bal.startsWith("₹")) bal else "₹$bal"
                    (activity as? MainActivity)?.updateHeaderBalance(bal)
                    if (showFeedback && isAdded) {
                        Toast.makeText(
                            requireContext(), "Balance updated", Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (res.code() == 401) {
                    (activity as? MainActivity)?.forceLogout(sessionExpired = true)
                } else if (showFeedback && isAdded) {
                    // Prefers the server's message, else "Refresh failed".
                    Toast.makeText(
                        requireContext(),
                        response?.message ?: "Refresh failed",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                // Any exception, such as a network failure, is shown only on a manual refresh;
                // automatic reloads fail silently.
                if (showFeedback && isAdded) {
                    Toast.makeText(
                        requireContext(), R.string.network_error, Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The default is silent, so returning to the tab refreshes without a toast.
        reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing this lets reload's guards see that the view is gone.
        _binding = null
    }
}
