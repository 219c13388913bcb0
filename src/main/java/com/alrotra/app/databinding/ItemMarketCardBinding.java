/*
 * Wraps the item_market_card layout: a MaterialCardView root holding a play button, a plain
 * topLine View and seven TextViews for the name, times, initials, result and status. Both inflate
 * methods feed bind, which resolves each child once and throws on the first one that is absent. A
 * successful bind yields final references. The root is exposed twice, through getRoot and the
 * public cardRoot field, and both are the same object.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.alrotra.app.R;

public final class ItemMarketCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton btnPlay;

  /**
   * The same reference as rootView, taken from the root itself rather than found by id.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  /**
   * Typed as a plain View, so any view type under this id is accepted.
   */
  @NonNull
  public final View topLine;

  @NonNull
  public final TextView tvCloseTime;

  @NonNull
  public final TextView tvClosedLabel;

  @NonNull
  public final TextView tvInitials;

  @NonNull
  public final TextView tvMarketName;

  @NonNull
  public final TextView tvOpenTime;

  @NonNull
  public final TextView tvResultDisplay;

  @NonNull
  public final TextView tvStatusBadge;

  private ItemMarketCardBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton btnPlay, @NonNull MaterialCardView cardRoot, @NonNull View topLine,
      @NonNull TextView tvCloseTime, @NonNull TextView tvClosedLabel, @NonNull TextView tvInitials,
      @NonNull TextView tvMarketName, @NonNull TextView tvOpenTime,
      @NonNull TextView tvResultDisplay, @NonNull TextView tvStatusBadge) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.cardRoot = cardRoot;
    this.topLine = topLine;
    this.tvCloseTime = tvCloseTime;
    this.tvClosedLabel = tvClosedLabel;
    this.tvInitials = tvInitials;
    this.tvMarketName = tvMarketName;
    this.tvOpenTime = tvOpenTime;
    this.tvResultDisplay = tvResultDisplay;
    this.tvStatusBadge = tvStatusBadge;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: no parent layout params are applied to the card.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarketCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, so the returned root is the card itself. addView attaches
    // it only when attachToParent is true, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_market_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarketCardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labelled block to the error below.
    int id;
    missingId: {
      // The id is stored before each lookup so the error names the right view. A card missing both
      // btnPlay and tvStatusBadge reports btnPlay.
      id = R.id.btnPlay;
      AppCompatButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      // The cast runs right after btnPlay is found. A root of another type throws a
      // ClassCastException before the remaining children are checked, while a missing btnPlay is
      // still reported first.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.tvCloseTime;
      TextView tvCloseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseTime == null) {
        break missingId;
      }

      id = R.id.tvClosedLabel;
      TextView tvClosedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvClosedLabel == null) {
        break missingId;
      }

      id = R.id.tvInitials;
      TextView tvInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvInitials == null) {
        break missingId;
      }

      id = R.id.tvMarketName;
      TextView tvMarketName = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketName == null) {
        break missingId;
      }

      id = R.id.tvOpenTime;
      TextView tvOpenTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenTime == null) {
        break missingId;
      }

      id = R.id.tvResultDisplay;
      TextView tvResultDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvResultDisplay == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      // rootView and cardRoot both hold this one root object, so changes made through cardRoot
      // also apply to getRoot.
      return new ItemMarketCardBinding((MaterialCardView) rootView, btnPlay, cardRoot, topLine,
          tvCloseTime, tvClosedLabel, tvInitials, tvMarketName, tvOpenTime, tvResultDisplay,
          tvStatusBadge);
    }
    // The message holds the resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
