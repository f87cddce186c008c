/*
 * Abstract binding for the load_images_fragment layout, exposing its button and RecyclerView plus
 * a LoadImagesViewModel slot. The static inflate and bind overloads all pass
 * R.layout.load_images_fragment to ViewDataBinding. The mapper checks the root tag and returns
 * LoadImagesFragmentBindingImpl, which supplies the two views to the protected constructor.
 */
package com.app.now_b4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.now_b4.R;
import com.app.now_b4.ui.load_images.LoadImagesViewModel;

public abstract class LoadImagesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView addImagesButton;

  @NonNull
  public final RecyclerView imagesRv;

  /**
   * Null until the subclass setter runs; the getter below returns it unchanged.
   */
  @Bindable
  protected LoadImagesViewModel mViewModel;

  protected LoadImagesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addImagesButton, RecyclerView imagesRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addImagesButton = addImagesButton;
    this.imagesRv = imagesRv;
  }

  public abstract void setViewModel(@Nullable LoadImagesViewModel viewModel);

  @Nullable
  public LoadImagesViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default DataBindingComponent set on DataBindingUtil, which is null if none was set.
   */
  @NonNull
  public static LoadImagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoadImagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoadImagesFragmentBinding>inflateInternal(inflater, R.layout.load_images_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the returned root has no parent.
   */
  @NonNull
  public static LoadImagesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoadImagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoadImagesFragmentBinding>inflateInternal(inflater, R.layout.load_images_fragment, null, false, component);
  }

  /**
   * The mapper throws if the view's tag is not "layout/load_images_fragment_0": RuntimeException
   * for a null tag, IllegalArgumentException for any other.
   */
  public static LoadImagesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadImagesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (LoadImagesFragmentBinding)bind(component, view, R.layout.load_images_fragment);
  }
}
