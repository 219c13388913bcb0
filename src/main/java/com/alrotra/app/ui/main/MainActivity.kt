/*
 * Hosts the logged-in app shell: a fixed header, a side drawer and a bottom bar around one
 * container that shows one of five tab fragments. activeTab and activeDrawerKey are shared by the
 * bottom bar, the drawer list and selectTab, which updates both keys, repaints the tabs, rebinds
 * the drawer rows and swaps the fragment. The wallet balance comes from the balance endpoint and
 * goes through updateHeaderBalance to the header, the drawer and the prefs cache. A 401 from that
 * endpoint calls forceLogout, which clears the session and returns to LoginActivity. In onCreate
 * the bindings must exist before the setup methods run, and the drawer must be bound before
 * selectTab, because selectTab rebinds drawer.rvDrawer.
 */
package com.alrotra.app.ui.main

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.databinding.ActivityMainBinding
import com.alrotra.app.databinding.ItemBottomTabBinding
import com.alrotra.app.databinding.LayoutBottomNavBinding
import com.alrotra.app.databinding.LayoutDrawerBinding
import com.alrotra.app.push.FcmRegistrar
import com.alrotra.app.ui.auth.LoginActivity
import com.alrotra.app.ui.bids.BidsFragment
import com.alrotra.app.ui.content.ChartsActivity
import com.alrotra.app.ui.content.ContactActivity
import com.alrotra.app.ui.content.FeedbackActivity
import com.alrotra.app.ui.content.NoticeActivity
import com.alrotra.app.ui.content.RatesActivity
import com.alrotra.app.ui.content.ReferralActivity
import com.alrotra.app.ui.content.VideosActivity
import com.alrotra.app.ui.home.HomeFragment
import com.alrotra.app.ui.profile.ProfileFragment
import com.alrotra.app.ui.special.SpecialListActivity
import com.alrotra.app.ui.support.SupportFragment
import com.alrotra.app.ui.wallet.HistoryActivity
import com.alrotra.app.ui.wallet.WalletFragment
import com.alrotra.app.util.AppUpdateChecker
import kotlinx.coroutines.launch

/**
 * Main shell.
 * A persistent header (hamburger / logo / Wallet chip / refresh / bell) and a
 * bottom nav are drawn ONCE here; the content area swaps between the five tab
 * fragments. The sidebar drawer holds secondary navigation.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Read from the application singleton on every access instead of being stored in a field.
     */
    private val prefs: AppPrefs
        get() = VardhanApp.instance.prefs

    /**
     * These three bindings are assigned in onCreate only after the login check passes, and they
     * stay unset when the activity redirects to login.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var drawer: LayoutDrawerBinding
    private lateinit var bottom: LayoutBottomNavBinding

    /**
     * Index order matches the bottom bar, the EXTRA_OPEN_TAB range and the fragment choice in
     * selectTab; saved and restored across recreation.
     */
    private var activeTab = 0  // 0=home 1=wallet 2=bids 3=profile 4=support
    /**
     * Holds a DrawerItem.key, and the row with that key is drawn as active. Set either by a drawer
     * tap or by selectTab's index-to-key mapping.
     */
    internal var activeDrawerKey = "home"
    /**
     * The fragment last passed to loadFragment. refreshAll prefers the fragment manager's view of
     * the container and falls back to this.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no session it opens login and finishes, and the return skips all inflation and
        // binding.
        if (!prefs.isLoggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The drawer panel and bottom bar are included layouts, so each is bound from its own root
        // to reach its child views.
        drawer = LayoutDrawerBinding.bind(binding.drawerPanel.root)
        bottom = LayoutBottomNavBinding.bind(binding.bottomNavInclude.root)
        // A recreated activity keeps its restored fragment, so the tab and drawer row it showed
        // are restored with it.
        savedInstanceState?.let {
            // A missing key reads as 0, which is the home tab; a null drawer key keeps the default
            // "home".
            activeTab = it.getInt(STATE_TAB)
            activeDrawerKey = it.getString(STATE_DRAWER_KEY) ?: activeDrawerKey
        }

        // setupDrawer fills the user header and setupBottomNav paints using activeTab, so both
        // rely on the restore above having run first.
        setupHeader()
        setupDrawer()
        setupBottomNav()

        // Paint the header balance from cached prefs instantly, then refresh.
        updateHeaderBalance(prefs.balanceText)
        // On recreation the fragment manager restores the old fragment by itself, so only a fresh
        // launch starts a transaction. An extra of 7 is clamped to 4 (support), and a missing
        // extra gives 0 (home).
        if (savedInstanceState == null) {
            // Honor an incoming shortcut/notification tab target (onNewIntent
            // handles the app-already-running case below).
            selectTab(intent.getIntExtra(EXTRA_OPEN_TAB, 0).coerceIn(0, 4))
        }
        // Runs with showToast = false, so a failed startup refresh leaves the cached balance shown
        // without any message.
        refreshBalance()

        // Check for new versions on launch.
        AppUpdateChecker.check(this, lifecycleScope)

        // Runs on every creation of the logged-in activity, including recreation.
        FcmRegistrar.reuploadIfLoggedIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the indices are saved; the framework saves and restores the fragment itself.
        outState.putInt(STATE_TAB, activeTab)
        outState.putString(STATE_DRAWER_KEY, activeDrawerKey)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls read these extras instead of
        // the launch intent's.
        setIntent(intent)
        // App shortcut / notification tap while MainActivity is on top.
        val tab = intent.getIntExtra(EXTRA_OPEN_TAB, -1)
        // The default of -1 fails the range check, so an intent without the extra keeps the
        // current tab. Unlike onCreate, out-of-range values are ignored instead of clamped.
        if (tab in 0..4) selectTab(tab)
    }

    // ---------------- HEADER ----------------

    private fun setupHeader() {
        // Opening the drawer re-reads name, mobile and balance from prefs, so the panel shows the
        // latest cached values.
        binding.btnMenu.setOnClickListener {
            binding.drawerLayout.openDrawer(GravityCompat.START)
            refreshDrawerUser()
        }
        binding.btnRefresh.isClickable = true
        binding.btnRefresh.isFocusable = true
        // The button is disabled for the 550 ms spin to block repeat taps. Cancelling and zeroing
        // the rotation first makes each spin start from upright. It turns back on when the
        // animation ends, whether or not refreshAll has finished.
        binding.btnRefresh.setOnClickListener { btn ->
            // Re-syncs the balance and reloads the active tab.
            btn.isEnabled = false
            btn.animate().cancel()
            btn.rotation = 0f
            btn.animate().rotationBy(360f).setDuration(550).withEndAction {
                btn.isEnabled = true
            }.start()
            refreshAll()
        }
        // The balance chip is a shortcut to tab 1, the wallet.
        binding.chipWallet.setOnClickListener { selectTab(1) }
        binding.btnBell.setOnClickListener {
            selectTab(3) // notification prefs live in Profile
            Toast.makeText(this, "Notifications — open Profile settings", Toast.LENGTH_SHORT).show()
        }
        binding.imgLogo.setOnClickListener { selectTab(0) }
    }

    // ---------------- DRAWER ----------------

    private fun setupDrawer() {
        // Fills the drawer header from cached prefs before any network refresh.
        refreshDrawerUser()

        drawer.btnDrawerClose.setOnClickListener { binding.drawerLayout.closeDrawer(GravityCompat.START) }
        drawer.btnDrawerLogout.setOnClickListener { forceLogout() }

        // Only MODE_NIGHT_YES checks the switch, so any other default night mode shows as "Light
        // Mode".
        drawer.switchTheme.isChecked =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        drawer.tvThemeLabel.text = if (drawer.switchTheme.isChecked) "Dark Mode" else "Light Mode"
        // The listener is attached after the initial isChecked assignment, so restoring the switch
        // state does not itself call setDefaultNightMode.
        drawer.switchTheme.setOnCheckedChangeListener { _, isNight ->
            drawer.tvThemeLabel.text = if (isNight) "Dark Mode" else "Light Mode"
            AppCompatDelegate.setDefaultNightMode(
                if (isNight) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
            )
        }
        // A tap anywhere on the row flips the switch, and that fires the listener above.
        drawer.rowTheme.setOnClickListener { drawer.switchTheme.isChecked = !drawer.switchTheme.isChecked }

        // Keys are distinct, so at most one row is highlighted. selectTab writes the "wallet",
        // "bids", "settings", "contact" and "home" keys, so those rows light up when their tab is
        // chosen from the header or the bottom bar.
        val items = listOf(
            DrawerItem("home", "Home", "⌂") { selectTab(0) },
            DrawerItem("chart", "Chart", "▤") { startActivity(Intent(this, ChartsActivity::class.java)) },
            DrawerItem("rates", "Game Rates", "≡") {
                startActivity(Intent(this, RatesActivity::class.java))
            },
            DrawerItem("wallet", "Wallet", "💳") { selectTab(1) },
            DrawerItem("refer", "Refer & Earn", "🎁") {
                startActivity(Intent(this, ReferralActivity::class.java))
            },
            DrawerItem("dep_hist", "Deposit History", "↓") {
                // The strings "deposit", "withdraw" and "tx" are what openHistory passes to
                // HistoryActivity as the "type" extra.
                openHistory("deposit")
            },
            DrawerItem("wd_hist", "Withdrawal History", "↑") {
                openHistory("withdraw")
            },
            DrawerItem("tx_hist", "Transaction History", "📄") {
                openHistory("tx")
            },
            DrawerItem("bids", "Bid History", "◷") { selectTab(2) },
            DrawerItem("videos", "Videos", "▶") {
                startActivity(Intent(this, VideosActivity::class.java))
            },
            DrawerItem("notif", "Notifications", "🔔") {
                selectTab(3)
                Toast.makeText(this, "Notifications", Toast.LENGTH_SHORT).show()
            },
            DrawerItem("notice", "Notice Board", "📢") {
                startActivity(Intent(this, NoticeActivity::class.java))
            },
            DrawerItem("contact", "Contact Us", "☎") {
                startActivity(Intent(this, ContactActivity::class.java))
            },
            DrawerItem("feedback", "Submit Feedback", "💬") {
                startActivity(Intent(this, FeedbackActivity::class.java))
            },
            DrawerItem("lang", "Language", "🌐") {
                Toast.makeText(this, "English (default). More languages soon.", Toast.LENGTH_SHORT).show()
            },
            DrawerItem("settings", "Settings", "⚙") { selectTab(3) },
            DrawerItem("share", "Share App", "↗") { shareApp() }
        )

        drawer.rvDrawer.layoutManager = LinearLayoutManager(this)
        // Rows read activeDrawerKey at bind time, so notifyDataSetChanged is enough to move the
        // highlight.
        drawer.rvDrawer.adapter = object : RecyclerView.Adapter<DrawerVH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerVH {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_drawer_row, parent, false)
                return DrawerVH(v)
            }

            override fun getItemCount() = items.size

            override fun onBindViewHolder(holder: DrawerVH, position: Int) {
                val item = items[position]
                val active = item.key == activeDrawerKey
                holder.icon.text = item.icon
                holder.label.text = item.label
                // Resource 0 clears the background, so a recycled row that was active does not
                // keep the highlight drawable.
                holder.itemView.setBackgroundResource(
                    if (active) R.drawable.bg_drawer_item_active else 0
                )
                val color = when {
                    active -> Color.parseColor("#7A0C1F")
                    else -> Color.parseColor("#374151")
                }
                holder.label.setTextColor(color)
                holder.icon.setTextColor(if (active) Color.parseColor("#7A0C1F") else Color.parseColor("#4B5563"))
                holder.label.setTypeface(null, if (active) Typeface.BOLD else Typeface.NORMAL)
                // The tapped key is stored before the action runs, so an action that calls
                // selectTab overwrites it. For example, "notif" is set first and then selectTab(3)
                // replaces it with "settings", which leaves the Settings row highlighted.
                holder.itemView.setOnClickListener {
                    activeDrawerKey = item.key
                    notifyDataSetChanged()
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                    item.action.invoke()
                }
            }
        }
    }

    private fun openSpecial(kind: String) {
        startActivity(Intent(this, SpecialListActivity::class.java).putExtra("kind", kind))
    }

    private fun openHistory(type: String) {
        // HistoryActivity receives the list kind in the "type" extra.
        startActivity(Intent(this, HistoryActivity::class.java).putExtra("type", type))
    }

    private fun shareApp() {
        // Trimming stops a base URL ending in '/' from producing a double slash before the path.
        val url = prefs.baseUrl.trimEnd('/') + "/download-app.php"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "VARDHAN 111")
            putExtra(Intent.EXTRA_TEXT, "Download VARDHAN 111 and play now.\n$url")
        }
        startActivity(Intent.createChooser(send, "Share App"))
    }

    private fun refreshDrawerUser() {
        // A null or blank name shows as "User", and the avatar is the uppercased first letter of
        // the name, so "abc" gives "A".
        val name = prefs.userName?.takeUnless { it.isBlank() } ?: "User"
        drawer.tvDrawerName.text = name
        drawer.tvDrawerMobile.text = prefs.userMobile ?: ""
        // The prefs cache stores the balance without the rupee sign, so the sign is added here
        // only when it is missing.
        val b = prefs.balanceText ?: "0.00"
        drawer.tvDrawerBal.text = if (b.startsWith("₹")) b else "₹$b"
        drawer.tvDrawerAvatar.text = name.firstOrNull()?.uppercaseChar()?.toString() ?: "U"
    }

    // ---------------- BOTTOM NAV ----------------

    private fun bindBottomTab(includeRoot: View, iconRes: Int, label: String, index: Int) {
        // The include root is bound to reach its icon and label, and the captured index is what a
        // tap passes to selectTab.
        val tab = ItemBottomTabBinding.bind(includeRoot)
        tab.ivTabIcon.setImageResource(iconRes)
        tab.tvTabLabel.text = label
        includeRoot.setOnClickListener { selectTab(index) }
    }

    private fun setupBottomNav() {
        bindBottomTab(bottom.tabHome.root, R.drawable.ic_nav_home, "Home", 0)
        bindBottomTab(bottom.tabWallet.root, R.drawable.ic_nav_wallet, "Wallet", 1)
        bindBottomTab(bottom.tabBids.root, R.drawable.ic_nav_bids, "My Bids", 2)
        bindBottomTab(bottom.tabProfile.root, R.drawable.ic_nav_profile, "Profile", 3)
        bindBottomTab(bottom.tabSupport.root, R.drawable.ic_nav_support, "Support", 4)
        // The first paint uses activeTab, which is 0 or the restored value.
        paintTabs()
    }

    private fun paintTabs() {
        // The list order must match the tab indices 0..4, because each position is compared with
        // activeTab.
        val tabs = listOf(
            bottom.tabHome.root, bottom.tabWallet.root, bottom.tabBids.root,
            bottom.tabProfile.root, bottom.tabSupport.root
        )
        val active = Color.parseColor("#7A0C1F")
        val idle = Color.parseColor("#9CA3AF")
        tabs.forEachIndexed { i, root ->
            val tab = ItemBottomTabBinding.bind(root)
            val on = i == activeTab
            val c = if (on) active else idle
            tab.ivTabIcon.setColorFilter(c)
            tab.tvTabLabel.setTextColor(c)
            tab.tvTabLabel.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
            // The dot is visible only under the active tab; the others use GONE.
            tab.vTabDot.visibility = if (on) View.VISIBLE else View.GONE
        }
    }

    // ---------------- NAVIGATION ----------------

    private fun selectTab(index: Int) {
        // No bounds check here; any value outside 1..4 falls into the home branches for both the
        // key and the fragment.
        activeTab = index
        activeDrawerKey = when (index) {
            1 -> "wallet"; 2 -> "bids"; 3 -> "settings"; 4 -> "contact"; else -> "home"
        }
        paintTabs()
        // Rebinds every drawer row so the highlight follows the new key.
        drawer.rvDrawer.adapter?.notifyDataSetChanged()
        // A new instance is built on every call, so reselecting the current tab also replaces its
        // fragment with a fresh one.
        val frag: Fragment = when (index) {
            1 -> WalletFragment()
            2 -> BidsFragment()
            3 -> ProfileFragment()
            4 -> SupportFragment()
            else -> HomeFragment()
        }
        loadFragment(frag)
    }

    /** Shared header balance chip, also mirrored in the drawer. */
    fun updateHeaderBalance(formatted: String?) {
        // A null or blank value becomes "0.00", so the header shows "₹0.00".
        val b = when {
            formatted.isNullOrBlank() -> "0.00"
            else -> formatted
        }
        // "1,250.00" is shown as "₹1,250.00", and "₹50" is left as it is.
        binding.tvHeaderBalance.text = if (b.startsWith("₹")) b else "₹$b"
        // Stored without the sign so that this method and refreshDrawerUser each add it back
        // exactly once.
        prefs.balanceText = b.removePrefix("₹")
        // The check means a call made before the drawer is bound updates only the header and the
        // cache.
        if (::drawer.isInitialized) drawer.tvDrawerBal.text = binding.tvHeaderBalance.text
    }

    /** Re-syncs the cached wallet balance shown in the header + drawer. */
    fun refreshBalance() {
        // Tied to lifecycleScope, so the request is dropped if the activity is destroyed, and
        // failures show no toast.
        lifecycleScope.launch { refreshBalanceInternal(showToast = false) }
    }

    /**
     * Re-syncs the wallet balance AND reloads the active tab, with feedback
     * ("Refreshed" / failure).
     */
    private fun refreshAll() {
        lifecycleScope.launch {
            // The balance is fetched before the tab reloads, and the final toast reflects only
            // this wallet result, not the fragment's reload.
            val walletOk = refreshBalanceInternal(showToast = false)
            // The fragment manager is asked first because, after recreation, it holds the restored
            // fragment while currentFragment is still null.
            val frag = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
                ?: currentFragment
            frag?.let { currentFragment = it } // keep currentFragment in sync
            // A null or unlisted fragment type matches no branch, so nothing is reloaded.
            when (frag) {
                is HomeFragment -> frag.reload()
                is WalletFragment -> frag.reload(false)
                is BidsFragment -> frag.reload()
                is ProfileFragment -> frag.reload()
                is SupportFragment -> { /* nothing to refresh */ }
            }
            Toast.makeText(
                this@MainActivity,
                if (walletOk) "Refreshed" else "Refresh failed — check network",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /** Returns true when the balance was refreshed successfully. */
    private suspend fun refreshBalanceInternal(showToast: Boolean): Boolean {
        try {
            val res = RetrofitClient.api(prefs).walletBalance()
            // Success needs both an HTTP success code and a body whose success flag is true;
            // anything else falls through to the checks below.
            if (res.isSuccessful && res.body()?.success == true) {
                updateHeaderBalance(res.body()?.data?.formattedBalance)
                refreshDrawerUser()
                return true
            }
            // A 401 ends the session and still reports false to the caller.
            if (res.code() == 401) {
                forceLogout(sessionExpired = true)
                return false
            }
            // This branch handles any other non-success response or a body with success not true,
            // and shows the server message when there is one.
            if (showToast) {
                Toast.makeText(
                    this@MainActivity,
                    res.body()?.message ?: "Refresh failed",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            // Any exception, such as a network error, is reported only when showToast is set.
            if (showToast) {
                Toast.makeText(this@MainActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
            }
        }
        return false
    }

    fun forceLogout(sessionExpired: Boolean = false) {
        lifecycleScope.launch {
            // Failures of the server logout are swallowed, so the local session is cleared even
            // when offline.
            try { RetrofitClient.api(prefs).logout() } catch (e: Exception) {}
            prefs.clearSession()
            RetrofitClient.reset()
            startActivity(
                Intent(this@MainActivity, LoginActivity::class.java)
                    // Lets LoginActivity tell an expired session apart from a
                    // deliberate logout.
                    .putExtra("SESSION_EXPIRED", sessionExpired)
            )
            // finishAffinity closes this activity and those below it in the task, so pressing back
            // from login does not return to them.
            finishAffinity()
        }
    }

    private fun loadFragment(fragment: Fragment) {
        currentFragment = fragment
        // commitNow applies the replace synchronously, so findFragmentById in refreshAll already
        // sees the new fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commitNow()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open drawer first; only when it is shut does the default back handling
        // run.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Looks up both text views once per holder, so binding does not search the row again.
     */
    class DrawerVH(v: View) : RecyclerView.ViewHolder(v) {
        val icon: TextView = v.findViewById(R.id.tvIcon)
        val label: TextView = v.findViewById(R.id.tvLabel)
    }

    companion object {
        /** Intent extra: 0..4 maps to home / wallet / bids / profile / support. */
        const val EXTRA_OPEN_TAB = "open_tab"
        /**
         * Bundle keys used by onSaveInstanceState and the restore in onCreate.
         */
        private const val STATE_TAB = "active_tab"
        private const val STATE_DRAWER_KEY = "active_drawer_key"
    }

    /**
     * key is matched against activeDrawerKey, and action runs after the drawer has started
     * closing.
     */
    data class DrawerItem(
        val key: String,
        val label: String,
        val icon: String,
        val action: () -> Unit
    )
}
