/*
 * Runs the successful paths of the wallet screens: the wallet tab and its tiles, deposit by
 * payment intent and transaction reference, withdrawal, the three history lists, and bank details.
 * Each test stubs FakeApi replies, signs in, and builds one screen. It then checks the rendered
 * text, the exact form FakeApi received, and the intents launched. Launches are read one at a time
 * with shadowOf(activity).nextStartedActivity, so each click's intent is taken right after the
 * click.
 */
package com.alrotra.app.wallet

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.FakeApi
import com.alrotra.app.R
import com.alrotra.app.text
import com.alrotra.app.type
import com.alrotra.app.tap
import com.alrotra.app.toast
import com.alrotra.app.rows
import com.alrotra.app.ui.account.BankDetailsActivity
import com.alrotra.app.ui.main.MainActivity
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

@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {

    @Test
    fun walletTabShowsBalanceRefreshesAndTilesOpenTheirScreens() {
        FakeApi().on("wallet.php?action=balance", """{"success":true,"data":{"balance":1250,"formatted_balance":"1,250.00"}}""").signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.tabWallet)
        // The safe call allows for the wallet fragment's view not existing yet when the wait first
        // checks.
        waitUntil { main.findViewById<TextView>(R.id.tvWalletBalance)?.text == "₹1,250.00" }
        main.tap(R.id.btnWalletRefresh)
        // The refresh button reloads the balance and confirms with a toast.
        waitUntil { toast() == "Balance updated" }

        val shadow = shadowOf(main)
        // Empties the launch queue so each tile click below reads only its own intent.
        while (shadow.nextStartedActivity != null) Unit
        val tiles = listOf(R.id.tileDeposit to "Deposit", R.id.tileWithdraw to "Withdraw",
            R.id.tileTx to "Transaction History", R.id.tileDepHist to "Deposit History", R.id.tileWdHist to "Withdrawal History")
        val opened = tiles.map { (id, title) ->
            val tile = main.findViewById<View>(id)
            assertEquals(title, tile.findViewById<TextView>(R.id.tvTileTitle).text)
            tile.performClick()
            // Each tile gives the short class name and its type extra; tiles with no extra give
            // null, as in DepositActivity:null.
            shadow.nextStartedActivity.let { it.component!!.shortClassName.substringAfterLast('.') + ":" + it.getStringExtra("type") }
        }
        assertEquals(listOf("DepositActivity:null", "WithdrawActivity:null", "HistoryActivity:tx",
            "HistoryActivity:deposit", "HistoryActivity:withdraw"), opened)
    }

    @Test
    fun depositMetaPayWithUpiUtrSubmitAndWhatsAppRequest() {
        val api = FakeApi()
            .on("wallet_ops.php?action=deposit_meta", """{"success":true,"data":{"min_deposit":200,"upi":"pay@upi","whatsapp":"919800000000","quick_amounts":[300,500,1000],"note":"Approved in 10 minutes"}}""")
            .on("wallet_ops.php?action=deposit_create", """{"success":true,"data":{"order_id":"D1","formatted_amount":"500.00","upi_intent":"upi://pay?pa=pay@upi&am=500"}}""")
            .on("wallet_ops.php?action=deposit_submit_utr", """{"success":true,"message":"UTR received"}""")
            .signIn()
        val a = Robolectric.buildActivity(DepositActivity::class.java).setup().get()
        // The payment handle appearing shows the meta reply has been applied.
        waitUntil { a.text(R.id.tvUpi) == "UPI: pay@upi" }
        assertEquals("Approved in 10 minutes", a.text(R.id.tvNote))
        // The amount hint comes from min_deposit and the chips from quick_amounts, formatted with
        // grouping, so 1000 shows as ₹1,000.
        assertEquals("Min ₹200", a.findViewById<EditText>(R.id.etAmount).hint)
        val chips = a.findViewById<RecyclerView>(R.id.rvQuick)
        assertEquals(listOf("₹300", "₹500", "₹1,000"), chips.rows())
        // The second chip fills the amount field with 500.
        chips.getChildAt(1).performClick()
        assertEquals("500", a.text(R.id.etAmount))

        a.tap(R.id.btnPayUpi)
        waitUntil { a.findViewById<View>(R.id.panelUtr).visibility == View.VISIBLE }
        // Paying creates the order with the amount sent as a decimal string, 500.0. It shows the
        // panel for the transaction reference and opens the reply's payment intent with
        // ACTION_VIEW.
        assertEquals("500.0", api.form(api.calls("wallet_ops.php?action=deposit_create").single())["amount"])
        assertEquals("Order: D1 · ₹500.00", a.text(R.id.tvOrderId))
        val upi = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, upi.action)
        assertEquals("upi://pay?pa=pay@upi&am=500", upi.dataString)

        // This button opens a chat link to the configured number, prefilled with the amount and
        // the signed-in mobile.
        a.tap(R.id.btnPay)
        val wa = shadowOf(a).nextStartedActivity.data!!
        assertEquals("wa.me", wa.host)
        assertEquals("I wanted to deposit 500.0, My registered mobile number is 9876543210.", wa.getQueryParameter("text"))

        a.type(R.id.etUtr, "412345678901")
        a.tap(R.id.btnSubmitUtr)
        waitUntil { a.isFinishing }
        assertEquals("UTR received", toast())
        // The reference is sent with the order id and the same decimal amount; success shows a
        // toast and finishes the screen.
        assertEquals(mapOf("order_id" to "D1", "utr" to "412345678901", "amount" to "500.0"),
            api.form(api.calls("wallet_ops.php?action=deposit_submit_utr").single()))
    }

    @Test
    fun withdrawShowsMetaSubmitsAndRefreshesBalance() {
        val api = FakeApi()
            .on("wallet_ops.php?action=withdraw_meta", """{"success":true,"data":{"balance":1500,"formatted_balance":"1,500.00","min_withdraw":500,"max_withdraw":25000,"bank":{"id":7,"account_holder_name":"Ravi Kumar","bank_name":"SBI","account_number":"123456789012","ifsc_code":"SBIN0001234"}}}""")
            .on("wallet_ops.php?action=withdraw_submit", """{"success":true,"message":"Withdrawal request received"}""")
            .signIn()
        val a = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        waitUntil { a.text(R.id.tvBalance) == "₹1,500.00" }
        assertEquals("Min ₹500 · Max ₹25000", a.text(R.id.tvMinMax))
        // Holder, bank, account and code are each shown on their own line.
        assertEquals("Ravi Kumar\nSBI\nA/c 123456789012\nIFSC SBIN0001234", a.text(R.id.tvBankInfo))

        // The next meta reply has no bank and a lower balance, so the reload after submitting
        // shows 900.00 on screen and in prefs.
        api.on("wallet_ops.php?action=withdraw_meta", """{"success":true,"data":{"balance":900,"formatted_balance":"900.00","min_withdraw":500,"max_withdraw":25000}}""")
        a.type(R.id.etAmount, "600")
        a.tap(R.id.btnSubmit)
        waitUntil { a.text(R.id.tvBalance) == "₹900.00" }
        assertEquals("Withdrawal request received", toast())
        // The submitted amount 600 is sent as 600.0.
        assertEquals("600.0", api.form(api.calls("wallet_ops.php?action=withdraw_submit").single())["amount"])
        assertEquals("900.00", com.alrotra.app.VardhanApp.instance.prefs.balanceText)

        a.tap(R.id.tvManageBank)
        assertEquals(BankDetailsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun historiesListDepositsWithdrawalsAndTransactions() {
        val api = FakeApi()
            .on("wallet_ops.php?action=deposit_history", """{"success":true,"data":{"items":[{"id":1,"request_no":"DEP-1","amount":500,"status":"pending","date_label":"16 Dec"}]}}""")
            .on("wallet_ops.php?action=withdraw_history", """{"success":true,"data":{"items":[{"id":2,"txn":"WD-9","amount":700,"status":"approved"}]}}""")
            .on("wallet.php?action=transactions", """{"success":true,"data":{"transactions":[{"id":3,"type":"credit","amount":150.5,"description":"Deposit approved","created_at":"2026-12-16 10:00"}]}}""")
            .signIn()
        // Builds a history screen for one type, waits for rows, checks that the empty view is
        // hidden, and returns the title with the rendered rows.
        fun open(type: String): Pair<String, List<String>> {
            val a = Robolectric.buildActivity(HistoryActivity::class.java,
                Intent().putExtra(HistoryActivity.EXTRA_TYPE, type)).setup().get()
            val rv = a.findViewById<RecyclerView>(R.id.rvList)
            waitUntil { rv.adapter!!.itemCount > 0 }
            assertEquals(View.GONE, a.findViewById<View>(R.id.tvEmpty).visibility)
            return a.text(R.id.tvTitle) to rv.rows()
        }
        // A deposit row pairs its request number with its date label and status. A withdrawal with
        // no date shows its status alone. Amounts get two decimals, so 150.5 shows as ₹150.50.
        assertEquals("Deposit History" to listOf("DEP-1|16 Dec · pending|₹500.00"), open("deposit"))
        assertEquals("Withdrawal History" to listOf("WD-9|approved|₹700.00"), open("withdraw"))
        assertEquals("Transactions" to listOf("Deposit approved|2026-12-16 10:00 · credit|₹150.50"), open("tx"))
        // The transactions list asks for 40 entries.
        assertEquals("40", api.calls("wallet.php?action=transactions").single().requestUrl!!.queryParameter("limit"))
    }

    @Test
    fun bankDetailsLoadTheSavedAccountAndSaveEveryFieldWithItsId() {
        val api = FakeApi()
            .on("bank.php?action=list", """{"success":true,"data":{"accounts":[{"id":7,"account_holder_name":"Ravi Kumar","account_number":"123456789012","bank_name":"SBI","ifsc_code":"SBIN0001234","upi_id":"ravi@sbi","branch_name":"Pune"}]}}""")
            .on("bank.php?action=save", """{"success":true,"message":"Bank details saved"}""")
            .signIn()
        val a = Robolectric.buildActivity(BankDetailsActivity::class.java).setup().get()
        // The saved account fills every field once the list reply arrives.
        waitUntil { a.text(R.id.etHolder) == "Ravi Kumar" }
        assertEquals(listOf("123456789012", "SBI", "SBIN0001234", "ravi@sbi", "Pune"),
            listOf(R.id.etAccount, R.id.etBank, R.id.etIfsc, R.id.etUpi, R.id.etBranch).map { a.text(it) })
        a.type(R.id.etUpi, "ravi@ybl")
        a.tap(R.id.btnSave)
        waitUntil { a.isFinishing }
        assertEquals("Bank details saved", toast())
        // Saving sends every field, including the one edited, plus the id of the loaded account.
        assertEquals(mapOf("account_holder_name" to "Ravi Kumar", "account_number" to "123456789012", "bank_name" to "SBI",
            "ifsc_code" to "SBIN0001234", "upi_id" to "ravi@ybl", "branch_name" to "Pune", "id" to "7"),
            api.form(api.calls("bank.php?action=save").single()))

        api.on("bank.php?action=list", """{"success":true,"data":{"accounts":[]}}""")
        val fresh = Robolectric.buildActivity(BankDetailsActivity::class.java).setup().get()
        // Waiting for the second list call lets the empty load finish before anything is typed.
        waitUntil { api.calls("bank.php?action=list").size == 2 }
        fresh.type(R.id.etHolder, "Asha")
        fresh.tap(R.id.btnSave)
        waitUntil { fresh.isFinishing }
        val form = api.form(api.calls("bank.php?action=save").last())
        // With no saved account, the save sends id 0, and branch_name is still present though its
        // field was left as loaded.
        assertEquals("Asha" to "0", form["account_holder_name"] to form["id"])
        assertTrue(form.containsKey("branch_name"))
    }
}
