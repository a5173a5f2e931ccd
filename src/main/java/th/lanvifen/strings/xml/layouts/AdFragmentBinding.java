/*
 * Typed view holder for an ad screen layout: a subclass finds the views and passes them in, and
 * the constructor forwards the component, root and field count to ViewDataBinding, keeping only
 * the ad view and waiting layout as fields.
 */
package th.lanvifen.strings.xml.layouts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;

public abstract class AdFragmentBinding extends ViewDataBinding {

  protected AdFragmentBinding(final Object _bindingComponent, final View _root,
      final int _localFieldCount, final AdView adView, final FrameLayout fragmentContainer,
      final ProgressBar progressBar, final RelativeLayout waitingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.waitingLayout = waitingLayout;
  }

  public final AdView adView;

  public final RelativeLayout waitingLayout;
}
