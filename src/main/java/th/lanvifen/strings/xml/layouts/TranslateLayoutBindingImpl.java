/*
 * Concrete binding for the translation screen, which declares no variables or observed fields.
 * mapBindings puts the root at slot 0 and thirteen views at the slots in the id table, and the
 * private constructor casts and reorders those slots into the superclass parameters. A single
 * dirty flag, set on invalidation and cleared when bindings execute, reports whether a rebind is
 * pending.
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

public class TranslateLayoutBindingImpl extends TranslateLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each id's value is its slot; the constructor hard-codes these numbers, so changing one here
    // needs the same change there.
    sViewsWithIds.put(R.id.previousButton, 1);
    sViewsWithIds.put(R.id.positionText, 2);
    sViewsWithIds.put(R.id.nextButton, 3);
    sViewsWithIds.put(R.id.translateButton, 4);
    sViewsWithIds.put(R.id.saveButton, 5);
    sViewsWithIds.put(R.id.titleText, 6);
    sViewsWithIds.put(R.id.sourceText, 7);
    sViewsWithIds.put(R.id.targetText, 8);
    sViewsWithIds.put(R.id.pullButton, 9);
    sViewsWithIds.put(R.id.swapButton, 10);
    sViewsWithIds.put(R.id.editText, 11);
    sViewsWithIds.put(R.id.waiting, 12);
    sViewsWithIds.put(R.id.progressBar, 13);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  public TranslateLayoutBindingImpl(@NonNull final DataBindingComponent _bindingComponent,
      @NonNull final View _root) {
    // Fourteen slots: the root plus thirteen ids.
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 14, sIncludes, sViewsWithIds));
  }

  private TranslateLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Example: editText is slot 11 and is the first view parameter, so it becomes
    // translationInput; titleText at slot 6 becomes keyText, and targetText at slot 8 becomes
    // targetPreview.
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[11]
        , (android.widget.ImageButton) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageButton) bindings[1]
        , (android.widget.ProgressBar) bindings[13]
        , (android.widget.ImageButton) bindings[9]
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageButton) bindings[10]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageButton) bindings[4]
        , (android.widget.RelativeLayout) bindings[12]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    // The root's tag is cleared and then set to this binding, and invalidateAll queues the first
    // pass.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Only bit 1 is used, since there are no variables.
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
    // Accepts any id without storing it, so callers always get true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
    // The switch is empty, so no field id matches and the result is always false.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No expressions exist, so clearing the flags is the whole pass.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
