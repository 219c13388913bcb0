/*
 * Binds the activity_subgames layout to nine typed child views plus its LinearLayout root. Callers
 * either inflate the layout, which ends in bind, or call bind on an existing view; bind checks
 * each id in turn and constructs the binding only if every view was found. The two session tabs,
 * tabOpen and tabClose, are TextViews rather than radio buttons, so any choosing between them is
 * up to the caller. Nothing is shared between instances; each holds references into its own view
 * tree.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class ActivitySubgamesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBell;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final RecyclerView rvSubgames;

  @NonNull
  public final TextView tabClose;

  @NonNull
  public final TextView tabOpen;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvGameName;

  @NonNull
  public final TextView tvSessionPill;

  /**
   * Private constructor, reached only from bind once all nine views are known to be non-null.
   */
  private ActivitySubgamesBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnBell, @NonNull ImageButton btnRefresh,
      @NonNull RecyclerView rvSubgames, @NonNull TextView tabClose, @NonNull TextView tabOpen,
      @NonNull TextView tvBalance, @NonNull TextView tvGameName, @NonNull TextView tvSessionPill) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBell = btnBell;
    this.btnRefresh = btnRefresh;
    this.rvSubgames = rvSubgames;
    this.tabClose = tabClose;
    this.tabOpen = tabOpen;
    this.tvBalance = tvBalance;
    this.tvGameName = tvGameName;
    this.tvSessionPill = tvSessionPill;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubgamesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, leaving the caller to add getRoot
    // to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubgamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so root stays the layout's top view;
    // attaching happens on the next line instead.
    View root = inflater.inflate(R.layout.activity_subgames, parent, false);
    // Needs a non-null parent when true; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubgamesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves id set to the view that was not found and skips the return, falling
    // through to the throw. Because the order is fixed, a layout missing both tabOpen and
    // tvBalance is reported as missing tabOpen.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBell;
      ImageButton btnBell = ViewBindings.findChildViewById(rootView, id);
      if (btnBell == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.rvSubgames;
      // rvSubgames is a RecyclerView; the binding only finds it, and the caller must set its
      // layout manager and adapter.
      RecyclerView rvSubgames = ViewBindings.findChildViewById(rootView, id);
      if (rvSubgames == null) {
        break missingId;
      }

      id = R.id.tabClose;
      TextView tabClose = ViewBindings.findChildViewById(rootView, id);
      if (tabClose == null) {
        break missingId;
      }

      id = R.id.tabOpen;
      TextView tabOpen = ViewBindings.findChildViewById(rootView, id);
      if (tabOpen == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvGameName;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      id = R.id.tvSessionPill;
      TextView tvSessionPill = ViewBindings.findChildViewById(rootView, id);
      if (tvSessionPill == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, throwing ClassCastException for any other root type.
      return new ActivitySubgamesBinding((LinearLayout) rootView, btnBack, btnBell, btnRefresh,
          rvSubgames, tabClose, tabOpen, tvBalance, tvGameName, tvSessionPill);
    }
    // E.g. "com.alrotra.app:id/rvSubgames", in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
