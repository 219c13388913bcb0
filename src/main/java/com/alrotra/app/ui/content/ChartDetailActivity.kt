/*
 * Shows one chart fetched by the type and game id from the intent, defaulting to main and 0.
 * onCreate takes a column count from the headers and the first row, clamps it to 1..3, and shows
 * that many header views. RowAdapter gets the same count, so header and cell columns line up. A
 * failed request shows a toast and the empty label. A blank name from the server keeps the title
 * from the intent.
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
import com.alrotra.app.data.model.ChartRow
import com.alrotra.app.databinding.ActivityChartDetailBinding
import com.alrotra.app.databinding.ItemChartRowBinding
import kotlinx.coroutines.launch

/** One game's chart from chartDetail: a date column and up to three result columns. */
class ChartDetailActivity : AppCompatActivity() {

    /**
     * Intent keys set by callers; the type value is sent to chartDetail unchanged.
     */
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_GAME_ID = "game_id"
        const val EXTRA_NAME = "name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivityChartDetailBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.btnBack.setOnClickListener { finish() }
        b.tvTitle.text = intent.getStringExtra(EXTRA_NAME) ?: "Chart"
        b.rvList.layoutManager = LinearLayoutManager(this)
        val type = intent.getStringExtra(EXTRA_TYPE) ?: "main"
        val gameId = intent.getIntExtra(EXTRA_GAME_ID, 0)

        lifecycleScope.launch {
            try {
                val d = RetrofitClient.api(VardhanApp.instance.prefs).chartDetail(type, gameId).body()?.data
                d?.name?.takeIf { it.isNotBlank() }?.let { b.tvTitle.text = it }
                val headers = d?.headers ?: emptyList()
                val rows = d?.rows ?: emptyList()
                // Takes the larger of the header count and the first row's cell count, then clamps
                // it. Two headers with three cells give 3, five headers give 3, and no data gives
                // 1, so one column always stays visible. Later rows with more cells are cut to
                // this count.
                val cols = maxOf(headers.size, rows.firstOrNull()?.cells?.size ?: 0).coerceIn(1, 3)
                listOf(b.hC1, b.hC2, b.hC3).forEachIndexed { i, tv ->
                    tv.text = headers.getOrNull(i) ?: ""
                    tv.visibility = if (i < cols) View.VISIBLE else View.GONE
                }
                b.rvList.adapter = RowAdapter(rows, cols)
                // A null payload leaves rows empty, so the screen shows the empty label over an
                // empty list.
                b.tvEmpty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
            } catch (_: Exception) {
                Toast.makeText(this@ChartDetailActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                b.tvEmpty.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The column count is fixed for the adapter's lifetime and must match the visible headers.
     */
    private class RowAdapter(private val items: List<ChartRow>, private val cols: Int) :
        RecyclerView.Adapter<RowAdapter.VH>() {
        class VH(val b: ItemChartRowBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemChartRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val row = items[position]
            holder.b.tvDate.text = row.date ?: ""
            listOf(holder.b.tvC1, holder.b.tvC2, holder.b.tvC3).forEachIndexed { i, tv ->
                tv.text = row.cells?.getOrNull(i) ?: ""
                tv.visibility = if (i < cols) View.VISIBLE else View.GONE
            }
        }
    }
}
