/*
 * Wraps the fragment_profile layout: a NestedScrollView root holding a level ProgressBar, ten
 * TextViews and five tiles, each tile wrapped by ItemWalletTileBinding. Both inflate methods
 * inflate the layout and pass its root to bind. bind looks up children in a fixed order, binds
 * each tile as soon as its view is found, and throws on the first one that is absent. A successful
 * bind yields an instance of final references, and getRoot returns the scroll view it was built
 * from.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ProgressBar progressLevel;

  /**
   * The five tile fields share the ItemWalletTileBinding type. Each is built by bind from a
   * different child view found under its own id, so code that fills a tile must choose it by
   * field, not by type.
   */
  @NonNull
  public final ItemWalletTileBinding tileBank;

  @NonNull
  public final ItemWalletTileBinding tileEdit;

  @NonNull
  public final ItemWalletTileBinding tileLogout;

  @NonNull
  public final ItemWalletTileBinding tileMpin;

  @NonNull
  public final ItemWalletTileBinding tileNotif;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvBal;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpend;

  @NonNull
  public final TextView tvToGo;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvWon;

  /**
   * Private, so instances come only from bind, which passes views in this parameter order. Adding
   * a view means changing the field list, this signature and the call in bind together.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ProgressBar progressLevel, @NonNull ItemWalletTileBinding tileBank,
      @NonNull ItemWalletTileBinding tileEdit, @NonNull ItemWalletTileBinding tileLogout,
      @NonNull ItemWalletTileBinding tileMpin, @NonNull ItemWalletTileBinding tileNotif,
      @NonNull TextView tvAvatar, @NonNull TextView tvBal, @NonNull TextView tvLevel,
      @NonNull TextView tvMobile, @NonNull TextView tvName, @NonNull TextView tvSpend,
      @NonNull TextView tvToGo, @NonNull TextView tvUserId, @NonNull TextView tvWon) {
    this.rootView = rootView;
    this.progressLevel = progressLevel;
    this.tileBank = tileBank;
    this.tileEdit = tileEdit;
    this.tileLogout = tileLogout;
    this.tileMpin = tileMpin;
    this.tileNotif = tileNotif;
    this.tvAvatar = tvAvatar;
    this.tvBal = tvBal;
    this.tvLevel = tvLevel;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvSpend = tvSpend;
    this.tvToGo = tvToGo;
    this.tvUserId = tvUserId;
    this.tvWon = tvWon;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root gets no parent layout params, and the caller must
    // add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays false here so the returned root is the layout root. addView below attaches
    // it only when asked, and attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labelled block to the error below.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are absent. progressLevel is
      // checked first, so a layout missing both progressLevel and tvWon reports progressLevel.
      id = R.id.progressLevel;
      ProgressBar progressLevel = ViewBindings.findChildViewById(rootView, id);
      if (progressLevel == null) {
        break missingId;
      }

      id = R.id.tileBank;
      View tileBank = ViewBindings.findChildViewById(rootView, id);
      if (tileBank == null) {
        break missingId;
      }
      // The tile is bound straight after its view is found, so a failure inside
      // ItemWalletTileBinding.bind surfaces before tileEdit and the later views are checked.
      ItemWalletTileBinding binding_tileBank = ItemWalletTileBinding.bind(tileBank);

      id = R.id.tileEdit;
      View tileEdit = ViewBindings.findChildViewById(rootView, id);
      if (tileEdit == null) {
        break missingId;
      }
      ItemWalletTileBinding binding_tileEdit = ItemWalletTileBinding.bind(tileEdit);

      id = R.id.tileLogout;
      View tileLogout = ViewBindings.findChildViewById(rootView, id);
      if (tileLogout == null) {
        break missingId;
      }
      ItemWalletTileBinding binding_tileLogout = ItemWalletTileBinding.bind(tileLogout);

      id = R.id.tileMpin;
      View tileMpin = ViewBindings.findChildViewById(rootView, id);
      if (tileMpin == null) {
        break missingId;
      }
      ItemWalletTileBinding binding_tileMpin = ItemWalletTileBinding.bind(tileMpin);

      id = R.id.tileNotif;
      View tileNotif = ViewBindings.findChildViewById(rootView, id);
      if (tileNotif == null) {
        break missingId;
      }
      ItemWalletTileBinding binding_tileNotif = ItemWalletTileBinding.bind(tileNotif);

      // From here on the ten TextViews follow, in alphabetical id order, each assigned through the
      // generic lookup. A view of another type under one of these ids fails with a
      // ClassCastException rather than the missing-view error.
      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBal;
      TextView tvBal = ViewBindings.findChildViewById(rootView, id);
      if (tvBal == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvMobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSpend;
      TextView tvSpend = ViewBindings.findChildViewById(rootView, id);
      if (tvSpend == null) {
        break missingId;
      }

      id = R.id.tvToGo;
      TextView tvToGo = ViewBindings.findChildViewById(rootView, id);
      if (tvToGo == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvWon;
      TextView tvWon = ViewBindings.findChildViewById(rootView, id);
      if (tvWon == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a NestedScrollView fails
      // here with a ClassCastException, only after every child has been found.
      return new FragmentProfileBinding((NestedScrollView) rootView, progressLevel, binding_tileBank,
          binding_tileEdit, binding_tileLogout, binding_tileMpin, binding_tileNotif, tvAvatar, tvBal,
          tvLevel, tvMobile, tvName, tvSpend, tvToGo, tvUserId, tvWon);
    }
    // The message holds the resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
