/*
 * Stand-in for the Wear OS watch-face framework's CanvasWatchFaceService
 * (com.google.android.support:wearable), which no registry here serves. It is a plain Service
 * whose Engine has the callbacks a face overrides; the watch's renderer is not rebuilt: the host
 * (the watch, here the start or a test) calls the callbacks and draws a frame by calling onDraw
 * with a Canvas. See README, "Stand-ins".
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

/** A watch face service drawn on a Canvas by its Engine. */
public abstract class CanvasWatchFaceService extends Service {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

    /** The watch calls this for each face surface it shows. */
    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** One face surface; isVisible and isInAmbientMode answer what the host last told it. */
    public class Engine {
        private boolean visible;
        private boolean ambient;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        /** The renderer is not rebuilt: the host draws the next frame by calling onDraw. */
        public void invalidate() {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }
    }
}
