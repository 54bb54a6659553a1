/*
 * Stand-in for the Wear OS watch-face framework's WatchFaceStyle
 * (com.google.android.support:wearable), which no registry here serves. The renderer that would
 * read the style is not rebuilt, so the style keeps nothing. See README, "Stand-ins".
 */
package android.support.wearable.watchface;

import android.app.Service;

/** How the system draws around a face. */
public final class WatchFaceStyle {

    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private WatchFaceStyle() {
    }

    public static final class Builder {

        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int mode) {
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
