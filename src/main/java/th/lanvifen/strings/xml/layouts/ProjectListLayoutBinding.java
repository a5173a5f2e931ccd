/*
 * Abstract binding for the project list layout, keeping the add-project button and the list view
 * as public fields and offering static inflate methods that create the concrete binding for
 * R.layout.project_list_layout.
 */
package th.lanvifen.strings.xml.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import th.lanvifen.strings.xml.R;

public abstract class ProjectListLayoutBinding extends ViewDataBinding {

  public final Button addProjectButton;

  // views
  @NonNull
  public final ListView projectList;

  /**
   * The title argument is accepted, but only the button and the list are stored.
   */
  protected ProjectListLayoutBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final Button addProjectButton, final ListView projectList,
      final TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addProjectButton = addProjectButton;
    this.projectList = projectList;
  }

  @Deprecated
  @NonNull
  public static ProjectListLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object bindingComponent) {
    // Delegates to the library with the given component; the generic return type lets the result
    // be typed as this binding.
    return ViewDataBinding.inflateInternal(inflater, R.layout.project_list_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ProjectListLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
