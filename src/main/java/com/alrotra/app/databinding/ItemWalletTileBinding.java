/*
 * Binds the views of the item_wallet_tile layout: a card root holding three text views, which
 * callers reach through public final fields. Either inflate overload inflates the layout and
 * passes the result to bind, which looks up each child by ID and then calls the private
 * constructor, so every field is set once and never changes. bind can also be called directly on a
 * view that was inflated elsewhere.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.alrotra.app.R;

public final class ItemWalletTileBinding implements ViewBinding {
  /**
   * getRoot returns this field. bind casts the given view to MaterialCardView, so the layout's top
   * element must be a card.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvTileIcon;

  @NonNull
  public final TextView tvTileSub;

  @NonNull
  public final TextView tvTileTitle;

  private ItemWalletTileBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvTileIcon,
      @NonNull TextView tvTileSub, @NonNull TextView tvTileTitle) {
    this.rootView = rootView;
    this.tvTileIcon = tvTileIcon;
    this.tvTileSub = tvTileSub;
    this.tvTileTitle = tvTileTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletTileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not apply the XML root's layout attributes, and nothing is
    // attached to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, and any attaching is done by addView below. A non-null
    // parent still supplies the root's layout parameters. If attachToParent is true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_wallet_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletTileBinding bind(@NonNull View rootView) {
    // The first view that is not found ends the lookup; its ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.tvTileIcon;
      TextView tvTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvTileIcon == null) {
        break missingId;
      }

      id = R.id.tvTileSub;
      TextView tvTileSub = ViewBindings.findChildViewById(rootView, id);
      if (tvTileSub == null) {
        break missingId;
      }

      id = R.id.tvTileTitle;
      TextView tvTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTileTitle == null) {
        break missingId;
      }

      return new ItemWalletTileBinding((MaterialCardView) rootView, tvTileIcon, tvTileSub,
          tvTileTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
