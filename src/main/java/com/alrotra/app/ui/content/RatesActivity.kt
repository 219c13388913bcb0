/*
 * Fetches the game rates once from ratesList when the screen is created and shows one row per
 * RateModel. The binding lives only as a local in onCreate and is captured by the coroutine. Each
 * row shows the category, name and rate of its model.
 */
package com.alrotra.app.ui.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.model.RateModel
import com.alrotra.app.databinding.ActivityListBinding
import com.alrotra.app.databinding.ItemRateRowBinding
import kotlinx.coroutines.launch

/** Game rates from ratesList, one row each. */
class RatesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityListBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.tvTitle.text = "Game Rates"
        b.btnBack.setOnClickListener { finish() }
        b.rvList.layoutManager = LinearLayoutManager(this)

        lifecycleScope.launch {
            val rates = try {
                // A missing body, data or rates list gives an empty list. A thrown exception also
                // gives an empty list after the network error toast, so both kinds of failure end
                // in the empty view.
                RetrofitClient.api(VardhanApp.instance.prefs).ratesList().body()?.data?.rates ?: emptyList()
            } catch (_: Exception) {
                Toast.makeText(this@RatesActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                emptyList()
            }
            // The adapter is attached only after the load finishes, so the list stays blank until
            // then.
            b.rvList.adapter = RateAdapter(rates)
            b.tvEmpty.visibility = if (rates.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Keeps the list it is given unchanged. Each bind copies three fields of the row's RateModel
     * into the row views.
     */
    private class RateAdapter(private val items: List<RateModel>) : RecyclerView.Adapter<RateAdapter.VH>() {
        class VH(val b: ItemRateRowBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemRateRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.b.tvCategory.text = items[position].category
            holder.b.tvRateName.text = items[position].name
            holder.b.tvRateValue.text = items[position].rate
        }
    }
}
