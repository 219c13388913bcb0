/*
 * Fetches the notice-board lines from the API and shows them as numbered cards in a list. onCreate
 * wires up the back button, the layout manager and the pull-to-refresh listener, then calls load
 * once; each later pull calls load again. Every load builds a new NoticeAdapter over the fetched
 * list instead of updating the old one, and shows the empty label when there is nothing to list.
 * The refresh spinner is cleared in finally, so it stops after success and after an error alike.
 */
package com.alrotra.app.ui.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.data.prefs.AppPrefs
import com.alrotra.app.databinding.ActivityNoticeBinding
import kotlinx.coroutines.launch

/** Shows the notice board lines; swipe to refresh. */
class NoticeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNoticeBinding

    /**
     * Read from the application instance on each access instead of being stored in the activity.
     */
    private val prefs: AppPrefs get() = VardhanApp.instance.prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            // Set here as well as by the pull gesture, so the first load from onCreate also shows
            // the spinner.
            binding.swipeRefresh.isRefreshing = true
            try {
                val res = RetrofitClient.api(prefs).noticeBoard()
                // A null body, null data or null lines all become an empty list, which leads to
                // the empty label below.
                val lines = res.body()?.data?.lines ?: emptyList()
                binding.rvList.adapter = NoticeAdapter(lines)
                binding.tvEmpty.visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                Toast.makeText(this@NoticeActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                // The previous adapter, if any, stays attached; only the empty label is forced
                // visible.
                binding.tvEmpty.visibility = View.VISIBLE
            } finally {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    private class NoticeAdapter(
        private val items: List<String>,
    ) : RecyclerView.Adapter<NoticeAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_notice_card, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(position, items[position])
        }

        override fun getItemCount(): Int = items.size

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            private val tvLabel: TextView = v.findViewById(R.id.tvLabel)
            private val tvText: TextView = v.findViewById(R.id.tvText)

            fun bind(index: Int, text: String) {
                // The label counts from one: position 0 shows "Notice 1".
                tvLabel.text = "Notice ${index + 1}"
                tvText.text = text
            }
        }
    }
}
