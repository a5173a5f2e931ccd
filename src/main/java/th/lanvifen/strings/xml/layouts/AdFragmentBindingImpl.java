/*
 * Concrete binding for the ad screen layout, which has no variables or expressions. A static id
 * table tells mapBindings which slot of an array each view goes in, the private constructor casts
 * those slots into the superclass fields, and one dirty flag tracks whether a rebind is pending.
 */
package th.lanvifen.strings.xml.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import th.lanvifen.strings.xml.R;

public class AdFragmentBindingImpl extends AdFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each value is the slot the view with that id gets in the bindings array; slot 0 holds the
    // root, so ids start at 1.
    sViewsWithIds.put(R.id.fragment_container, 1);
    sViewsWithIds.put(R.id.waiting, 2);
    sViewsWithIds.put(R.id.progressBar, 3);
    sViewsWithIds.put(R.id.adView, 4);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public AdFragmentBindingImpl(@NonNull final DataBindingComponent _bindingComponent,
      @NonNull final View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 5, sIncludes, sViewsWithIds));
  }

  private AdFragmentBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Zero local fields because nothing is observed; arguments follow the superclass parameter
    // order, so slot 4 (adView) comes first and slot 2 (waiting) is passed as the waiting layout.
    super(bindingComponent, root, 0
        , (com.google.android.gms.ads.AdView) bindings[4]
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.ProgressBar) bindings[3]
        , (android.widget.RelativeLayout) bindings[2]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets the single flag bit this binding uses; requestRebind then schedules executeBindings,
      // which resets it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There are no expressions to evaluate, so a pass only clears the flags and
      // hasPendingBindings turns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
