/*
 * Abstract binding for the project details layout, exposing its title, language, date and total
 * text views and three action buttons as public fields filled from constructor arguments, plus
 * static inflate methods that build the concrete binding for R.layout.project_layout.
 */
package th.lanvifen.strings.xml.layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import th.lanvifen.strings.xml.R;

public abstract class ProjectLayoutBinding extends ViewDataBinding {

  public final TextView createdDate;

  public final Button doneButton;

  public final Button draftButton;

  public final Button initButton;

  public final TextView languageCountry;

  // views
  @NonNull
  public final TextView title;
  @NonNull
  public final TextView total;
  @NonNull
  public final TextView updatedDate;

  /**
   * Each parameter is assigned to the field of the same name, so the subclass must pass the views
   * in exactly this order.
   */
  protected ProjectLayoutBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final TextView createdDate, final Button doneButton,
      final Button draftButton, final Button initButton, final TextView languageCountry,
      final TextView title, final TextView total, final TextView updatedDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createdDate = createdDate;
    this.doneButton = doneButton;
    this.draftButton = draftButton;
    this.initButton = initButton;
    this.languageCountry = languageCountry;
    this.title = title;
    this.total = total;
    this.updatedDate = updatedDate;
  }

  @Deprecated
  @NonNull
  public static ProjectLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot,
      @Nullable final Object bindingComponent) {
    // The bindingComponent is passed through to the library, which creates the binding class
    // matched to this layout and attaches to root only if asked.
    return ViewDataBinding.inflateInternal(inflater, R.layout.project_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ProjectLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup root, final boolean attachToRoot) {
    // Fills in the default component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
