/*
 * Wraps the fragment_support layout: a LinearLayout root holding four clickable TextViews, a
 * message EditText, a chat RecyclerView and two status texts, with no nested bindings. The inflate
 * methods inflate the layout and hand it to bind. bind resolves each child once, in declaration
 * order, and throws naming the first one that is absent. Instances hold those references in final
 * fields.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class FragmentSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four btn fields are typed TextView. Any TextView subclass under these ids is accepted,
   * while any other view type fails with a ClassCastException at its assignment in bind.
   */
  @NonNull
  public final TextView btnCall;

  @NonNull
  public final TextView btnOpenWhatsApp;

  @NonNull
  public final TextView btnRefreshChat;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final TextView tvAgentStatus;

  @NonNull
  public final TextView tvChatEmpty;

  private FragmentSupportBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCall,
      @NonNull TextView btnOpenWhatsApp, @NonNull TextView btnRefreshChat,
      @NonNull TextView btnSend, @NonNull EditText etMessage, @NonNull RecyclerView rvChat,
      @NonNull TextView tvAgentStatus, @NonNull TextView tvChatEmpty) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnOpenWhatsApp = btnOpenWhatsApp;
    this.btnRefreshChat = btnRefreshChat;
    this.btnSend = btnSend;
    this.etMessage = etMessage;
    this.rvChat = rvChat;
    this.tvAgentStatus = tvAgentStatus;
    this.tvChatEmpty = tvChatEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attachment: no parent layout params are applied, and the caller adds the
    // root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the root returned is the layout root. With attachToParent
    // true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSupportBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labelled block to the error below.
    int id;
    missingId: {
      // The id is set before each lookup so the error names the right view. With btnCall checked
      // first, a layout missing btnCall and btnSend reports btnCall.
      id = R.id.btnCall;
      TextView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnOpenWhatsApp;
      TextView btnOpenWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenWhatsApp == null) {
        break missingId;
      }

      id = R.id.btnRefreshChat;
      TextView btnRefreshChat = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshChat == null) {
        break missingId;
      }

      id = R.id.btnSend;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.etMessage;
      // Found by the same generic lookup, so this id must point to an EditText or one of its
      // subclasses.
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.tvAgentStatus;
      TextView tvAgentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentStatus == null) {
        break missingId;
      }

      id = R.id.tvChatEmpty;
      TextView tvChatEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvChatEmpty == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all eight lookups succeed, so a wrong root
      // type fails here rather than as a missing view.
      return new FragmentSupportBinding((LinearLayout) rootView, btnCall, btnOpenWhatsApp,
          btnRefreshChat, btnSend, etMessage, rvChat, tvAgentStatus, tvChatEmpty);
    }
    // The id left from the failed lookup is turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
