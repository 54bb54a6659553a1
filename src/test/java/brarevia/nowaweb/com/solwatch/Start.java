/*
 * A single JUnit test that prints the settings screen's captions and switch states and saves one
 * drawn face frame as a PNG. The listener and the engine start before the screen opens. Since
 * starting the engine writes defaults for missing keys, the screen shows those defaults rather
 * than an empty config.
 */
package brarevia.nowaweb.com.solwatch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the hosts' part. The watch starts the config listener and the face's engine,
 * the Wear companion app opens the settings screen, and the watch draws one frame into a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Robolectric.setupService(SolWatchAnalogConfigListenerService.class);
        CanvasWatchFaceService face = Robolectric.setupService(SolWatchAnalogService.class);
        CanvasWatchFaceService.Engine engine = face.onCreateEngine();
        engine.onCreate(null);
        engine.onVisibilityChanged(true);

        // Without this peer extra the screen would show the no-device dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("android.support.wearable.watchface.extra.PEER_ID", "watch");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("Settings screen:");
        for (int id : new int[] {R.id.watchStyleCaption, R.id.titleTypeDigits, R.id.titleLocationCaption}) {
            System.out.println("  " + ((TextView) screen.findViewById(id)).getText());
        }
        for (int id : new int[] {R.id.dateSwitch, R.id.timeSwitch, R.id.nightSwitch, R.id.timeFormatSwitch}) {
            Switch control = screen.findViewById(id);
            // No purchase is made here, so premium switches may print as locked.
            System.out.println("  " + control.getText() + ": " + (control.isChecked() ? "on" : "off")
                    + (control.isEnabled() ? "" : " (locked)"));
        }

        Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(frame), new Rect(0, 0, 320, 320));
        // The path is relative to the working directory, and the target directory must already
        // exist for the stream to open.
        File png = new File("target/watch-face.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Watch face frame: " + png);
    }
}
