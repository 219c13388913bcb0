/*
 * Binds the activity_single_digit layout to typed fields. Both inflate overloads load the layout
 * and pass its root to bind, and a caller may also call bind directly with a view it has already
 * inflated. bind looks up fourteen child views by id, casts the root to LinearLayout and hands
 * everything to the private constructor, so a binding exists only once every listed view has been
 * found. getRoot returns that root for the caller to place on screen.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

/**
 * Every field is final and is set once in the constructor, so the references always point into the
 * one view tree this binding was built from; inflating again needs a new binding.
 */
public final class ActivitySingleDigitBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxBids;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBell;

  @NonNull
  public final AppCompatButton btnPlace;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final RadioButton rbClose;

  @NonNull
  public final RadioButton rbOpen;

  @NonNull
  public final RadioGroup rgSession;

  @NonNull
  public final RecyclerView rvDigits;

  @NonNull
  public final TextView tvBal;

  @NonNull
  public final TextView tvBidsList;

  @NonNull
  public final TextView tvMarket;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTotal;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null.
   */
  private ActivitySingleDigitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boxBids, @NonNull ImageButton btnBack, @NonNull ImageButton btnBell,
      @NonNull AppCompatButton btnPlace, @NonNull ImageButton btnRefresh,
      @NonNull RadioButton rbClose, @NonNull RadioButton rbOpen, @NonNull RadioGroup rgSession,
      @NonNull RecyclerView rvDigits, @NonNull TextView tvBal, @NonNull TextView tvBidsList,
      @NonNull TextView tvMarket, @NonNull TextView tvSub, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.boxBids = boxBids;
    this.btnBack = btnBack;
    this.btnBell = btnBell;
    this.btnPlace = btnPlace;
    this.btnRefresh = btnRefresh;
    this.rbClose = rbClose;
    this.rbOpen = rbOpen;
    this.rgSession = rgSession;
    this.rvDigits = rvDigits;
    this.tvBal = tvBal;
    this.tvBidsList = tvBidsList;
    this.tvMarket = tvMarket;
    this.tvSub = tvSub;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleDigitBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root gets no layout params from a container
    // and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleDigitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards, so root is the
    // layout's own top view rather than the parent; a non-null parent still supplies the layout
    // params.
    View root = inflater.inflate(R.layout.activity_single_digit, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleDigitBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return, and reaches the throw below
    // with id still holding the failing view's id. Views are checked in this fixed order, so only
    // the first missing one is reported, e.g. if both rbOpen and tvSub are absent the message
    // names rbClose's successor rbOpen.
    missingId: {
      id = R.id.boxBids;
      LinearLayout boxBids = ViewBindings.findChildViewById(rootView, id);
      if (boxBids == null) {
        break missingId;
      }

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

      id = R.id.btnPlace;
      AppCompatButton btnPlace = ViewBindings.findChildViewById(rootView, id);
      if (btnPlace == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.rbClose;
      RadioButton rbClose = ViewBindings.findChildViewById(rootView, id);
      if (rbClose == null) {
        break missingId;
      }

      id = R.id.rbOpen;
      RadioButton rbOpen = ViewBindings.findChildViewById(rootView, id);
      if (rbOpen == null) {
        break missingId;
      }

      id = R.id.rgSession;
      RadioGroup rgSession = ViewBindings.findChildViewById(rootView, id);
      if (rgSession == null) {
        break missingId;
      }

      id = R.id.rvDigits;
      RecyclerView rvDigits = ViewBindings.findChildViewById(rootView, id);
      if (rvDigits == null) {
        break missingId;
      }

      id = R.id.tvBal;
      TextView tvBal = ViewBindings.findChildViewById(rootView, id);
      if (tvBal == null) {
        break missingId;
      }

      id = R.id.tvBidsList;
      TextView tvBidsList = ViewBindings.findChildViewById(rootView, id);
      if (tvBidsList == null) {
        break missingId;
      }

      id = R.id.tvMarket;
      TextView tvMarket = ViewBindings.findChildViewById(rootView, id);
      if (tvMarket == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root type throws
      // ClassCastException here, even after all fourteen lookups have succeeded.
      return new ActivitySingleDigitBinding((LinearLayout) rootView, boxBids, btnBack, btnBell,
          btnPlace, btnRefresh, rbClose, rbOpen, rgSession, rvDigits, tvBal, tvBidsList, tvMarket,
          tvSub, tvTotal);
    }
    // Yields a name in package:type/entry form, e.g. "com.alrotra.app:id/tvTotal".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partly filled binding, which keeps every @NonNull field
    // pointing at a real view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
