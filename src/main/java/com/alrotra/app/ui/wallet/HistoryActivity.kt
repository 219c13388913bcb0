/*
 * Shows one of three server histories (deposits, withdrawals or wallet transactions) as a
 * scrolling list, chosen by the "type" intent extra. onCreate sets the title and back button and
 * attaches HistAdapter. It then launches a coroutine that calls the matching API endpoint and
 * hands the resulting HistoryItem rows to the adapter through submit. The empty-state text appears
 * when no rows arrive or the request throws.
 */
package com.alrotra.app.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.HistoryItem
import com.alrotra.app.databinding.ActivityListBinding
import kotlinx.coroutines.launch

class HistoryActivity : AppCompatActivity() {

    companion object { const val EXTRA_TYPE = "type" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityListBinding.inflate(layoutInflater)
        setContentView(b.root)

        // A missing extra, like any value other than "withdraw" or "tx", falls through to the
        // deposit title and the deposit endpoint.
        val type = intent.getStringExtra(EXTRA_TYPE) ?: "deposit"
        b.tvTitle.text = when (type) {
            "withdraw" -> "Withdrawal History"
            "tx" -> "Transactions"
            else -> "Deposit History"
        }
        b.btnBack.setOnClickListener { finish() }

        val adapter = HistAdapter()
        b.rvList.layoutManager = LinearLayoutManager(this)
        b.rvList.adapter = adapter

        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // A null body or null data yields an empty list rather than an error.
        lifecycleScope.launch {
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                val items: List<HistoryItem> = when (type) {
                    "withdraw" -> api.withdrawHistory().body()?.data?.items ?: emptyList()
                    // Wallet transactions are mapped onto history rows
                    "tx" -> api.walletTransactions().body()?.data?.transactions?.map {
                        HistoryItem(it.id, null, null, it.description, it.amount, it.type, it.createdAt)
                    } ?: emptyList()
                    else -> api.depositHistory().body()?.data?.items ?: emptyList()
                }
                adapter.submit(items)
                b.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // On failure the adapter keeps its previous contents, which are the initial empty
                // list here.
                b.tvEmpty.visibility = View.VISIBLE
            }
        }
    }

    private class HistAdapter : RecyclerView.Adapter<HistAdapter.VH>() {
        private var items: List<HistoryItem> = emptyList()
        /**
         * Swaps in the whole list and redraws every row, with no per-item diffing.
         */
        fun submit(list: List<HistoryItem>) { items = list; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tx, parent, false)
            return VH(v)
        }
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        override fun getItemCount() = items.size

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            private val desc: TextView = v.findViewById(R.id.tvTxDesc)
            private val amt: TextView = v.findViewById(R.id.tvTxAmount)
            private val date: TextView = v.findViewById(R.id.tvTxDate)
            fun bind(h: HistoryItem) {
                // Takes the first non-null of description, requestNo, txn and status, falling back
                // to "Item" when all are null.
                desc.text = h.description ?: h.requestNo ?: h.txn ?: h.status ?: "Item"
                // An amount of 12.5 renders as "₹12.50".
                amt.text = "₹" + String.format("%.2f", h.amount)
                // Null parts are dropped before joining, so a null dateLabel with status "pending"
                // shows just "pending".
                date.text = listOfNotNull(h.dateLabel, h.status).joinToString(" · ")
            }
        }
    }
}
