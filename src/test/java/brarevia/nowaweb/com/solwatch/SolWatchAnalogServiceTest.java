/*
 * Robolectric tests for the watch face engine. A test sets the stored config, starts the service
 * and engine as the watch would, and draws 320 by 320 frames with native graphics. It then checks
 * which artwork colours appear. Config changes made through StoredConfig or the settings screen
 * show up in the next frame of the same running engine. The sun tests move the JVM default time
 * zone and the stored longitude together so the local clock reads a chosen hour. Two private
 * engine methods are called by reflection.
 */
package brarevia.nowaweb.com.solwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.text.format.Time;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolWatchAnalogServiceTest {
    // The placeholder artwork's colours.
    private static final int MARBLE = 0xFFD8D8D0;
    private static final int WOOD = 0xFF8B5A2B;
    private static final int GOLD = 0xFFC9A227;
    /**
     * The tests take the appearance of a date panel colour as the sign that SHOW_DATE is on.
     */
    private static final int MARBLE_DATE_PANEL = 0xFFF5F5F0;
    private static final int WOOD_DATE_PANEL = 0xFFE8D2B0;
    private static final int AMBIENT_BACKGROUND = 0xFF000000;
    private static final int AMBIENT_DIAL = 0xFFB0B0B0;
    private static final int AMBIENT_DATE_PANEL = 0xFF303030;
    private static final int SUN_HAND = 0xFFFF8C00;
    // The night hand is drawn at alpha 200 over the marble background.
    private static final int NIGHT_HAND = 0xFF617AC3;

    /**
     * JUnit makes a new instance per test, so this holds the default zone as it was before the
     * test began.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // placeAtLocalHour changes the process-wide default zone, and later tests would otherwise
        // run in it.
        TimeZone.setDefault(zone);
    }

    private static CanvasWatchFaceService.Engine startFace() {
        CanvasWatchFaceService.Engine engine =
                Robolectric.setupService(SolWatchAnalogService.class).onCreateEngine();
        // No surface holder is passed; the visibility call mirrors the watch showing the face
        // before the first frame.
        engine.onCreate(null);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static Bitmap frame(CanvasWatchFaceService.Engine engine) {
        Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // Each call draws the engine's current state into a fresh bitmap.
        engine.onDraw(new Canvas(frame), new Rect(0, 0, 320, 320));
        return frame;
    }

    private static boolean shows(Bitmap frame, int colour) {
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int pixel = frame.getPixel(x, y);
                // A pixel matches when red, green and blue are each within 3 of the colour, and
                // alpha is ignored. The scan stops at the first match, so a false result checks
                // all 102400 pixels.
                if (Math.abs(Color.red(pixel) - Color.red(colour)) <= 3
                        && Math.abs(Color.green(pixel) - Color.green(colour)) <= 3
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) <= 3) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void store(String key, Object value) {
        DataMap config = StoredConfig.get();
        // The whole stored map is read, one key is set by the value's runtime type, and all of it
        // is written back, so other keys are kept. Anything that is not Boolean or Integer is cast
        // to Double.
        if (value instanceof Boolean) {
            config.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            config.putInt(key, (Integer) value);
        } else {
            config.putDouble(key, (Double) value);
        }
        StoredConfig.put(config);
    }

    /** Puts the face on the equator where the local clock reads the given hour now. */
    private static void placeAtLocalHour(int hour) {
        // floorMod(... + 11, 24) - 11 keeps the offset in -11..12 hours. Example: for hour 12 at
        // 20:00 UTC, 12 - 20 + 11 = 3, giving -8. For hour 0 at 20:00 UTC, -9 mod 24 = 15, giving
        // 4.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 11, 24) - 11;
        // Etc/GMT names carry the inverted sign, so offset -8 becomes Etc/GMT+8, eight hours
        // behind UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(offset >= 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + -offset));
        DataMap config = new DataMap();
        config.putDouble(MainActivity.KEY_POSITION_LAT, 0.0);
        // Fifteen degrees of longitude per hour keeps the sun's local time in step with the
        // shifted clock. The equator keeps day and night near twelve hours each.
        config.putDouble(MainActivity.KEY_POSITION_LNG, offset * 15.0);
        StoredConfig.put(config);
    }

    private static Object call(Object engine, String name, Class<?> type, Object arg) throws Exception {
        // getDeclaredMethod sees only methods declared on the engine's own class, private ones
        // included. A null type means a method with no parameters.
        Method method = engine.getClass().getDeclaredMethod(name, type == null ? new Class<?>[0] : new Class<?>[] {type});
        method.setAccessible(true);
        return type == null ? method.invoke(engine) : method.invoke(engine, arg);
    }

    @Test
    public void startWritesDefaultsForMissingKeysAndDrawsTheStoredStyle() {
        DataMap config = new DataMap();
        config.putInt(MainActivity.KEY_WATCH_STYLE, 4);
        StoredConfig.put(config);

        CanvasWatchFaceService.Engine engine = startFace();

        // Only WATCH_STYLE was stored; starting the face filled in every other key and kept style
        // 4.
        assertEquals("{FACE_TYPE=1, POSITION_LAT=52.5, POSITION_LNG=13.38, SHOW_DATE=false, SHOW_NIGHT=false,"
                + " SHOW_TIME=true, TIME_FORMAT_24=true, WATCH_STYLE=4}", StoredConfig.get().toString());
        assertTrue(shows(frame(engine), GOLD));
    }

    @Test
    public void followsConfigChangesAtItsPathOnly() {
        CanvasWatchFaceService.Engine engine = startFace();
        Bitmap before = frame(engine);
        assertTrue(shows(before, MARBLE));
        assertFalse(shows(before, WOOD_DATE_PANEL));

        store(MainActivity.KEY_WATCH_STYLE, 2);
        store(MainActivity.KEY_SHOW_DATE, true);
        PutDataMapRequest other = PutDataMapRequest.create("/other");
        other.getDataMap().putInt(MainActivity.KEY_WATCH_STYLE, 4);
        // An item at /other carrying style 4 must not reach the face, so the frame after must show
        // no gold.
        Wearable.DataApi.putDataItem(StoredConfig.client(), other.asPutDataRequest());

        Bitmap after = frame(engine);
        assertTrue(shows(after, WOOD));
        assertTrue(shows(after, WOOD_DATE_PANEL));
        assertFalse(shows(after, GOLD));
    }

    @Test
    public void dateSwitchOnTheSettingsScreenReachesTheFace() {
        CanvasWatchFaceService.Engine engine = startFace();
        MainActivity screen = MainActivityTest.openPaid();
        assertFalse(shows(frame(engine), MARBLE_DATE_PANEL));

        // The click on the paid settings screen must reach this already running engine.
        screen.findViewById(R.id.dateSwitch).performClick();

        assertTrue(shows(frame(engine), MARBLE_DATE_PANEL));
    }

    @Test
    public void sunHandWhileTheSunIsUp() {
        placeAtLocalHour(12);
        Bitmap frame = frame(startFace());

        assertTrue(shows(frame, SUN_HAND));
        assertFalse(shows(frame, NIGHT_HAND));
    }

    @Test
    public void nightHandOnlyWhenAskedForWhileTheSunIsDown() {
        placeAtLocalHour(0);
        CanvasWatchFaceService.Engine engine = startFace();
        Bitmap frame = frame(engine);
        assertFalse(shows(frame, SUN_HAND));
        // The night hand appears only after SHOW_NIGHT is stored, and the same engine draws it
        // without a restart.
        assertFalse(shows(frame, NIGHT_HAND));

        store(MainActivity.KEY_SHOW_NIGHT, true);
        assertTrue(shows(frame(engine), NIGHT_HAND));
    }

    @Test
    public void ambientModeDrawsTheAmbientSet() {
        store(MainActivity.KEY_SHOW_DATE, true);
        CanvasWatchFaceService.Engine engine = startFace();
        engine.onAmbientModeChanged(true);
        Bitmap frame = frame(engine);

        // The corner must be exactly opaque black, not merely close.
        assertEquals(AMBIENT_BACKGROUND, frame.getPixel(2, 2));
        assertTrue(shows(frame, AMBIENT_DIAL));
        assertTrue(shows(frame, AMBIENT_DATE_PANEL));
        assertFalse(shows(frame, MARBLE));
    }

    @Test
    public void coordinatesInDegreesAndMinutesBecomeDecimalDegrees() throws Exception {
        CanvasWatchFaceService.Engine engine = startFace();

        // The two fractional digits are minutes: 52.5 is 52 + 50/60 = 52.8333 and -13.38 is -(13 +
        // 38/60) = -13.6333, while a whole number is unchanged.
        assertEquals(52.8333, (Double) call(engine, "convertCoordinate", double.class, 52.5), 1e-4);
        assertEquals(-13.6333, (Double) call(engine, "convertCoordinate", double.class, -13.38), 1e-4);
        assertEquals(7.0, (Double) call(engine, "convertCoordinate", double.class, 7.0), 1e-9);
    }

    @Test
    public void twelveHourTextMapsAfternoonAndMidnight() throws Exception {
        store(MainActivity.KEY_TIME_FORMAT_24, false);
        CanvasWatchFaceService.Engine engine = startFace();
        Field field = engine.getClass().getDeclaredField("mTime");
        field.setAccessible(true);
        Time time = (Time) field.get(engine);
        // The engine's own Time is edited in place, so getTimeText formats a chosen hour; minutes
        // come out padded to two digits.
        time.minute = 5;

        time.hour = 13;
        assertEquals("1:05", call(engine, "getTimeText", null, null));
        time.hour = 0;
        // In 12-hour format hours 0 and 12 both read 12, and hour 13 reads 1.
        assertEquals("12:05", call(engine, "getTimeText", null, null));
        time.hour = 12;
        assertEquals("12:05", call(engine, "getTimeText", null, null));

        // The engine is not restarted: the stored flag changes the text of the running engine.
        store(MainActivity.KEY_TIME_FORMAT_24, true);
        time.hour = 13;
        assertEquals("13:05", call(engine, "getTimeText", null, null));
    }
}
