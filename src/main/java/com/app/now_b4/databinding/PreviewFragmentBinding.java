/*
 * Abstract binding for the preview_fragment layout, holding seventeen view references and a
 * bindable PreviewViewModel slot whose setter is left to a subclass. The inflate overloads go
 * through ViewDataBinding.inflateInternal and the bind overloads through ViewDataBinding's bind,
 * both with R.layout.preview_fragment. The mapper checks the root tag and builds
 * PreviewFragmentBindingImpl, which passes each view to the protected constructor in parameter
 * order.
 */
package com.app.now_b4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.now_b4.R;
import com.app.now_b4.ui.preview.PreviewViewModel;

public abstract class PreviewFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addOwnLogo;

  @NonNull
  public final ImageView addSound;

  @NonNull
  public final ImageView addText;

  @NonNull
  public final ConstraintLayout bottomPanel;

  /**
   * Typed as plain View, as are frame, panelMenu, repeatBox, seekBox, sizedBox and sliderBox, so
   * callers need a cast to use any subclass methods.
   */
  @NonNull
  public final View directionBox;

  @NonNull
  public final View frame;

  @NonNull
  public final ImageView logoPro;

  /**
   * Fully qualified here although NestedScrollView is also imported; both name the same type.
   */
  @NonNull
  public final androidx.core.widget.NestedScrollView main;

  @NonNull
  public final View panelMenu;

  @NonNull
  public final View repeatBox;

  @NonNull
  public final ImageView save;

  @NonNull
  public final View seekBox;

  @NonNull
  public final ImageView share;

  @NonNull
  public final View sizedBox;

  @NonNull
  public final View sliderBox;

  @NonNull
  public final ImageView soundPro;

  @NonNull
  public final ImageView textPro;

  /**
   * Returned by getViewModel; stays null until the subclass setter stores a value.
   */
  @Bindable
  protected PreviewViewModel mViewModel;

  /**
   * Parameters follow the alphabetical order of the field names. A caller that swaps two of the
   * same type, such as save and share, binds the wrong views with no compile error.
   */
  protected PreviewFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addOwnLogo, ImageView addSound, ImageView addText, ConstraintLayout bottomPanel,
      View directionBox, View frame, ImageView logoPro, NestedScrollView main, View panelMenu,
      View repeatBox, ImageView save, View seekBox, ImageView share, View sizedBox, View sliderBox,
      ImageView soundPro, ImageView textPro) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addOwnLogo = addOwnLogo;
    this.addSound = addSound;
    this.addText = addText;
    this.bottomPanel = bottomPanel;
    this.directionBox = directionBox;
    this.frame = frame;
    this.logoPro = logoPro;
    this.main = main;
    this.panelMenu = panelMenu;
    this.repeatBox = repeatBox;
    this.save = save;
    this.seekBox = seekBox;
    this.share = share;
    this.sizedBox = sizedBox;
    this.sliderBox = sliderBox;
    this.soundPro = soundPro;
    this.textPro = textPro;
  }

  public abstract void setViewModel(@Nullable PreviewViewModel viewModel);

  @Nullable
  public PreviewViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static PreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PreviewFragmentBinding>inflateInternal(inflater, R.layout.preview_fragment, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root is returned unattached.
   */
  @NonNull
  public static PreviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PreviewFragmentBinding>inflateInternal(inflater, R.layout.preview_fragment, null, false, component);
  }

  /**
   * Only a root tagged "layout/preview_fragment_0" binds; a null tag makes the mapper throw
   * RuntimeException, and any other tag IllegalArgumentException.
   */
  public static PreviewFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PreviewFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (PreviewFragmentBinding)bind(component, view, R.layout.preview_fragment);
  }
}
