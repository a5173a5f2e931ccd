/*
 * Abstract binding for the translation screen, exposing the input box, the navigation and action
 * buttons and the text views as public fields; the subclass passes every view it found, and the
 * constructor stores eleven of the thirteen.
 */
package th.lanvifen.strings.xml.layouts;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TranslateLayoutBinding extends ViewDataBinding {

  /**
   * Filled from the editText argument.
   */
  public final EditText translationInput;

  public final ImageButton nextButton;

  public final TextView positionText;

  public final ImageButton previousButton;

  public final ImageButton pullButton;

  public final ImageButton saveButton;

  // views
  @NonNull
  public final TextView sourceText;
  @NonNull
  public final ImageButton swapButton;
  /**
   * Filled from the targetText argument.
   */
  @NonNull
  public final TextView targetPreview;
  /**
   * Filled from the titleText argument.
   */
  @NonNull
  public final TextView keyText;
  @NonNull
  public final ImageButton translateButton;

  /**
   * The progress bar and waiting layout arguments are taken but not stored, so they have no field
   * here.
   */
  protected TranslateLayoutBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final EditText editText, final ImageButton nextButton,
      final TextView positionText, final ImageButton previousButton, final ProgressBar progressBar,
      final ImageButton pullButton, final ImageButton saveButton, final TextView sourceText,
      final ImageButton swapButton, final TextView targetText, final TextView titleText,
      final ImageButton translateButton, final RelativeLayout waitingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.translationInput = editText;
    this.nextButton = nextButton;
    this.positionText = positionText;
    this.previousButton = previousButton;
    this.pullButton = pullButton;
    this.saveButton = saveButton;
    this.sourceText = sourceText;
    this.swapButton = swapButton;
    this.targetPreview = targetText;
    this.keyText = titleText;
    this.translateButton = translateButton;
  }
}
