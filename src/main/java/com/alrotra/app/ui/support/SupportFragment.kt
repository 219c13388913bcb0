/*
 * Shows a support screen with a local chat list and buttons that open WhatsApp or the phone dialer
 * for a support number. Messages live in a list held by the fragment, and the adapter reads that
 * same list, so send() appends to it and then notifies. The number starts as a default and is
 * replaced by the digits of the dashboard's WhatsApp number when the server returns a non-blank
 * one. The binding is valid only between onCreateView and onDestroyView.
 */
package com.alrotra.app.ui.support

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrotra.app.R
import com.alrotra.app.VardhanApp
import com.alrotra.app.data.api.RetrofitClient
import com.alrotra.app.databinding.FragmentSupportBinding
import kotlinx.coroutines.launch

class SupportFragment : Fragment() {

    private var _binding: FragmentSupportBinding? = null
    /**
     * Throws if used after onDestroyView, because _binding is cleared there.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: ChatAdapter
    /**
     * Kept across onDestroyView, so a recreated view gets the existing messages and the welcome
     * message is not added twice.
     */
    private val messages = mutableListOf<ChatMsg>()
    /**
     * Holds digits only. It is used for the wa.me link and, through its last 10 digits, for the
     * dialer.
     */
    private var whatsapp = "919999999999"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = ChatAdapter(messages)
        // stackFromEnd anchors short lists to the bottom, as in a chat.
        binding.rvChat.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        binding.rvChat.adapter = adapter

        // Seed welcome message
        if (messages.isEmpty()) {
            messages.add(ChatMsg("Welcome to VARDHAN 111 Support! How can we help you today?", fromUser = false))
            adapter.notifyDataSetChanged()
        }

        // Fetch WhatsApp number from server
        lifecycleScope.launch {
            try {
                val api = RetrofitClient.api(VardhanApp.instance.prefs)
                val dash = api.dashboard().body()?.data
                dash?.whatsappNumber?.let {
                    // Non-digits are dropped, so "+91 98765-43210" becomes "919876543210". A blank
                    // value, a missing body or any exception keeps the current number.
                    if (it.isNotBlank()) whatsapp = it.filter { c -> c.isDigit() }
                }
            } catch (e: Exception) { /* silent */ }
        }

        binding.btnOpenWhatsApp.setOnClickListener {
            try {
                val uri = Uri.parse("https://wa.me/$whatsapp")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Cannot open WhatsApp", Toast.LENGTH_SHORT).show()
            }
        }

        binding.btnCall.setOnClickListener {
            // takeLast(10) drops a leading country code, so 919999999999 dials 9999999999. A
            // number of 10 digits or fewer is used whole.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${whatsapp.takeLast(10)}")))
        }

        binding.btnRefreshChat.setOnClickListener {
            Toast.makeText(requireContext(), "Chat refreshed", Toast.LENGTH_SHORT).show()
        }

        binding.btnSend.setOnClickListener { send() }
    }

    private fun send() {
        val text = binding.etMessage.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        // The user's text and a fixed auto-reply are appended together. The full notify and the
        // scroll then show the newest reply.
        messages.add(ChatMsg(text, fromUser = true))
        messages.add(ChatMsg("Thanks — our agent will reply shortly. For faster help use WhatsApp.", fromUser = false))
        binding.etMessage.text?.clear()
        adapter.notifyDataSetChanged()
        binding.rvChat.scrollToPosition(messages.lastIndex)
    }

    override fun onDestroyView() { super.onDestroyView(); _binding = null }

    data class ChatMsg(val text: String, val fromUser: Boolean)

    private class ChatAdapter(private val items: List<ChatMsg>) : RecyclerView.Adapter<ChatAdapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble, parent, false)
            return VH(v)
        }
        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            private val tv: TextView = v.findViewById(R.id.tvBubble)
            fun bind(m: ChatMsg) {
                tv.text = m.text
                val dp = itemView.resources.displayMetrics.density
                // This cast requires the bubble's parent to be a FrameLayout. Gravity and colours
                // are set on every bind because a recycled holder keeps the previous message's
                // side.
                val lp = tv.layoutParams as FrameLayout.LayoutParams
                if (m.fromUser) {
                    lp.gravity = Gravity.END
                    tv.background = GradientDrawable().apply { cornerRadius = 16f * dp; setColor(Color.parseColor("#7A0C1F")) }
                    tv.setTextColor(Color.WHITE)
                } else {
                    lp.gravity = Gravity.START
                    tv.background = GradientDrawable().apply { cornerRadius = 16f * dp; setColor(Color.WHITE) }
                    tv.setTextColor(Color.parseColor("#1F2937"))
                }
                tv.layoutParams = lp
            }
        }
    }
}
