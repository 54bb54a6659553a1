/*
 * Configures a watch face from the phone: it reads the settings stored on the watch, shows them in
 * switches, captions and dialogs, and sends each change back to the watch as a one-key message.
 * onStart connects the Wearable client, onConnected fetches the data item for the peer named in
 * the launch intent, and onResult hands its DataMap to setupButtons. Switch listeners and dialog
 * save actions call the sendConfigUpdateMessage helpers, which all post to one shared path.
 * Alongside this, in-app billing setup and an inventory query decide, through enablePremium and a
 * cached preference, whether the settings controls can be used.
 */
package brarevia.nowaweb.com.solwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import brarevia.nowaweb.com.solwatch.util.IabHelper;
import brarevia.nowaweb.com.solwatch.util.IabResult;
import brarevia.nowaweb.com.solwatch.util.Inventory;
import brarevia.nowaweb.com.solwatch.util.Purchase;

/**
 * The activity is its own connection callback and data item result callback, so the lifecycle of
 * mGoogleApiClient drives the whole settings load.
 */
public class MainActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<DataApi.DataItemResult> {

    /**
     * Connection and send events are logged only when Log.isLoggable allows DEBUG for this tag,
     * while the billing setup messages are logged unconditionally.
     */
    private static final String TAG = "SolWatchAnalogUtil";

    /**
     * Used both as the path of the data item read in onConnected and as the path of every config
     * message sent by the helpers below.
     */
    public static final String PATH_WITH_FEATURE = "/solwatch_config/analog";

    /**
     * Keys of the config DataMap; setupButtons reads them with defaults, and each send helper
     * writes exactly one of them per message.
     */
    public static final String KEY_SHOW_DATE = "SHOW_DATE";
    public static final String KEY_SHOW_TIME = "SHOW_TIME";
    public static final String KEY_SHOW_NIGHT = "SHOW_NIGHT";
    public static final String KEY_TIME_FORMAT_24 = "TIME_FORMAT_24";
    public static final String KEY_POSITION_LAT = "POSITION_LAT";
    public static final String KEY_POSITION_LNG = "POSITION_LNG";
    public static final String KEY_WATCH_STYLE = "WATCH_STYLE";
    public static final String KEY_FACE_TYPE = "FACE_TYPE";

    /**
     * Caches whether the premium item was found owned, so the UI state can be restored when
     * billing setup fails.
     */
    static final String KEY_PREF_PURCHASE_AVAILABLE = "Premium_Settings_Available";


    Vibrator vib;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Node id of the watch, taken from the launch intent; while it is null nothing is fetched or
     * sent, and onConnected shows a notice dialog instead.
     */
    private String mPeerId;

    private Button buyButton;
    private Button changeStyleButton;
    private Button changeTypeDigitsButton;
    private Button changeLocationButton;
    private Switch dateSwitch;
    private Switch timeSwitch;
    private Switch nightSwitch;
    private Switch timeFormatSwitch;
    private ImageView watchStyleImage;

    private LinearLayout premiumSettings;
    private LinearLayout premiumInfoContainer;
    private TextView watchStyleCaption;
    private TextView titleButtonCaption;
    private TextView titleTypeDigitsCaption;
    private TextView titleLocationCaption;
    /**
     * Shared by the location and style dialogs, so while either is showing neither can open again;
     * onStop dismisses it.
     */
    private AlertDialog titleDialog;
    private AlertDialog typeDialog;
    /**
     * watchStyle is a 1-based style number (1 to 4 map to captions and images) and CurrentType is
     * 1 for Roman or anything else for Arabic digits; the dialogs index their radio groups with
     * value minus 1, so both must stay within the number of radio children.
     */
    private int watchStyle;
    private int CurrentType;
    /**
     * Degrees whose two fraction digits are read as minutes, so 52.30 means 52 degrees 30 minutes;
     * both start at 0 and keep their values when no config is found.
     */
    private double lat;
    private double lng;

    //billing
    public static final String ITEM_SKU = "brarevia.nowaweb.com.solwatch.premium";
    /**
     * Created in onCreate and disposed in onDestroy; prefs holds the cached premium flag across
     * launches.
     */
    IabHelper mHelper;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Mode 0 is private to the app; in this code the file stores only the premium flag.
        prefs = getSharedPreferences("SolWatch_Prefs", 0); //Restored preferences
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        buyButton = (Button) findViewById(R.id.buyButton);
        changeStyleButton = (Button) findViewById(R.id.changeStyleButton);
        changeTypeDigitsButton = (Button) findViewById(R.id.changeTypeDigitsButton);
        changeLocationButton = (Button) findViewById(R.id.changeLocationButton);

        dateSwitch = (Switch) findViewById(R.id.dateSwitch);
        timeSwitch = (Switch) findViewById(R.id.timeSwitch);
        nightSwitch = (Switch) findViewById(R.id.nightSwitch);
        timeFormatSwitch = (Switch) findViewById(R.id.timeFormatSwitch);
        premiumSettings = (LinearLayout) findViewById(R.id.premiumSettings);
        premiumInfoContainer = (LinearLayout) findViewById(R.id.premiumInfoContainer);
        watchStyleCaption = (TextView) findViewById(R.id.watchStyleCaption);
        watchStyleImage = (ImageView) findViewById(R.id.watchStyleImage);
        titleTypeDigitsCaption = (TextView) findViewById(R.id.titleTypeDigits);
        titleLocationCaption = (TextView) findViewById(R.id.titleLocationCaption);

        // Each switch vibrates briefly and sends only its own key, so the watch receives changes
        // one setting at a time.
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vib.vibrate(10);
                sendConfigUpdateMessageBool(KEY_SHOW_DATE, isChecked);
            }
        });

        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vib.vibrate(10);
                sendConfigUpdateMessageBool(KEY_SHOW_TIME, isChecked);
            }
        });

        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vib.vibrate(10);
                sendConfigUpdateMessageBool(KEY_SHOW_NIGHT, isChecked);
            }
        });

        timeFormatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vib.vibrate(10);
                sendConfigUpdateMessageBool(KEY_TIME_FORMAT_24, isChecked);
            }
        });

        // The three buttons open modal editors whose save actions send the new value and update
        // the matching caption.
        changeStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib.vibrate(10);
                openStyleDialog();
            }
        });

        changeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib.vibrate(10);
                openLocationDialog();
            }
        });

        changeTypeDigitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vib.vibrate(10);
                openTypeDialog();
            }
        });

        // Without this peer id, onConnected shows the no-device dialog and every send helper
        // returns false.
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        // Built here but connected only in onStart and disconnected in onStop, so onConnected runs
        // and the config is reloaded each time the activity starts.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        final ComponentName watchFace = getIntent().getParcelableExtra("android.support.wearable.watchface.extra.WATCH_FACE_COMPONENT");


        // Request code 10001 lets onActivityResult route the purchase result back to the helper,
        // which is created and set up further down in onCreate.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHelper.launchPurchaseFlow(MainActivity.this, ITEM_SKU, 10001,   mPurchaseFinishedListener, "mypurchasetoken");
            }
        });



        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup runs asynchronously: on failure the UI falls back to the cached purchase flag, on
        // success the live inventory is queried and its answer replaces that flag.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    enablePremium(prefs.getBoolean(KEY_PREF_PURCHASE_AVAILABLE, false));
                    Log.d(TAG, "In-app Billing setup failed: " + result);
                } else {
                    queryItem();
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });

    }

    /**
     * Called by the helper when the purchase flow ends; a successful purchase of this SKU enables
     * premium at once, and the follow-up query then stores the flag in preferences.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            } else if (purchase.getSku().equals(ITEM_SKU)) {

                enablePremium(true);
                // Querying again refreshes the cached preference from the inventory the helper
                // reports.
                queryItem();

            }
        }
    };

    /**
     * Without premium, shows the upgrade info panel, dims the settings panel to half alpha and
     * disables every switch and button; with premium it hides the panel and restores full alpha
     * and the controls.
     */
    private void enablePremium(boolean enable) {
        if (enable) {
            premiumInfoContainer.setVisibility(View.GONE);
            premiumSettings.setAlpha(1);
        } else {
            premiumInfoContainer.setVisibility(View.VISIBLE);
            premiumSettings.setAlpha((float)0.5);
        }

        premiumSettings.setEnabled(enable);
        dateSwitch.setEnabled(enable);
        timeSwitch.setEnabled(enable);
        nightSwitch.setEnabled(enable);
        timeFormatSwitch.setEnabled(enable);
        changeStyleButton.setEnabled(enable);
        changeTypeDigitsButton.setEnabled(enable);
        changeLocationButton.setEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper handles results of its own purchase request and returns true; any other
        // result goes to the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Saves whether the premium SKU is owned before updating the UI, so a later launch whose
     * billing setup fails still shows the same state; a failed query leaves both the preference
     * and the UI unchanged.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            if (!result.isFailure()) {
                boolean hasPurchased_ITEM_SKU = inv.hasPurchase(ITEM_SKU);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_PREF_PURCHASE_AVAILABLE, hasPurchased_ITEM_SKU);
                // commit writes synchronously on the calling thread and returns whether the write
                // succeeded.
                editor.commit();

                enablePremium(hasPurchased_ITEM_SKU);
            }
            // does the user have the premium upgrade?
            // update UI accordingly
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
            = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            }
        }
    };

    /**
     * Asynchronous; the answer arrives in mReceivedInventoryListener.
     */
    public void queryItem() {

        mHelper.queryInventoryAsync(mReceivedInventoryListener);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {

        // Disconnects only a connected client, so a client that never finished connecting is left
        // alone.
        if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        // Dismissing here ensures no dialog stays shown once the activity is stopped.
        if (null != titleDialog) {
            titleDialog.dismiss();

        }

        if (null != typeDialog) {
            typeDialog.dismiss();
        }


        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the billing helper and clears the field afterward, so nothing may use mHelper
        // after this point.
        super.onDestroy();
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }


    /**
     * Fills the UI from a config map or, when it is null, from defaults: date off, time on, night
     * off, 24-hour format on, style 1 and type 1. Latitude and longitude are overwritten only when
     * a map is present, so a null map keeps the current field values.
     */
    private void setupButtons(DataMap config) {

        boolean showDate = false;
        boolean showTime = true;
        boolean showNight = false;
        boolean timeFormat = true;
        watchStyle = 1;
        CurrentType = 1;

        String positionLat;
        String positionLng;

        if (config != null) {

            showDate = config.getBoolean(KEY_SHOW_DATE, false);
            showTime = config.getBoolean(KEY_SHOW_TIME, true);
            showNight = config.getBoolean(KEY_SHOW_NIGHT, false);
            timeFormat = config.getBoolean(KEY_TIME_FORMAT_24, true);

            lat = config.getDouble(KEY_POSITION_LAT, 0);
            lng = config.getDouble(KEY_POSITION_LNG, 0);

            watchStyle = config.getInt(KEY_WATCH_STYLE, 1);
            CurrentType = config.getInt(KEY_FACE_TYPE, 1);
        }

        positionLat =
                formatCoordinate(lat, "lat");

        positionLng =
                formatCoordinate(lng, "lng");

        // setChecked invokes the listeners set in onCreate whenever it changes the state, so
        // loading a config can vibrate and send those values back to the watch.
        dateSwitch.setChecked(showDate);
        timeSwitch.setChecked(showTime);
        nightSwitch.setChecked(showNight);
        timeFormatSwitch.setChecked(timeFormat);

        String typeCaption;
        // Only type 1 shows the Roman caption; any other stored type shows the Arabic caption.
        if (CurrentType == 1){
            typeCaption = getString(R.string.type_digits_roman);
        } else {
            typeCaption = getString(R.string.type_digits_arabic);
        }
        titleTypeDigitsCaption.setText(typeCaption);

        watchStyleCaption.setText(getStyleCaption(watchStyle));

        watchStyleImage.setImageResource(getStyleDrawable(watchStyle));

        titleLocationCaption.setText(positionLat + " " + positionLng);


    }

    /**
     * Rounds to two decimals and prints the integer part as degrees and the two fraction digits as
     * minutes, prefixed by a hemisphere letter taken from the sign. For example 52.2297 as lat
     * rounds to 52.23 and gives N52°23', and -12.5 as lng becomes "-12.5", whose single fraction
     * digit is padded to 50, giving W12°50'.
     */
    private String formatCoordinate(double c, String type) {
        String newC;
        // Math.rint rounds half to even, so 5222.5 becomes 5222; the text comes from
        // Double.toString of the rounded value.
        newC = "" + Math.rint(c * 100) / 100;
        String decSub;
        String coordString;

        int cLength = newC.length();
        int posPoint = newC.indexOf(".");
        int posMinus = newC.indexOf("-");

        // If no dot is found, the separator is looked for as a comma instead.
        if (posPoint < 0) {
            posPoint = newC.indexOf(",");
        }

        // A value with no digits after the separator gets 00 minutes.
        if (cLength <= posPoint + 1) {
            decSub = "00";
        } else {
            decSub = newC.substring(posPoint + 1);
            // One fraction digit is padded on the right, so .5 reads as 50 minutes, and more than
            // two digits are cut to two.
            if (decSub.length() <= 1) {
                decSub = decSub + "0";
            } else if (decSub.length() > 2) {
                decSub = decSub.substring(0, 2);
            }
        }

        // For negative values the leading minus is skipped, because the hemisphere letter added
        // below carries the sign.
        if (posMinus >= 0) {
            coordString = newC.substring(1, posPoint) + "°" + decSub + "'";
        } else {
            coordString = newC.substring(0, posPoint) + "°" + decSub + "'";
        }

        if (type.equals("lat")) {
            if (posMinus < 0) {
                coordString = "N" + coordString;
            } else {
                coordString = "S" + coordString;
            }
        } else {
            if (posMinus < 0) {
                coordString = "E" + coordString;
            } else {
                coordString = "W" + coordString;
            }
        }
        return coordString;
    }

    /**
     * Styles 1 to 4 map to a caption; any other value falls back to the style 1 caption, just as
     * getStyleDrawable falls back to the style 1 image.
     */
    private String getStyleCaption(int s) {
        String text;
        int resID;

        switch (s) {

            case 1: {
                resID = R.string.style_marble;
                break;
            }
            case 2: {
                resID = R.string.style_wood;
                break;
            }
            case 3: {
                resID = R.string.style_metal;
                break;
            }
            case 4: {
                resID = R.string.style_gold;
                break;
            }
            default:
                resID = R.string.style_marble;
        }

        text = getResources().getString(resID);

        return text;
    }

    private int getStyleDrawable(int s) {
        int resID;

        switch (s) {

            case 1: {
                resID = R.drawable.style1;
                break;
            }
            case 2: {
                resID = R.drawable.style2;
                break;
            }
            case 3: {
                resID = R.drawable.style3;
                break;
            }
            case 4: {
                resID = R.drawable.style4;
                break;
            }
            default:
                resID = R.drawable.style1;
        }

        return resID;
    }

    /**
     * Builds a dialog with degree and minute pickers for each coordinate, preset from lat and lng,
     * and on save sends both values to the watch and stores them locally; it does nothing while a
     * dialog held in titleDialog is showing.
     */
    private void openLocationDialog() {
        if (titleDialog == null || !titleDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View myView = inflater.inflate(R.layout.dialog_position, null);
            builder.setView(myView);

            final NumberPicker pickerLatDeg = (NumberPicker) myView.findViewById(R.id.pickerLatDeg);
            final NumberPicker pickerLatMin = (NumberPicker) myView.findViewById(R.id.pickerLatMin);
            final NumberPicker pickerLngDeg = (NumberPicker) myView.findViewById(R.id.pickerLngDeg);
            final NumberPicker pickerLngMin = (NumberPicker) myView.findViewById(R.id.pickerLngMin);
            final Switch switchLat = (Switch) myView.findViewById(R.id.latSwitch);
            final Switch switchLng = (Switch) myView.findViewById(R.id.lngSwitch);

            // The latitude switch is checked for south (negative) but the longitude switch is
            // checked for east (positive); the save handler reads them with the same opposite
            // senses.
            if (lat >= 0) {
                switchLat.setChecked(false);
            } else {
                switchLat.setChecked(true);
            }

            if (lng >= 0) {
                switchLng.setChecked(true);
            } else {
                switchLng.setChecked(false);
            }


            NumberPicker.Formatter numFormatter = new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return String.format("%02d", i);
                }
            };

            // Degrees go up to 89 for latitude and 179 for longitude, and minutes up to 59.
            pickerLatDeg.setMinValue(0);
            pickerLatDeg.setMaxValue(89);

            pickerLatMin.setMinValue(0);
            pickerLatMin.setMaxValue(59);

            pickerLngDeg.setMinValue(0);
            pickerLngDeg.setMaxValue(179);

            pickerLngMin.setMinValue(0);
            pickerLngMin.setMaxValue(59);

            // Pickers hold magnitudes only; the sign lives in the switches set above.
            double posLat = lat;
            double posLng = lng;

            if (lat < 0) {
                posLat = lat * -1;
            }
            if (lng < 0) {
                posLng = lng * -1;
            }

            double latFloor = Math.floor(posLat);
            double lngFloor = Math.floor(posLng);

            double latDecMin = posLat - latFloor;
            double lngDecMin = posLng - lngFloor;

            // The fraction times 100 becomes the minute value, so 52.23 gives 52 and 23. Rounding
            // instead of truncating matters because 52.23 minus 52 is slightly below 0.23, and
            // truncation would show 22.
            double latMin = latDecMin * 100;
            double lngMin = lngDecMin * 100;

            pickerLatDeg.setValue((int) latFloor);
            pickerLatMin.setValue((int) Math.round(latMin));

            pickerLngDeg.setValue((int) lngFloor);
            pickerLngMin.setValue((int) Math.round(lngMin));

            pickerLatDeg.setFormatter(numFormatter);
            pickerLatMin.setFormatter(numFormatter);

            pickerLngDeg.setFormatter(numFormatter);
            pickerLngMin.setFormatter(numFormatter);


            // Cancel only vibrates and closes; lat, lng and the watch stay unchanged.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vib.vibrate(10);
                    titleDialog.cancel();
                }
            });

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vib.vibrate(10);

                    int inputLatDeg = pickerLatDeg.getValue();
                    int inputLatMin = pickerLatMin.getValue();
                    int inputLngDeg = pickerLngDeg.getValue();
                    int inputLngMin = pickerLngMin.getValue();


                    // Minutes are stored as hundredths of a degree, the inverse of the split
                    // above: 52 and 23 give 52.23.
                    double latDecMin = (double) inputLatMin / 100;
                    double lngDecMin = (double) inputLngMin / 100;
                    double newLat, newLng;

                    newLat = inputLatDeg + latDecMin;
                    newLng = inputLngDeg + lngDecMin;

                    // A checked latitude switch means south and an unchecked longitude switch
                    // means west, so those are the cases that negate.
                    if (switchLat.isChecked()) {
                        newLat = newLat * -1;
                    }
                    if (!switchLng.isChecked()) {
                        newLng = newLng * -1;
                    }


                    // Each coordinate goes out in its own message, then the fields and caption
                    // update locally without waiting for the watch.
                    sendConfigUpdateMessageDouble(KEY_POSITION_LAT, newLat);
                    sendConfigUpdateMessageDouble(KEY_POSITION_LNG, newLng);
                    lat = newLat;
                    lng = newLng;
                    titleLocationCaption.setText(formatCoordinate(newLat, "lat") + " " + formatCoordinate(newLng, "lng"));

                    titleDialog.cancel();
                }
            });

            titleDialog = builder.create();
            titleDialog.show();
        }
    }


    /**
     * Shows the style choices with the current style preselected and, on save, sends the chosen
     * style and updates caption and image; it shares titleDialog with the location dialog.
     */
    private void openStyleDialog() {
        if (titleDialog == null || !titleDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View myView = inflater.inflate(R.layout.style_dialog, null);
            builder.setView(myView);

            final RadioGroup styleGroup = (RadioGroup) myView.findViewById(R.id.styleGroup);
            // Preselects the radio child at watchStyle - 1, so watchStyle must lie between 1 and
            // the number of children in the group.
            styleGroup.check(styleGroup.getChildAt(watchStyle - 1).getId());

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    vib.vibrate(10);
                    titleDialog.cancel();
                }
            });

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    vib.vibrate(10);

                    // Turns the checked button back into its position, so the order of the
                    // children in the layout defines style numbers 1 to 4.
                    View radioButton = myView.findViewById(styleGroup.getCheckedRadioButtonId());
                    int pos = styleGroup.indexOfChild(radioButton);
                    watchStyle = pos + 1;
                    sendConfigUpdateMessageInt(KEY_WATCH_STYLE, watchStyle);
                    watchStyleCaption.setText(getStyleCaption(watchStyle));
                    watchStyleImage.setImageResource(getStyleDrawable(watchStyle));

                    titleDialog.cancel();
                }
            });

            titleDialog = builder.create();
            titleDialog.show();
        }
    }

    /**
     * Unlike the other dialogs this one has no buttons: tapping a radio option saves it
     * immediately and closes the dialog. It uses its own typeDialog field, so it does not block or
     * get blocked by titleDialog.
     */
    private void openTypeDialog() {
        if (typeDialog == null || !typeDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View myView = inflater.inflate(R.layout.type_digits_dialog, null);
            builder.setView(myView);

            final RadioGroup styleGroup = (RadioGroup) myView.findViewById(R.id.styleGroup);
            styleGroup.check(styleGroup.getChildAt(CurrentType - 1).getId());

            // Radio 0 stands for type 1 (Roman) and radio 1 for type 2 (Arabic), the same order
            // the preselection above relies on.
            RadioButton style0 = (RadioButton) myView.findViewById(R.id.styleRadio0);
            style0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vib.vibrate(10);
                    sendConfigUpdateMessageInt(KEY_FACE_TYPE, 1);
                    titleTypeDigitsCaption.setText(R.string.type_digits_roman);
                    CurrentType = 1;
                    typeDialog.cancel();
                }
            });

            RadioButton style1 = (RadioButton) myView.findViewById(R.id.styleRadio1);
            style1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vib.vibrate(10);
                    sendConfigUpdateMessageInt(KEY_FACE_TYPE, 2);
                    titleTypeDigitsCaption.setText(R.string.type_digits_arabic);
                    CurrentType = 2;
                    typeDialog.cancel();
                }
            });

            typeDialog = builder.create();
            typeDialog.show();
        }
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnected: " + connectionHint);
        }

        if (mPeerId != null) {
            Uri.Builder builder = new Uri.Builder();
            Uri uri = builder.scheme("wear").path(PATH_WITH_FEATURE).authority(mPeerId).build();
            Wearable.DataApi.getDataItem(mGoogleApiClient, uri).setResultCallback(this);
        } else {
            displayNoConnectedDeviceDialog();
        }


    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionSuspended: " + cause);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onConnectionFailed: " + result);
        }
    }

    /**
     * A failed status or a missing item falls back to setupButtons(null), so the UI still shows
     * defaults.
     */
    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {
        if (dataItemResult.getStatus().isSuccess() && dataItemResult.getDataItem() != null) {
            DataItem dataItem = dataItemResult.getDataItem();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
            DataMap config = dataMapItem.getDataMap();
            setupButtons(config);
        } else {
            setupButtons(null);
        }
    }

    /**
     * A notice only: it cannot be cancelled, and its OK button just closes it.
     */
    private void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageText = getResources().getString(R.string.title_no_device_connected);
        String okText = getResources().getString(R.string.ok_no_device_connected);
        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Each send helper wraps one key in a fresh DataMap and sends its bytes as a message to the
     * peer on the shared path. It returns true whenever a peer id is known and false otherwise;
     * the result of sendMessage is not awaited, so true does not confirm delivery.
     */
    private boolean sendConfigUpdateMessageBool(String configKey, boolean configValue) {
        boolean sendResult = false;
        if (mPeerId != null) {
            DataMap config = new DataMap();
            config.putBoolean(configKey, configValue);
            byte[] rawData = config.toByteArray();
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Sent watch face config message: " + configKey + " -> " + configValue);
            }
            sendResult = true;
        }
        return sendResult;
    }

    /**
     * Same flow as the boolean helper, for a String value.
     */
    private boolean sendConfigUpdateMessageString(String configKey, String configValue) {
        boolean sendResult = false;
        if (mPeerId != null) {
            DataMap config = new DataMap();
            config.putString(configKey, configValue);
            byte[] rawData = config.toByteArray();
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Sent watch face config message: " + configKey + " -> "
                        + configValue);
            }
            sendResult = true;
        }
        return sendResult;
    }

    /**
     * Same flow as the boolean helper, for an int value such as the style or digit type.
     */
    private boolean sendConfigUpdateMessageInt(String configKey, int configValue) {
        boolean sendResult = false;
        if (mPeerId != null) {
            DataMap config = new DataMap();
            config.putInt(configKey, configValue);
            byte[] rawData = config.toByteArray();
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Sent watch face config message: " + configKey + " -> "
                        + configValue);
            }
            sendResult = true;
        }
        return sendResult;
    }

    /**
     * Same flow as the boolean helper, for a double value such as a coordinate.
     */
    private boolean sendConfigUpdateMessageDouble(String configKey, double configValue) {
        boolean sendResult = false;
        if (mPeerId != null) {
            DataMap config = new DataMap();
            config.putDouble(configKey, configValue);
            byte[] rawData = config.toByteArray();
            Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Sent watch face config message: " + configKey + " -> "
                        + configValue);
            }
            sendResult = true;
        }
        return sendResult;
    }
}
