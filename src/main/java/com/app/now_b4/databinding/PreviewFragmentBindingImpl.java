/*
 * Connects the preview fragment layout to its views: the static table maps view ids to slots in
 * the array that mapBindings fills from the inflated tree, and the private constructor casts those
 * slots into the views handed to the parent class. The binding has no observed fields or
 * expressions, so executeBindings only clears the dirty flags and reads nothing from the view
 * model. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under this
 * object's lock.
 */
package com.app.now_b4.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.app.now_before.R;

public class PreviewFragmentBindingImpl extends PreviewFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Each id maps to its slot in the bindings array. Indexes 0 and 1 are absent here and end
        // up in mboundView0 and mboundView1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.slider_box, 2);
        // Some ids come from com.app.now_b4.R and the rest from the imported R class. A slot is
        // filled only if the inflated layout uses the same id constant.
        sViewsWithIds.put(com.app.now_b4.R.id.panel_menu, 3);
        sViewsWithIds.put(R.id.repeat_box, 4);
        sViewsWithIds.put(R.id.direction_box, 5);
        sViewsWithIds.put(R.id.frame, 6);
        sViewsWithIds.put(R.id.seek_box, 7);
        sViewsWithIds.put(com.app.now_b4.R.id.sized_box, 8);
        sViewsWithIds.put(com.app.now_b4.R.id.main, 9);
        sViewsWithIds.put(com.app.now_b4.R.id.bottom_panel, 10);
        sViewsWithIds.put(R.id.add_text, 11);
        sViewsWithIds.put(R.id.text_pro, 12);
        sViewsWithIds.put(R.id.add_own_logo, 13);
        sViewsWithIds.put(R.id.logo_pro, 14);
        sViewsWithIds.put(R.id.add_sound, 15);
        sViewsWithIds.put(R.id.sound_pro, 16);
        sViewsWithIds.put(R.id.share, 17);
        sViewsWithIds.put(R.id.save, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public PreviewFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array length: slots 0 to 18, one more than the highest index (18) put in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private PreviewFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, which is why onFieldChange never reacts.
        // The cast order must match the parent constructor's parameter order; for example,
        // bindings[13] is the view with add_own_logo.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[18]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[17]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[12]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so the binding can be looked up from that view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flag, so after this call mDirtyFlags is exactly 0x2
                // until executeBindings resets it to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the all-ones start value from the field
            // initializer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the binding id of the viewModel variable
        if (1 == variableId) {
            setViewModel((com.app.now_b4.ui.preview.PreviewViewModel) variable);
        }
        else {
            // Returning false tells the caller that this binding does not accept the variable id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.app.now_b4.ui.preview.PreviewViewModel ViewModel) {
        // No dirty bit is set and no rebind is requested, so storing a model changes nothing on
        // screen.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass, since there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
