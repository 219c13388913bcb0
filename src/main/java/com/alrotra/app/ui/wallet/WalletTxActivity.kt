/*
 * Lists wallet transactions in a RecyclerView. onCreate sets up the list with the private adapter,
 * then makes one walletTransactions() request in the activity's lifecycle scope. On success it
 * passes the whole list to the adapter; on an error reply or an exception it shows a long toast
 * and the list stays empty. The activity fetches again only when onCreate runs again.
 */
package com.alrotra.app.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.TxModel
import com.alrotra.app.databinding.ActivityWalletTxBinding
import com.alrotra.app.databinding.ItemTxBinding
import kotlinx.coroutines.launch

class WalletTxActivity : AppCompatActivity() {

    private class TxAdapter : RecyclerView.Adapter<TxAdapter.VH>() {
        private var items: List<TxModel> = emptyList()
        /**
         * Replaces the list reference and redraws every row, with no diffing.
         */
        fun submit(list: List<TxModel>) { items = list; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemTxBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        override fun getItemCount(): Int = items.size

        class VH(private val b: ItemTxBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(t: TxModel) {
                // Falls back from description to type, then to "Transaction".
                b.tvTxDesc.text = t.description ?: t.type ?: "Transaction"
                // Matches case-insensitively on type: "WITHDRAWAL" or "wallet_debit" gives "-",
                // while "credit" or a null type gives "+".
                val sign = if ((t.type ?: "").contains("debit", true) || (t.type ?: "").contains("withdraw", true)) "-" else "+"
                // Formats with the default locale, so a deposit of 12.5 shows "+₹12.50", and some
                // locales use a comma as the decimal separator.
                b.tvTxAmount.text = sign + "₹" + String.format("%.2f", t.amount)
                b.tvTxDate.text = t.createdAt ?: ""
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityWalletTxBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnBack.setOnClickListener { finish() }

        val adapter = TxAdapter()
        b.rvTx.layoutManager = LinearLayoutManager(this)
        b.rvTx.adapter = adapter

        // Tied to the activity, so the request is cancelled on destroy and runs again after a
        // recreation such as a rotation.
        lifecycleScope.launch {
            try {
                val res = RetrofitClient.api(VardhanApp.instance.prefs).walletTransactions()
                // On failure or exception the list stays empty and the error is shown.
                if (res.isSuccessful && res.body()?.success == true) {
                    // A null transactions field shows an empty list.
                    adapter.submit(res.body()?.data?.transactions ?: emptyList())
                } else {
                    // Uses the server message if there is one, else the HTTP code, for example
                    // "Failed (500)".
                    Toast.makeText(this@WalletTxActivity, res.body()?.message ?: "Failed (${res.code()})", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Shows the exception's message, or "Network error" if it has none.
                Toast.makeText(this@WalletTxActivity, e.localizedMessage ?: "Network error", Toast.LENGTH_LONG).show()
            }
        }
    }
}
