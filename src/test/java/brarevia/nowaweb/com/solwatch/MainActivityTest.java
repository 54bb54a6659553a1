/*
 * Robolectric tests for the settings screen: each opens MainActivity with or without the peer
 * extra, then checks what it shows and what it writes. State passes through the watch-side config
 * item. A test seeds it with StoredConfig.put before opening the screen, and reads it back with
 * StoredConfig.get to see what a switch or dialog sent. openPaid opens a screen whose premium
 * controls are enabled, while open alone leaves them locked. The dialog helpers click the opening
 * button, take the newest AlertDialog, and idle the looper after a button press.
 */
package brarevia.nowaweb.com.solwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import brarevia.nowaweb.com.solwatch.util.IabHelper;
import brarevia.nowaweb.com.solwatch.util.IabResult;
import brarevia.nowaweb.com.solwatch.util.Inventory;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the returned screen already
     * shows the stored config and, without a peer, the no-device dialog.
     */
    private static MainActivity open(boolean withPeer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (withPeer) {
            // Leaving this extra out is what withoutPeerShowsTheNoDeviceDialog relies on to get
            // the no-device dialog.
            intent.putExtra("android.support.wearable.watchface.extra.PEER_ID", "watch");
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The watch's listener is running and billing answers paid, by test code alone. */
    static MainActivity openPaid() {
        // Started before the screen opens, so the listener is up when the screen's controls send
        // their keys; the switch and dialog tests read results from the stored item.
        Robolectric.setupService(SolWatchAnalogConfigListenerService.class);
        MainActivity screen = open(true);
        // The helper is replaced only after setup, so the screen's own start-up query has already
        // run against the real one. This override answers at once, with success and an inventory
        // that owns ITEM_SKU and nothing else.
        screen.mHelper = new IabHelper(screen, "test") {
            @Override
            public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
                listener.onQueryInventoryFinished(new IabResult(true, "paid in a test"), new Inventory() {
                    @Override
                    public boolean hasPurchase(String sku) {
                        return MainActivity.ITEM_SKU.equals(sku);
                    }
                });
            }
        };
        // queryItem has to run again for the replacement's answer to reach the screen.
        screen.queryItem();
        return screen;
    }

    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Compares the resource id the drawable was created from, read through its shadow, so a test
     * checks which style picture is set without comparing pixels.
     */
    private static int styleImage(MainActivity screen) {
        ImageView image = screen.findViewById(R.id.watchStyleImage);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog openDialog(MainActivity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        // The newest dialog Robolectric recorded is the one this click opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets work the button handler posted finish before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensShowingTheStoredConfig() {
        DataMap config = new DataMap();
        config.putBoolean(MainActivity.KEY_SHOW_DATE, true);
        config.putBoolean(MainActivity.KEY_SHOW_TIME, false);
        config.putBoolean(MainActivity.KEY_TIME_FORMAT_24, false);
        config.putDouble(MainActivity.KEY_POSITION_LAT, 52.30);
        config.putDouble(MainActivity.KEY_POSITION_LNG, -13.38);
        config.putInt(MainActivity.KEY_WATCH_STYLE, 3);
        config.putInt(MainActivity.KEY_FACE_TYPE, 2);
        StoredConfig.put(config);

        MainActivity screen = open(true);

        // The whole part and the two decimal digits of the stored value become degrees and
        // minutes: 52.30 gives N52°30', and the minus on -13.38 gives W13°38'.
        assertEquals("N52°30' W13°38'", text(screen, R.id.titleLocationCaption));
        assertEquals("Metal", text(screen, R.id.watchStyleCaption));
        assertEquals(R.drawable.style3, styleImage(screen));
        assertEquals("Arabic digits", text(screen, R.id.titleTypeDigits));
        assertTrue(((Switch) screen.findViewById(R.id.dateSwitch)).isChecked());
        assertFalse(((Switch) screen.findViewById(R.id.timeSwitch)).isChecked());
        assertFalse(((Switch) screen.findViewById(R.id.nightSwitch)).isChecked());
        assertFalse(((Switch) screen.findViewById(R.id.timeFormatSwitch)).isChecked());
    }

    @Test
    public void opensWithDefaultsWhenNothingIsStored() {
        MainActivity screen = open(true);

        // With nothing stored, zero coordinates are marked N and E.
        assertEquals("N0°00' E0°00'", text(screen, R.id.titleLocationCaption));
        assertEquals("Marble", text(screen, R.id.watchStyleCaption));
        assertEquals(R.drawable.style1, styleImage(screen));
        assertEquals("Roman digits", text(screen, R.id.titleTypeDigits));
        assertFalse(((Switch) screen.findViewById(R.id.dateSwitch)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.timeSwitch)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.timeFormatSwitch)).isChecked());
    }

    @Test
    public void withoutPeerShowsTheNoDeviceDialog() {
        open(false);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connected watch was found.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void opensLockedAndBuyLeavesItLocked() {
        // The real billing helper stays in place, and the buy click unlocks nothing.
        MainActivity screen = open(true);
        screen.findViewById(R.id.buyButton).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.premiumInfoContainer).getVisibility());
        assertEquals(0.5f, screen.findViewById(R.id.premiumSettings).getAlpha(), 0.001f);
        assertFalse(screen.findViewById(R.id.dateSwitch).isEnabled());
        assertFalse(screen.findViewById(R.id.changeLocationButton).isEnabled());
        // The default passed is true, so this passes only if false was actually written to the
        // preference.
        assertFalse(screen.getSharedPreferences("SolWatch_Prefs", 0)
                .getBoolean(MainActivity.KEY_PREF_PURCHASE_AVAILABLE, true));
    }

    @Test
    public void ownedPremiumUnlocksTheSettings() {
        MainActivity screen = openPaid();

        assertEquals(View.GONE, screen.findViewById(R.id.premiumInfoContainer).getVisibility());
        assertEquals(1f, screen.findViewById(R.id.premiumSettings).getAlpha(), 0.001f);
        assertTrue(screen.findViewById(R.id.dateSwitch).isEnabled());
        assertTrue(screen.findViewById(R.id.changeStyleButton).isEnabled());
        // The default here is false, so only a stored true passes.
        assertTrue(screen.getSharedPreferences("SolWatch_Prefs", 0)
                .getBoolean(MainActivity.KEY_PREF_PURCHASE_AVAILABLE, false));
    }

    @Test
    public void eachSwitchSendsItsKeyToTheWatch() {
        MainActivity screen = openPaid();
        // ids[i] and keys[i] pair each switch with the key it must send; the key also serves as
        // the failure message.
        int[] ids = {R.id.dateSwitch, R.id.timeSwitch, R.id.nightSwitch, R.id.timeFormatSwitch};
        String[] keys = {MainActivity.KEY_SHOW_DATE, MainActivity.KEY_SHOW_TIME,
                MainActivity.KEY_SHOW_NIGHT, MainActivity.KEY_TIME_FORMAT_24};

        for (int i = 0; i < ids.length; i++) {
            Switch control = screen.findViewById(ids[i]);
            // A click toggles the switch, and the stored value must equal its new checked state,
            // whichever state it started in.
            control.performClick();
            DataMap stored = StoredConfig.get();
            assertTrue(keys[i], stored.containsKey(keys[i]));
            assertEquals(keys[i], control.isChecked(), stored.getBoolean(keys[i]));
        }
    }

    @Test
    public void styleDialogSavesTheCheckedStyleAndCancelSendsNothing() {
        DataMap config = new DataMap();
        config.putInt(MainActivity.KEY_WATCH_STYLE, 2);
        StoredConfig.put(config);
        MainActivity screen = openPaid();

        AlertDialog dialog = openDialog(screen, R.id.changeStyleButton);
        RadioGroup styles = dialog.findViewById(R.id.styleGroup);
        // Stored style 2 checks child 1, so style n sits at child index n - 1, and checking child
        // 3 below selects style 4.
        assertEquals(styles.getChildAt(1).getId(), styles.getCheckedRadioButtonId());
        styles.check(styles.getChildAt(3).getId());
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(4, StoredConfig.get().getInt(MainActivity.KEY_WATCH_STYLE));
        assertEquals("Gold", text(screen, R.id.watchStyleCaption));
        assertEquals(R.drawable.style4, styleImage(screen));

        dialog = openDialog(screen, R.id.changeStyleButton);
        styles = dialog.findViewById(R.id.styleGroup);
        styles.check(styles.getChildAt(0).getId());
        // Cancel after changing the check must leave both the stored style and the caption at
        // Gold.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(4, StoredConfig.get().getInt(MainActivity.KEY_WATCH_STYLE));
        assertEquals("Gold", text(screen, R.id.watchStyleCaption));
    }

    @Test
    public void digitsDialogSendsTheFaceType() {
        MainActivity screen = openPaid();

        AlertDialog dialog = openDialog(screen, R.id.changeTypeDigitsButton);
        // No OK button is pressed: clicking the radio button alone stores face type 2, updates the
        // caption and closes the dialog.
        dialog.findViewById(R.id.styleRadio1).performClick();

        assertEquals(2, StoredConfig.get().getInt(MainActivity.KEY_FACE_TYPE));
        assertEquals("Arabic digits", text(screen, R.id.titleTypeDigits));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void locationDialogSendsBothCoordinates() {
        DataMap config = new DataMap();
        config.putDouble(MainActivity.KEY_POSITION_LAT, 52.30);
        config.putDouble(MainActivity.KEY_POSITION_LNG, -13.38);
        StoredConfig.put(config);
        MainActivity screen = openPaid();

        AlertDialog dialog = openDialog(screen, R.id.changeLocationButton);
        NumberPicker latDeg = dialog.findViewById(R.id.pickerLatDeg);
        NumberPicker latMin = dialog.findViewById(R.id.pickerLatMin);
        Switch south = dialog.findViewById(R.id.latSwitch);
        Switch east = dialog.findViewById(R.id.lngSwitch);
        // The pickers receive the stored values split into degrees and minutes, 52.30 into 52 and
        // 30 and -13.38 into 13 and 38. Both sign switches start off, meaning north and, for the
        // negative longitude, west.
        assertEquals(52, latDeg.getValue());
        assertEquals(30, latMin.getValue());
        assertEquals(13, ((NumberPicker) dialog.findViewById(R.id.pickerLngDeg)).getValue());
        assertEquals(38, ((NumberPicker) dialog.findViewById(R.id.pickerLngMin)).getValue());
        assertFalse(south.isChecked());
        assertFalse(east.isChecked());

        latDeg.setValue(1);
        latMin.setValue(36);
        south.setChecked(true);
        east.setChecked(true);
        // South on makes the latitude negative, so 1°36' is stored as -1.36. East on makes the
        // untouched longitude positive, 13.38.
        click(dialog, AlertDialog.BUTTON_POSITIVE);

        DataMap stored = StoredConfig.get();
        assertEquals(-1.36, stored.getDouble(MainActivity.KEY_POSITION_LAT), 1e-9);
        assertEquals(13.38, stored.getDouble(MainActivity.KEY_POSITION_LNG), 1e-9);
        assertEquals("S1°36' E13°38'", text(screen, R.id.titleLocationCaption));
    }
}
