/*
 * Binds the activity_videos layout, a back button, a RecyclerView, a SwipeRefreshLayout and an
 * empty-state TextView, to typed fields under a LinearLayout root. inflate loads the layout and
 * forwards its root to bind, which finds the four views by id in order and fails on the first that
 * is missing.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class ActivityVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private; bind is the only path in, so all four fields are non-null.
   */
  private ActivityVideosBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull RecyclerView rvList, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.rvList = rvList;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that root is the layout's own view; when attachToParent is true the
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideosBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // On a null lookup the break jumps past the return, leaving id at the missing view's id for
    // the message below.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // Found by id like the other views, without checking where it sits relative to rvList in the
      // layout.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityVideosBinding((LinearLayout) rootView, btnBack, rvList, swipeRefresh,
          tvEmpty);
    }
    // Gives the full resource name of the missing view, e.g. package:id/tvEmpty, rather than its
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
