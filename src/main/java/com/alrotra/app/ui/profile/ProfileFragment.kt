/*
 * Shows the signed-in user's profile in two passes: cached name, mobile and balance from AppPrefs
 * are shown at once, then the profile API response overwrites them and writes name, mobile and
 * balance back to prefs. Five action tiles open other screens or log out. Views are reached
 * through a binding that exists only between onCreateView and onDestroyView. reload returns early
 * when that binding is gone, and onResume calls it, so on first display both bindLocal and
 * loadProfile run twice.
 */
package com.alrotra.app.ui.profile

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.databinding.FragmentProfileBinding
import com.alrotra.app.databinding.ItemWalletTileBinding
import com.alrotra.app.ui.account.BankDetailsActivity
import com.alrotra.app.ui.main.MainActivity

import kotlinx.coroutines.launch

class ProfileFragment : Fragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Non-null view of _binding; it throws if used before onCreateView or after onDestroyView
     * clears it.
     */
    private val binding get() = _binding!!
    /**
     * Re-read from the application instance on each access, not cached here.
     */
    private val prefs: AppPrefs get() = VardhanApp.instance.prefs

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindLocal()
        setupTiles()
        loadProfile()
    }

    private fun setupTiles() {
        setupTile(binding.tileEdit, "✎", "Edit Profile",      "Name, email, address", "#FCE8EC", "#7A0C1F") { startActivity(Intent(requireContext(), EditProfileActivity::class.java)) }
        setupTile(binding.tileBank, "💳", "Bank Details",     "Account, UPI details", "#FCE8EC", "#7A0C1F") { startActivity(Intent(requireContext(), BankDetailsActivity::class.java)) }
        setupTile(binding.tileMpin, "🔒", "Change MPIN",      "Update your 4–8 digit MPIN", "#FCE8EC", "#7A0C1F") { startActivity(Intent(requireContext(), ChangeMpinActivity::class.java)) }
        setupTile(binding.tileNotif, "🔔","Notifications",    "Push preferences",     "#FCE8EC", "#7A0C1F") { startActivity(Intent(requireContext(), NotificationsActivity::class.java)) }
        setupTile(binding.tileLogout, "↩","Logout",           "Sign out of your account", "#FEE2E2", "#EF4444") { (activity as? MainActivity)?.forceLogout() }
        // setupTile colours only the icon, so the logout title's red is set after it.
        binding.tileLogout.tvTileTitle.setTextColor(Color.parseColor("#DC2626"))
    }

    private fun setupTile(tile: ItemWalletTileBinding, icon: String, title: String, sub: String, bgHex: String, fgHex: String, click: () -> Unit) {
        tile.tvTileIcon.text = icon
        tile.tvTileIcon.setTextColor(Color.parseColor(fgHex))
        tile.tvTileIcon.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Converts 12dp to pixels, e.g. 24px at density 2.0.
            cornerRadius = 12 * resources.displayMetrics.density
            // Color.parseColor throws IllegalArgumentException on a malformed hex string.
            setColor(Color.parseColor(bgHex))
        }
        tile.tvTileTitle.text = title
        tile.tvTileSub.text = sub
        tile.root.setOnClickListener { click() }
    }

    private fun bindLocal() {
        // A null or blank stored name falls back to "User".
        val name = prefs.userName?.takeIf { it.isNotBlank() } ?: "User"
        val mobile = prefs.userMobile ?: ""
        binding.tvName.text = name
        binding.tvMobile.text = mobile
        val bal = prefs.balanceText ?: "0.00"
        // Prefs hold the balance without the rupee sign, so it is added only when missing.
        binding.tvBal.text = if (bal.startsWith("₹")) bal else "₹$bal"
    }

    private fun loadProfile() {
        // Any exception, such as a network error, is swallowed by the catch below, leaving the
        // cached values on screen.
        lifecycleScope.launch {
            try {
                val res = RetrofitClient.api(prefs).profileMe()
                // Session expired: sign the user out
                if (res.code() == 401) { (activity as? MainActivity)?.forceLogout(sessionExpired = true); return@launch }
                // A missing body or data leaves the screen unchanged.
                val body = res.body() ?: return@launch
                val d = body.data ?: return@launch

                d.user?.let { u ->
                    val name = u.name?.takeIf { it.isNotBlank() } ?: "User"
                    binding.tvName.text = name
                    binding.tvMobile.text = u.mobile ?: ""
                    binding.tvUserId.text = "#${u.id}"
                    prefs.userName = name
                    prefs.userMobile = u.mobile
                }

                val balText = d.formattedBalance
                if (balText != null) {
                    binding.tvBal.text = if (balText.startsWith("₹")) balText else "₹$balText"
                    // The sign is stripped before saving, e.g. "₹1,250.00" is stored as
                    // "1,250.00", matching the format bindLocal expects.
                    prefs.balanceText = balText.removePrefix("₹")
                    (activity as? MainActivity)?.updateHeaderBalance(balText)
                }

                // Without a formatted value, the raw total is shown after toInt().
                binding.tvWon.text = "₹" + (d.formattedTotalWon ?: d.totalWon.toInt())
                binding.tvSpend.text = "₹" + (d.formattedTotalSpend ?: d.totalSpend.toInt())

                d.loyalty?.let { l ->
                    binding.tvLevel.text = "Next level: ${l.nextLevel ?: "Silver"}"
                    binding.tvToGo.text = "To go: ₹" + (l.formattedToGo ?: l.toGo.toInt())
                    // Scales the percentage by ten and clamps it to 0–1000, e.g. 37.5 becomes 375.
                    binding.progressLevel.progress = (l.progressPct * 10).toInt().coerceIn(0, 1000)
                }
            } catch (_: Exception) { }
        }
    }

    fun reload() {
        // Skips work when the view is destroyed, since bindLocal and loadProfile both touch the
        // binding.
        if (_binding == null) return
        bindLocal()
        loadProfile()
    }

    override fun onResume() { super.onResume(); reload() }

    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
