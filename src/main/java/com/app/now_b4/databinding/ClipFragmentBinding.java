/*
 * Abstract binding for the clip_fragment layout: one final reference per view with an id, plus a
 * bindable ClipViewModel slot whose setter is left to the subclass. Every static inflate and bind
 * entry point funnels into ViewDataBinding with R.layout.clip_fragment. The mapper then checks the
 * root tag and constructs ClipFragmentBindingImpl, which fills these fields.
 */
package com.app.now_b4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.now_b4.R;
import com.app.now_b4.ui.clip.ClipViewModel;

public abstract class ClipFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addOwnLogo;

  @NonNull
  public final ImageView addSound;

  @NonNull
  public final ImageView addText;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final ProgressBar createClipLoader;

  @NonNull
  public final RecyclerView imagesRv;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ImageView save;

  @NonNull
  public final ImageView share;

  /**
   * Written only by the subclass's setViewModel, so getViewModel returns null until a view model
   * is set.
   */
  @Bindable
  protected ClipViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The view arguments
   * arrive already cast from the subclass's bindings array.
   */
  protected ClipFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addOwnLogo, ImageView addSound, ImageView addText, LinearLayout bottomPanel,
      ProgressBar createClipLoader, RecyclerView imagesRv, NestedScrollView nestedScrollView,
      ImageView save, ImageView share) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addOwnLogo = addOwnLogo;
    this.addSound = addSound;
    this.addText = addText;
    this.bottomPanel = bottomPanel;
    this.createClipLoader = createClipLoader;
    this.imagesRv = imagesRv;
    this.nestedScrollView = nestedScrollView;
    this.save = save;
    this.share = share;
  }

  public abstract void setViewModel(@Nullable ClipViewModel viewModel);

  @Nullable
  public ClipViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller must add the view
   * itself.
   */
  @NonNull
  public static ClipFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClipFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ClipFragmentBinding>inflateInternal(inflater, R.layout.clip_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root takes no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static ClipFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClipFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ClipFragmentBinding>inflateInternal(inflater, R.layout.clip_fragment, null, false, component);
  }

  /**
   * The view must be the root of an inflated clip_fragment tagged "layout/clip_fragment_0". A null
   * tag raises RuntimeException in the mapper, and any other tag raises IllegalArgumentException.
   */
  public static ClipFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClipFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ClipFragmentBinding)bind(component, view, R.layout.clip_fragment);
  }
}
