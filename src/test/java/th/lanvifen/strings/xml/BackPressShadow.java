/*
 * Replaces ShadowActivity's Back handling with Android's own. The reflector proxy marked @Direct
 * calls the real Activity.onBackPressed and skips the shadow. Calling the shadowed method instead
 * would land back in this override.
 */
package th.lanvifen.strings.xml;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's Activity shadow finishes on Back; Android first pops the fragment back stack, which
 * the language list relies on. This runs Android's own onBackPressed.
 */
@Implements(Activity.class)
public class BackPressShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        // The proxy is bound to this shadow's real activity.
        reflector(Back.class, activity).onBackPressed();
    }

    @ForType(Activity.class)
    interface Back {
        @Direct
        void onBackPressed();
    }
}
