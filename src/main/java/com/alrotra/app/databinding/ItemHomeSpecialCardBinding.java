/*
 * Wraps the item_home_special_card layout, a LinearLayout root holding three TextViews. Besides
 * its own inflate methods, its bind is called by FragmentHomeBinding.bind for the cardGali and
 * cardStarline views, so a failure here surfaces while the home layout is being bound.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class ItemHomeSpecialCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCta;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvTitle;

  private ItemHomeSpecialCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCta,
      @NonNull TextView tvIcon, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCta = tvCta;
    this.tvIcon = tvIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeSpecialCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attachment: the card gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeSpecialCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here. With attachToParent true, addView below attaches the card
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_special_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeSpecialCardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labelled block to the error below.
    int id;
    missingId: {
      // Checked in the order tvCta, tvIcon, tvTitle. The first id whose lookup returns null is the
      // one reported.
      id = R.id.tvCta;
      TextView tvCta = ViewBindings.findChildViewById(rootView, id);
      if (tvCta == null) {
        break missingId;
      }

      id = R.id.tvIcon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Any root passed in, including each card view taken from the home layout, must be a
      // LinearLayout or this cast throws a ClassCastException.
      return new ItemHomeSpecialCardBinding((LinearLayout) rootView, tvCta, tvIcon, tvTitle);
    }
    // Reports the card's inner id, not the outer cardGali or cardStarline id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
