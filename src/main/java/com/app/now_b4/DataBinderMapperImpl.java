/*
 * Maps this module's three data-binding layouts to their binding classes. A layout resource id is
 * first translated to a small local constant. The root view's tag string is then checked against
 * the expected "layout/<name>_0" value before the matching Impl is constructed. getLayoutId runs
 * the reverse lookup from tag to resource id, and convertBrIdToString turns BR ids back into
 * names. Layouts it does not know return null, and collectDependencies lists one further mapper.
 */
package com.app.now_b4;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.now_b4.databinding.ClipFragmentBindingImpl;
import com.app.now_b4.databinding.LoadImagesFragmentBindingImpl;
import com.app.now_b4.databinding.PreviewFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_CLIPFRAGMENT = 1;

  private static final int LAYOUT_LOADIMAGESFRAGMENT = 2;

  private static final int LAYOUT_PREVIEWFRAGMENT = 3;

  /**
   * Keyed by R.layout id. A value of 0, which SparseIntArray returns for a missing key, means the
   * layout is not handled here, which is why the constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clip_fragment, LAYOUT_CLIPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.load_images_fragment, LAYOUT_LOADIMAGESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preview_fragment, LAYOUT_PREVIEWFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A missing key yields 0, so any layout outside the three mapped ones skips the switch and
    // returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag on the inflated root is what identifies the layout variant, so a binding cannot be
      // chosen without it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CLIPFRAGMENT: {
          // Only the _0 variant exists per layout, so a tag such as "layout/clip_fragment_1", or
          // any other string, reaches the IllegalArgumentException below.
          if ("layout/clip_fragment_0".equals(tag)) {
            return new ClipFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for clip_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADIMAGESFRAGMENT: {
          if ("layout/load_images_fragment_0".equals(tag)) {
            return new LoadImagesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for load_images_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PREVIEWFRAGMENT: {
          if ("layout/preview_fragment_0".equals(tag)) {
            return new PreviewFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for preview_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the mapped layouts is built from several root views, so this overload never returns
    // a binding. It only insists that the first view carries a tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class it is initialised on first use, so this table is built only when
   * convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Keys must equal the tag strings checked in getDataBinder exactly, or getLayoutId returns 0 for
   * a layout that getDataBinder accepts.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/clip_fragment_0", R.layout.clip_fragment);
      sKeys.put("layout/load_images_fragment_0", R.layout.load_images_fragment);
      sKeys.put("layout/preview_fragment_0", R.layout.preview_fragment);
    }
  }
}
