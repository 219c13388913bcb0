/*
 * Wraps the item_drawer_row layout, a LinearLayout root holding a chevron ImageView and two
 * TextViews. Both inflate methods end in bind, which resolves the three children once and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class ItemDrawerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final TextView tvIcon;

  @NonNull
  public final TextView tvLabel;

  private ItemDrawerRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChevron,
      @NonNull TextView tvIcon, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.ivChevron = ivChevron;
    this.tvIcon = tvIcon;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDrawerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the row gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDrawerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here. addView attaches the row only when asked and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_drawer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerRowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labelled block to the error below.
    int id;
    missingId: {
      // Checked in the order ivChevron, tvIcon, tvLabel. If both tvIcon and tvLabel are absent,
      // tvIcon is reported.
      id = R.id.ivChevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.tvIcon;
      TextView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root is cast after the three lookups succeed. A root that is not a LinearLayout fails
      // here with a ClassCastException.
      return new ItemDrawerRowBinding((LinearLayout) rootView, ivChevron, tvIcon, tvLabel);
    }
    // The name of the id whose lookup returned null becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
