package th.lanvifen.strings.xml;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Waits for the app's background work and the main looper. */
class Screens {

    static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
