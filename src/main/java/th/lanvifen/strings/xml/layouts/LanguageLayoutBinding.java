/*
 * Abstract binding for the language list layout: it keeps the list view as a public field and
 * offers static inflate methods that build the concrete binding through the data binding library.
 */
package th.lanvifen.strings.xml.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import th.lanvifen.strings.xml.R;

public abstract class LanguageLayoutBinding extends ViewDataBinding {

  // views
  @NonNull
  public final ListView localeList;

  /**
   * Only the list view is kept; the title argument is taken but not stored.
   */
  protected LanguageLayoutBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final ListView languageList, final TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.localeList = languageList;
  }

  @Deprecated
  @NonNull
  public static LanguageLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object bindingComponent) {
    // Inflates R.layout.language_layout and lets the library create the binding that matches it,
    // attaching to root only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.language_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LanguageLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
