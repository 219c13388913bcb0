/*
 * Wraps the fragment_home layout so callers can reach its buttons, lists, text views and two
 * nested cards through final fields instead of repeated lookups. Callers either inflate the layout
 * with one of the two inflate methods, both of which end in bind, or pass an already inflated root
 * straight to bind. bind finds each required child once and stops at the first one that is absent,
 * reporting its resource name. Otherwise it builds an instance whose fields never change
 * afterwards. The root must be a SwipeRefreshLayout, and getRoot and swipeRefresh return that same
 * object.
 */
package com.alrotra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrotra.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatButton btnAddMoney;

  @NonNull
  public final AppCompatButton btnWhatsApp;

  @NonNull
  public final ItemHomeSpecialCardBinding cardGali;

  @NonNull
  public final ItemHomeSpecialCardBinding cardStarline;

  @NonNull
  public final LinearLayout marketsList;

  @NonNull
  public final RecyclerView rvBanners;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvNotice;

  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppCompatButton btnAddMoney, @NonNull AppCompatButton btnWhatsApp,
      @NonNull ItemHomeSpecialCardBinding cardGali, @NonNull ItemHomeSpecialCardBinding cardStarline,
      @NonNull LinearLayout marketsList, @NonNull RecyclerView rvBanners,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmpty,
      @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.btnAddMoney = btnAddMoney;
    this.btnWhatsApp = btnWhatsApp;
    this.cardGali = cardGali;
    this.cardStarline = cardStarline;
    this.marketsList = marketsList;
    this.rvBanners = rvBanners;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params. With attachToParent false the
    // parent is never used, so this path cannot fail at addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, so the parent only supplies layout params and the returned
    // root is the layout's own root rather than the parent. Attaching happens by addView below.
    // Passing attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the labelled block to the error below.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break it still holds the view that was not
      // found. For example, if btnWhatsApp is absent, id is R.id.btnWhatsApp and the message names
      // that entry.
      id = R.id.btnAddMoney;
      AppCompatButton btnAddMoney = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMoney == null) {
        break missingId;
      }

      id = R.id.btnWhatsApp;
      AppCompatButton btnWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsApp == null) {
        break missingId;
      }

      id = R.id.cardGali;
      View cardGali = ViewBindings.findChildViewById(rootView, id);
      if (cardGali == null) {
        break missingId;
      }
      // The card is bound at once, so a card without tvCta, tvIcon or tvTitle throws from
      // ItemHomeSpecialCardBinding.bind, naming the inner id, before any later outer view is
      // checked.
      ItemHomeSpecialCardBinding binding_cardGali = ItemHomeSpecialCardBinding.bind(cardGali);

      id = R.id.cardStarline;
      View cardStarline = ViewBindings.findChildViewById(rootView, id);
      if (cardStarline == null) {
        break missingId;
      }
      ItemHomeSpecialCardBinding binding_cardStarline = ItemHomeSpecialCardBinding.bind(cardStarline);

      id = R.id.marketsList;
      LinearLayout marketsList = ViewBindings.findChildViewById(rootView, id);
      if (marketsList == null) {
        break missingId;
      }

      id = R.id.rvBanners;
      RecyclerView rvBanners = ViewBindings.findChildViewById(rootView, id);
      if (rvBanners == null) {
        break missingId;
      }

      // Taken from rootView itself rather than looked up, so it can never be reported missing. A
      // root of any other type fails here with a ClassCastException, after the six lookups above
      // have succeeded.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, btnAddMoney, btnWhatsApp,
          binding_cardGali, binding_cardStarline, marketsList, rvBanners, swipeRefresh, tvEmpty,
          tvNotice);
    }
    // getResourceName turns the stored id into its full resource name. The same
    // NullPointerException type is thrown whichever view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
