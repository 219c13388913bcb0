/*
 * Runs the refusal paths of the wallet screens: defaults when the meta reply cannot be parsed,
 * client-side checks that stop a request, server refusals shown as toasts, the history screen's
 * fallback for an unknown type, and the empty state. toast() reads the latest toast, so a check
 * right after a tap sees that tap's message. Each test also confirms that refused input never
 * reached FakeApi.
 */
package com.alrotra.app.wallet

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.text
import com.alrotra.app.type
import com.alrotra.app.tap
import com.alrotra.app.toast
import com.alrotra.app.ui.wallet.DepositActivity
import com.alrotra.app.ui.wallet.HistoryActivity
import com.alrotra.app.ui.wallet.WithdrawActivity
import com.alrotra.app.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletRulesTest {

    @Test
    fun depositKeepsTheMinimumChecksTheUtrAndShowsRefusals() {
        // The deposit meta reply is not JSON, so the screen falls back to defaults: six quick
        // amounts and a minimum of 100.
        val api = FakeApi()
            .on("wallet_ops.php?action=deposit_meta", "not json")
            .on("wallet_ops.php?action=deposit_create", """{"success":false,"message":"Deposits are paused"}""")
            .signIn()
        val a = Robolectric.buildActivity(DepositActivity::class.java).setup().get()
        val chips = a.findViewById<RecyclerView>(R.id.rvQuick)
        waitUntil { chips.adapter!!.itemCount == 6 }

        a.type(R.id.etAmount, "99")
        a.tap(R.id.btnPayUpi)
        assertEquals("Please enter a valid amount (minimum ₹100.0)", toast())
        // Clears the earlier toast so the next check cannot pass on the previous message.
        ShadowToast.reset()
        // An empty amount is refused too, from the chat button as well as the pay button.
        a.type(R.id.etAmount, "")
        a.tap(R.id.btnPay)
        assertEquals("Please enter a valid amount (minimum ₹100.0)", toast())
        assertTrue(api.calls("wallet_ops.php?action=deposit_create").isEmpty())

        // 100 meets the minimum, so the request is sent. The server's refusal is shown, the
        // reference panel stays hidden, and no payment screen opens.
        a.type(R.id.etAmount, "100")
        a.tap(R.id.btnPayUpi)
        waitUntil { toast() == "Deposits are paused" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.panelUtr).visibility)
        assertEquals(null, shadowOf(a).nextStartedActivity)
        // The unreadable meta gave no support number, so the chat button only toasts.
        a.tap(R.id.btnPay)
        assertEquals("Deposit support number not configured", toast())

        // The reference is checked after trimming, and this one is refused without a request.
        a.type(R.id.etUtr, "  12345  ")
        a.tap(R.id.btnSubmitUtr)
        assertEquals("Enter valid UTR / Transaction ID", toast())
        assertTrue(api.calls("wallet_ops.php?action=deposit_submit_utr").isEmpty())
    }

    @Test
    fun historyFallsBackToDepositsAndShowsTheEmptyState() {
        val api = FakeApi()
            .on("wallet_ops.php?action=deposit_history", """{"success":true,"data":{"items":[]}}""")
            .on("wallet.php?action=transactions", "not json")
            .signIn()
        // An unknown type falls back to deposit history, using the same title and endpoint, and
        // never asks for withdrawals.
        val unknown = Robolectric.buildActivity(HistoryActivity::class.java,
            Intent().putExtra(HistoryActivity.EXTRA_TYPE, "bonus")).setup().get()
        // An empty list shows the empty view.
        waitUntil { unknown.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals("Deposit History", unknown.text(R.id.tvTitle))
        assertEquals(1, api.calls("wallet_ops.php?action=deposit_history").size)
        assertTrue(api.calls("wallet_ops.php?action=withdraw_history").isEmpty())

        // An unreadable transactions reply also ends in the empty view, keeping the Transactions
        // title.
        val failed = Robolectric.buildActivity(HistoryActivity::class.java,
            Intent().putExtra(HistoryActivity.EXTRA_TYPE, "tx")).setup().get()
        waitUntil { failed.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals("Transactions", failed.text(R.id.tvTitle))
    }

    @Test
    fun withdrawalIsCheckedAgainstTheLimitsAndBalanceItShows() {
        val api = FakeApi()
            .on("wallet_ops.php?action=withdraw_meta", """{"success":true,"data":{"balance":3000,"formatted_balance":"3,000.00","min_withdraw":500,"max_withdraw":2000}}""")
            .on("wallet_ops.php?action=withdraw_submit", """{"success":false,"message":"Only one request a day"}""")
            .signIn()
        val a = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        waitUntil { a.text(R.id.tvMinMax) == "Min ₹500 · Max ₹2000" }
        assertEquals("No bank account saved yet", a.text(R.id.tvBankInfo))
        // 499 is below the minimum of 500 and 2001 is above the maximum of 2000. Each is refused
        // with its own toast, and no request is sent.
        val refusals = listOf("499", "2001").map { a.type(R.id.etAmount, it); a.tap(R.id.btnSubmit); toast() }
        assertEquals(listOf("Minimum withdrawal is ₹500", "Maximum withdrawal is ₹2000"), refusals)
        assertTrue(api.calls("wallet_ops.php?action=withdraw_submit").isEmpty())

        // A maximum of 0 leaves only the minimum in the limits line, and the balance is shown from
        // the number alone.
        api.on("wallet_ops.php?action=withdraw_meta", """{"success":true,"data":{"balance":800,"min_withdraw":500,"max_withdraw":0}}""")
        val low = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        waitUntil { low.text(R.id.tvBalance) == "₹800.00" }
        assertEquals("Min ₹500", low.text(R.id.tvMinMax))
        // 900 is over the balance of 800, so it is refused before any request.
        low.type(R.id.etAmount, "900")
        low.tap(R.id.btnSubmit)
        assertEquals("Insufficient balance", toast())

        // The first screen is still open; 2000 equals the maximum, so it is sent, and the server's
        // refusal is shown.
        a.type(R.id.etAmount, "2000")
        a.tap(R.id.btnSubmit)
        waitUntil { toast() == "Only one request a day" }
        assertEquals("2000.0", api.form(api.calls("wallet_ops.php?action=withdraw_submit").single())["amount"])
    }
}
