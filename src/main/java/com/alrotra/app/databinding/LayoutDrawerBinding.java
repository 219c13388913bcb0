/*
 * Binds the views of the layout_drawer layout. The root is a LinearLayout holding close and logout
 * controls, a theme row with a switch and a label, a RecyclerView and four text views. Each
 * inflate overload inflates the layout and passes it to bind. bind finds the ten children by ID
 * and calls the private constructor, which stores them with the root in final fields. Each lookup
 * must succeed; otherwise bind throws and names the first missing ID in its lookup order.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class LayoutDrawerBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout. A different top-level element fails with a
   * ClassCastException, not with the missing-view exception.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDrawerClose;

  /**
   * This field is typed LinearLayout, not a button. The element with this ID must be a
   * LinearLayout, because the generic lookup result is cast to this type on assignment.
   */
  @NonNull
  public final LinearLayout btnDrawerLogout;

  @NonNull
  public final LinearLayout rowTheme;

  @NonNull
  public final RecyclerView rvDrawer;

  @NonNull
  public final SwitchCompat switchTheme;

  @NonNull
  public final TextView tvDrawerAvatar;

  @NonNull
  public final TextView tvDrawerBal;

  @NonNull
  public final TextView tvDrawerMobile;

  @NonNull
  public final TextView tvDrawerName;

  @NonNull
  public final TextView tvThemeLabel;

  private LayoutDrawerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDrawerClose,
      @NonNull LinearLayout btnDrawerLogout, @NonNull LinearLayout rowTheme,
      @NonNull RecyclerView rvDrawer, @NonNull SwitchCompat switchTheme,
      @NonNull TextView tvDrawerAvatar, @NonNull TextView tvDrawerBal,
      @NonNull TextView tvDrawerMobile, @NonNull TextView tvDrawerName,
      @NonNull TextView tvThemeLabel) {
    this.rootView = rootView;
    this.btnDrawerClose = btnDrawerClose;
    this.btnDrawerLogout = btnDrawerLogout;
    this.rowTheme = rowTheme;
    this.rvDrawer = rvDrawer;
    this.switchTheme = switchTheme;
    this.tvDrawerAvatar = tvDrawerAvatar;
    this.tvDrawerBal = tvDrawerBal;
    this.tvDrawerMobile = tvDrawerMobile;
    this.tvDrawerName = tvDrawerName;
    this.tvThemeLabel = tvThemeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated on its own and the XML root's layout attributes are
    // not applied. It can be added to a container later through getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, not by the inflater; passing parent here only supplies
    // layout parameters. If attachToParent is true, parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.layout_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawerBinding bind(@NonNull View rootView) {
    // The first view that is not found ends the lookup; its ID is reported in the exception.
    int id;
    // Lookups run in field order from btnDrawerClose to tvThemeLabel, and id always holds the ID
    // being tried. For example, if both rowTheme and tvDrawerName are absent, the block is left at
    // the third check and the exception names rowTheme.
    missingId: {
      id = R.id.btnDrawerClose;
      ImageButton btnDrawerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawerClose == null) {
        break missingId;
      }

      id = R.id.btnDrawerLogout;
      LinearLayout btnDrawerLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnDrawerLogout == null) {
        break missingId;
      }

      id = R.id.rowTheme;
      LinearLayout rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.rvDrawer;
      RecyclerView rvDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rvDrawer == null) {
        break missingId;
      }

      id = R.id.switchTheme;
      SwitchCompat switchTheme = ViewBindings.findChildViewById(rootView, id);
      if (switchTheme == null) {
        break missingId;
      }

      id = R.id.tvDrawerAvatar;
      TextView tvDrawerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerAvatar == null) {
        break missingId;
      }

      id = R.id.tvDrawerBal;
      TextView tvDrawerBal = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerBal == null) {
        break missingId;
      }

      id = R.id.tvDrawerMobile;
      TextView tvDrawerMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerMobile == null) {
        break missingId;
      }

      id = R.id.tvDrawerName;
      TextView tvDrawerName = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerName == null) {
        break missingId;
      }

      id = R.id.tvThemeLabel;
      TextView tvThemeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeLabel == null) {
        break missingId;
      }

      // This line is reached only when all ten lookups returned views, which matches the NonNull
      // annotations on the fields.
      return new LayoutDrawerBinding((LinearLayout) rootView, btnDrawerClose, btnDrawerLogout,
          rowTheme, rvDrawer, switchTheme, tvDrawerAvatar, tvDrawerBal, tvDrawerMobile,
          tvDrawerName, tvThemeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
