/*
 * Concrete binding for the project details layout with no variables: the id table gives each of
 * eight views a slot, mapBindings fills a nine-entry array with the root at slot 0, and the
 * private constructor reorders the slots into the superclass parameters. A one-bit dirty flag
 * tracks pending rebinds.
 */
package th.lanvifen.strings.xml.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import th.lanvifen.strings.xml.R;

public class ProjectLayoutBindingImpl extends ProjectLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot numbers run from title at 1 to done at 8; the constructor relies on these exact
    // numbers.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.language_country, 2);
    sViewsWithIds.put(R.id.created_date, 3);
    sViewsWithIds.put(R.id.updated_date, 4);
    sViewsWithIds.put(R.id.total, 5);
    sViewsWithIds.put(R.id.init, 6);
    sViewsWithIds.put(R.id.draft, 7);
    sViewsWithIds.put(R.id.done, 8);
  }

  // views
  @NonNull
  private final ScrollView rootLayout;

  public ProjectLayoutBindingImpl(@NonNull final DataBindingComponent _bindingComponent,
      @NonNull final View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 9, sIncludes, sViewsWithIds));
  }

  private ProjectLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Example: created_date maps to 3, so bindings[3] becomes the createdDate argument, while the
    // buttons are passed in reverse, with done at 8 first, then draft at 7 and init at 6.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.Button) bindings[8]
        , (android.widget.Button) bindings[7]
        , (android.widget.Button) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.rootLayout = (ScrollView) bindings[0];
    // The root's own tag is cleared and replaced by a tag pointing to this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets the single flag; requestRebind then schedules executeBindings.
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
      // Nothing to bind, so the pass only resets the flags to zero.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
