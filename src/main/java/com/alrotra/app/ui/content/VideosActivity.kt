/*
 * Lists videos from videosList and opens a video's link in whichever app handles it. load runs at
 * start and again on each pull-to-refresh; it drives the refresh spinner and replaces the adapter
 * with the new result. open checks the link and guards the launch, so a blank link or a missing
 * handler each end in a toast.
 */
package com.alrotra.app.ui.content

import android.content.Intent
import android.net.Uri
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
import com.alrotra.app.data.model.VideoModel
import com.alrotra.app.databinding.ActivityVideosBinding
import com.alrotra.app.databinding.ItemVideoCardBinding
import kotlinx.coroutines.launch

/** The videos list; a tap opens the video's link. */
class VideosActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVideosBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.rvList.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh reuses load, which turns the spinner on and off itself.
        binding.swipeRefresh.setOnRefreshListener { load() }
        load()
    }

    /**
     * Each call launches its own request. If two refreshes overlap, each sets a new adapter, and
     * the request that finishes last decides the list.
     */
    private fun load() {
        lifecycleScope.launch {
            binding.swipeRefresh.isRefreshing = true
            val videos = try {
                RetrofitClient.api(VardhanApp.instance.prefs).videosList().body()?.data?.videos ?: emptyList()
            } catch (_: Exception) {
                Toast.makeText(this@VideosActivity, R.string.network_error, Toast.LENGTH_SHORT).show()
                emptyList()
            }
            // The spinner is turned off after both success and failure, because the catch returns
            // a value instead of leaving the block.
            binding.swipeRefresh.isRefreshing = false
            binding.rvList.adapter = VideoAdapter(videos) { open(it) }
            binding.tvEmpty.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun open(v: VideoModel) {
        // A null or blank url returns early with a toast instead of launching an empty link.
        val url = v.url?.takeIf { it.isNotBlank() }
            ?: return Toast.makeText(this, "Video link not available", Toast.LENGTH_SHORT).show()
        try {
            // A link that no app can handle makes startActivity throw, and the catch below turns
            // that into a toast.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
            Toast.makeText(this, "Cannot open video", Toast.LENGTH_SHORT).show()
        }
    }

    private class VideoAdapter(
        private val items: List<VideoModel>,
        private val onTap: (VideoModel) -> Unit,
    ) : RecyclerView.Adapter<VideoAdapter.VH>() {
        class VH(val b: ItemVideoCardBinding) : RecyclerView.ViewHolder(b.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemVideoCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val v = items[position]
            holder.b.tvTitle.text = v.title
            holder.b.tvDesc.text = v.description ?: ""
            // The description is hidden when null or blank and shown otherwise. This is set on
            // every bind because holders are recycled.
            holder.b.tvDesc.visibility = if (v.description.isNullOrBlank()) View.GONE else View.VISIBLE
            holder.b.root.setOnClickListener { onTap(v) }
        }
    }
}
