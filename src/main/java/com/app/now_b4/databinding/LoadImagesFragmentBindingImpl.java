/*
 * Concrete load_images_fragment binding that maps the root and two id'd views into a three-slot
 * array and passes the views to the base class. It tracks pending work with a dirty-flag word
 * guarded by this object. Its binding pass only clears those flags; the view model is stored but
 * read nowhere here.
 */
package com.app.now_b4.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.now_b4.BR;
import com.app.now_before.R;

public class LoadImagesFragmentBindingImpl extends LoadImagesFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // images_rv lands in slot 1 and add_images_button in slot 2, matching the casts in the
        // private constructor; slot 0 is the NestedScrollView root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.images_rv, 1);
        sViewsWithIds.put(R.id.add_images_button, 2);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public LoadImagesFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LoadImagesFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Drops the layout tag the mapper matched on; setRootTag then links this binding to the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 and schedules a rebind, so a binding is already pending right
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.app.now_b4.ui.load_images.LoadImagesViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.now_b4.ui.load_images.LoadImagesViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resetting to 0 ends the pass, after which hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
