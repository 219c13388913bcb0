/*
 * Binds the fragment_bids layout to typed fields: three tab TextViews, previous and next day
 * buttons typed as TextViews, a date label, a RecyclerView inside a SwipeRefreshLayout-typed
 * field, and an empty-state TextView. inflate loads the layout and passes its root to bind, which
 * looks up the nine views by id and builds the binding only once all are found. The root is cast
 * to LinearLayout and returned by getRoot.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class FragmentBidsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNextDay;

  @NonNull
  public final TextView btnPrevDay;

  @NonNull
  public final RecyclerView rvBids;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshBids;

  @NonNull
  public final TextView tabGali;

  @NonNull
  public final TextView tabMain;

  @NonNull
  public final TextView tabStarline;

  @NonNull
  public final TextView tvDateLabel;

  @NonNull
  public final TextView tvEmptyBids;

  /**
   * Private constructor, called only from bind after every lookup has succeeded.
   */
  private FragmentBidsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNextDay,
      @NonNull TextView btnPrevDay, @NonNull RecyclerView rvBids,
      @NonNull SwipeRefreshLayout swipeRefreshBids, @NonNull TextView tabGali,
      @NonNull TextView tabMain, @NonNull TextView tabStarline, @NonNull TextView tvDateLabel,
      @NonNull TextView tvEmptyBids) {
    this.rootView = rootView;
    this.btnNextDay = btnNextDay;
    this.btnPrevDay = btnPrevDay;
    this.rvBids = rvBids;
    this.swipeRefreshBids = swipeRefreshBids;
    this.tabGali = tabGali;
    this.tabMain = tabMain;
    this.tabStarline = tabStarline;
    this.tvDateLabel = tvDateLabel;
    this.tvEmptyBids = tvEmptyBids;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBidsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root has no container layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBidsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never passed to the inflater, so root is the layout's own view; the
    // parent, if any, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_bids, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBidsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id still set to that view's id, skipping the return and
    // reaching the throw after this block. Since views are checked in this order, a layout missing
    // both btnPrevDay and tvEmptyBids reports btnPrevDay.
    missingId: {
      id = R.id.btnNextDay;
      TextView btnNextDay = ViewBindings.findChildViewById(rootView, id);
      if (btnNextDay == null) {
        break missingId;
      }

      id = R.id.btnPrevDay;
      TextView btnPrevDay = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevDay == null) {
        break missingId;
      }

      id = R.id.rvBids;
      RecyclerView rvBids = ViewBindings.findChildViewById(rootView, id);
      if (rvBids == null) {
        break missingId;
      }

      id = R.id.swipeRefreshBids;
      // Looked up separately from rvBids, so both are required; a layout missing either one fails
      // bind.
      SwipeRefreshLayout swipeRefreshBids = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshBids == null) {
        break missingId;
      }

      id = R.id.tabGali;
      TextView tabGali = ViewBindings.findChildViewById(rootView, id);
      if (tabGali == null) {
        break missingId;
      }

      id = R.id.tabMain;
      TextView tabMain = ViewBindings.findChildViewById(rootView, id);
      if (tabMain == null) {
        break missingId;
      }

      id = R.id.tabStarline;
      TextView tabStarline = ViewBindings.findChildViewById(rootView, id);
      if (tabStarline == null) {
        break missingId;
      }

      id = R.id.tvDateLabel;
      TextView tvDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDateLabel == null) {
        break missingId;
      }

      id = R.id.tvEmptyBids;
      TextView tvEmptyBids = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyBids == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a LinearLayout, even when all
      // nine views exist.
      return new FragmentBidsBinding((LinearLayout) rootView, btnNextDay, btnPrevDay, rvBids,
          swipeRefreshBids, tabGali, tabMain, tabStarline, tvDateLabel, tvEmptyBids);
    }
    // E.g. "com.alrotra.app:id/tvDateLabel", in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Ensures no FragmentBidsBinding is returned with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
