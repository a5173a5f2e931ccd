/*
 * Concrete binding for the language list layout, which declares no variables: mapBindings fills a
 * three-slot array from the id table, the private constructor casts the slots into the list, the
 * title and the root LinearLayout, and a dirty flag marks pending rebinds.
 */
package th.lanvifen.strings.xml.layouts;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import th.lanvifen.strings.xml.R;

public class LanguageLayoutBindingImpl extends LanguageLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Title goes to slot 1 and the list to slot 2; slot 0 holds the root.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.listView, 2);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  public LanguageLayoutBindingImpl(@NonNull final DataBindingComponent _bindingComponent,
      @NonNull final View _root) {
    this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 3, sIncludes, sViewsWithIds));
  }

  private LanguageLayoutBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // Casts follow the superclass order of list then title, so slot 2 is passed before slot 1.
    super(bindingComponent, root, 0
        , (android.widget.ListView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // One flag bit is enough with no variables; requestRebind queues the pass that clears it.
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
    // Any variable id is reported as set, and nothing is stored.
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
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
