/*
 * Renders an analog watch face whose single hand makes one full turn every 24 hours. While
 * SunCalc.getDayPosition is positive the hand changes length and fades at both ends of that range,
 * and optional digital time and weekday/date text are drawn as well. The Engine loads all artwork
 * once in onCreate. On every onDraw it picks a bitmap set by style, face type, screen shape and
 * ambient mode, scales it to the surface, and draws the layers in order: background, dial, time
 * text, date panel, hand, center dot. Settings live in engine fields that start at the same
 * defaults the config code writes; they are filled from a Wearable DataMap fetched on connection,
 * updated by onDataChanged, and each change is followed by invalidate(). A Handler loop redraws on
 * each whole second while the face is visible and interactive, and the time-zone receiver and
 * GoogleApiClient are attached only while it is visible.
 */
package brarevia.nowaweb.com.solwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Analog watch face whose hour hand shows the sun's position over the day, with optional time
 * and date text.
 */
public class SolWatchAnalogService extends CanvasWatchFaceService {
    /**
     * Update rate in milliseconds for interactive mode.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Each call creates a new Engine with its own decoded bitmaps, paints and settings.
     */
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Holds all drawing state for one watch-face surface and also receives Wearable data changes.
     * As an inner class it uses the enclosing service as the Context for resources, the time-zone
     * receiver and the GoogleApiClient.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener{
        static final String TAG = "SolWatchAnalogService";
        /**
         * The message code for the only message the update Handler sends; removeMessages with this
         * code cancels a pending tick.
         */
        static final int MSG_UPDATE_TIME = 0;

        //mutables
        double dayPos;
        /**
         * Source bitmaps are decoded once in onCreate and never resized. The fields ending in
         * Scaled are overwritten on every onDraw with copies sized for the current surface, so
         * only the source fields must stay valid between frames.
         */
        Bitmap mBackgroundScaledBitmap,mBackgroundMarbleBitmap,mBackgroundWoodBitmap,mBackgroundGoldBitmap,mBackgroundMetalBitmap,mBackgroundBitmapAmb,
                mWatchfaceScaledBitmap,mWatchfaceBitmap,mWatchfaceArabicBitmap,mWatchfaceChinBitmap,mWatchfaceArabicChinBitmap,mWatchfaceBitmapAmb,mWatchfaceArabicBitmapAmb,mWatchfaceChinBitmapAmb,mWatchfaceArabicChinBitmapAmb,
                mHHandScaled,mHHand,mHHandNightAmb,mHHandNight,mHHandAmb,
                mClockDotScaled,mClockDotMarble,mClockDotWood,mClockDotMetal,mClockDotGold,mClockDotAmb,
                mDateBGScaled,mDateBGMarble,mDateBGWood,mDateBGMetal,mDateBGGold,mDateBGAmb;


        /**
         * Text and bitmap paints are created once in onCreate, and onDraw swaps in the Amb
         * variants while in ambient mode. mHandsPaint's alpha is changed on every frame, so it
         * carries the last hand's transparency until the next draw sets it again.
         */
        Paint mHandsPaint,mDotPaint,mDotAmbPaint,mTimePaint,mTimeAmbPaint,mDatePaint,mDateAmbPaint;

        /**
         * A single Time instance shared by onDraw, the text helpers and the time-zone receiver.
         * onDraw sets it to the current millis before any text or angle is read from it.
         */
        Time mTime;
        long lastUpdate;
        Bitmap currPhaseBitmap,currMoonBitmap;
        int currPhaseID,currMoonStyle;
        Resources resources;

        /**
         * Whether the display supports fewer bits for each color in ambient mode.
         */
        boolean mLowBitAmbient;
        boolean mBurnInProtection;

        // handler to update the time once a second in interactive mode
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        // Redraws first, then re-arms only while shouldTimerBeRunning holds, so
                        // leaving interactive mode or becoming invisible ends the loop without
                        // extra cleanup.
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Waits until the next whole second rather than a fixed 1000 ms, so
                            // ticks stay aligned: at 12:00:00.300 the remainder is 300 and the
                            // next message fires after 700 ms.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rebuilds mTime in the zone id carried by the broadcast and sets it to now, so
                // the hand angle and the text follow the new zone on the next draw.
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
                lastUpdate = 0;
            }
        };
        /**
         * Guards registerReceiver and unregisterReceiver so each runs at most once per visibility
         * period; unregistering a receiver that is not registered would throw
         * IllegalArgumentException.
         */
        boolean mRegisteredTimeZoneReceiver = false;

        /**
         * Built with the enclosing service as context when the engine is constructed, but
         * connected only in onVisibilityChanged(true) and disconnected when the face is hidden.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(SolWatchAnalogService.this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override  // GoogleApiClient.ConnectionCallbacks
                    public void onConnected(Bundle connectionHint) {
                        Log.d(TAG, "onConnected: " + connectionHint);
                        // The data listener is added only once a connection exists, and
                        // onVisibilityChanged removes it before disconnecting, so config changes
                        // arrive only while the face is visible. The startup fetch that follows
                        // loads the stored settings.
                        Wearable.DataApi.addListener(mGoogleApiClient, Engine.this);
                        updateConfigDataItemAndUiOnStartup();
                    }
                    @Override  // GoogleApiClient.ConnectionCallbacks
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override  // GoogleApiClient.OnConnectionFailedListener
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "onConnectionFailed: " + result);
                    }
                })
                .addApi(Wearable.API)
                .build();

        /**
         * These settings are overwritten from the config DataMap. The initial values match
         * setDefaultValuesForMissingConfigKeys, so the face draws the same before and after the
         * first sync. watchStyle 2, 3 or 4 picks a material set, and faceType 2 picks the Arabic
         * dial; other values fall back to the first set.
         */
        int watchStyle = 1;
        int faceType = 1;
        boolean showDate = false;
        boolean showTime = true;
        boolean show24 = true;
        boolean showNight = false;
        /**
         * lat and lng always hold the value after convertCoordinate, both here and in
         * updateUiForKeyDouble, so SunCalc never receives the raw configured number; 52.5 becomes
         * 52.8333.
         */
        double lat = convertCoordinate(52.5);
        double lng = convertCoordinate(13.38);
        /**
         * Set from the window insets, before onDraw reads them to choose between the plain and
         * chin dial variants.
         */
        boolean isRound = false;
        boolean hasChin = false;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // The system-drawn clock is turned off because onDraw renders its own time text.
            setWatchFaceStyle(new WatchFaceStyle.Builder(SolWatchAnalogService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());
            // All artwork is loaded up front so onDraw only selects and scales. Each drawable is
            // cast to BitmapDrawable, so every listed resource must be a bitmap image or onCreate
            // throws ClassCastException.
            resources = SolWatchAnalogService.this.getResources();
            Drawable backgroundMarbleDrawable = resources.getDrawable(R.drawable.bg_marble,null);
            mBackgroundMarbleBitmap= ((BitmapDrawable) backgroundMarbleDrawable).getBitmap();
            Drawable backgroundWoodDrawable = resources.getDrawable(R.drawable.bg_wood,null);
            mBackgroundWoodBitmap = ((BitmapDrawable) backgroundWoodDrawable).getBitmap();
            Drawable backgroundMetalDrawable = resources.getDrawable(R.drawable.bg_metal,null);
            mBackgroundMetalBitmap= ((BitmapDrawable) backgroundMetalDrawable).getBitmap();
            Drawable backgroundGoldDrawable = resources.getDrawable(R.drawable.bg_gold,null);
            mBackgroundGoldBitmap= ((BitmapDrawable) backgroundGoldDrawable).getBitmap();
            Drawable backgroundDrawableAmb = resources.getDrawable(R.drawable.bg_amb,null);
            mBackgroundBitmapAmb = ((BitmapDrawable) backgroundDrawableAmb).getBitmap();
            Drawable watchfaceDrawable = resources.getDrawable(R.drawable.watchface,null);
            mWatchfaceBitmap = ((BitmapDrawable) watchfaceDrawable).getBitmap();
            Drawable watchfaceAmbDrawable = resources.getDrawable(R.drawable.watchface_amb,null);
            mWatchfaceBitmapAmb = ((BitmapDrawable) watchfaceAmbDrawable).getBitmap();
            Drawable watchfaceArabicDrawable = resources.getDrawable(R.drawable.watchface_arabic,null);
            mWatchfaceArabicBitmap = ((BitmapDrawable) watchfaceArabicDrawable).getBitmap();
            Drawable watchfaceArabicAmbDrawable = resources.getDrawable(R.drawable.watchface_arabic_amb,null);
            mWatchfaceArabicBitmapAmb = ((BitmapDrawable) watchfaceArabicAmbDrawable).getBitmap();
            Drawable watchfaceChinDrawable = resources.getDrawable(R.drawable.watchface_chin,null);
            mWatchfaceChinBitmap = ((BitmapDrawable) watchfaceChinDrawable).getBitmap();
            Drawable watchfaceChinAmbDrawable = resources.getDrawable(R.drawable.watchface_chin_amb,null);
            mWatchfaceChinBitmapAmb = ((BitmapDrawable) watchfaceChinAmbDrawable).getBitmap();
            Drawable watchfaceArabicChinDrawable = resources.getDrawable(R.drawable.watchface_arabic_chin,null);
            mWatchfaceArabicChinBitmap = ((BitmapDrawable) watchfaceArabicChinDrawable).getBitmap();
            Drawable watchfaceArabicChinAmbDrawable = resources.getDrawable(R.drawable.watchface_arabic_chin_amb,null);
            mWatchfaceArabicChinBitmapAmb = ((BitmapDrawable) watchfaceArabicChinAmbDrawable).getBitmap();
            Drawable hHandDrawable = resources.getDrawable(R.drawable.hour_hand,null);
            mHHand= ((BitmapDrawable) hHandDrawable).getBitmap();
            Drawable hHandNightDrawable = resources.getDrawable(R.drawable.hour_hand_night,null);
            mHHandNight= ((BitmapDrawable) hHandNightDrawable).getBitmap();
            Drawable hHandAmbDrawable = resources.getDrawable(R.drawable.hour_hand_amb,null);
            mHHandAmb= ((BitmapDrawable) hHandAmbDrawable).getBitmap();
            Drawable hHandNightAmbDrawable = resources.getDrawable(R.drawable.hour_hand_night_amb,null);
            mHHandNightAmb= ((BitmapDrawable) hHandNightAmbDrawable).getBitmap();
            Drawable clockDotMarbleDrawable = resources.getDrawable(R.drawable.clock_dot_marble,null);
            mClockDotMarble = ((BitmapDrawable) clockDotMarbleDrawable).getBitmap();
            Drawable clockDotWoodDrawable = resources.getDrawable(R.drawable.clock_dot_wood,null);
            mClockDotWood = ((BitmapDrawable) clockDotWoodDrawable).getBitmap();
            Drawable clockDotMetalDrawable = resources.getDrawable(R.drawable.clock_dot_metal,null);
            mClockDotMetal = ((BitmapDrawable) clockDotMetalDrawable).getBitmap();
            Drawable clockDotGoldDrawable = resources.getDrawable(R.drawable.clock_dot_gold,null);
            mClockDotGold = ((BitmapDrawable) clockDotGoldDrawable).getBitmap();
            Drawable clockDotAmbDrawable = resources.getDrawable(R.drawable.clock_dot_amb,null);
            mClockDotAmb= ((BitmapDrawable) clockDotAmbDrawable).getBitmap();
            Drawable mDateBGMarbleDrawable = resources.getDrawable(R.drawable.date_bg_marble);
            mDateBGMarble= ((BitmapDrawable) mDateBGMarbleDrawable).getBitmap();
            Drawable mDateBGWoodDrawable = resources.getDrawable(R.drawable.date_bg_wood);
            mDateBGWood= ((BitmapDrawable) mDateBGWoodDrawable).getBitmap();
            Drawable mDateBGMetalDrawable = resources.getDrawable(R.drawable.date_bg_metal);
            mDateBGMetal = ((BitmapDrawable) mDateBGMetalDrawable).getBitmap();
            Drawable mDateBGGoldDrawable = resources.getDrawable(R.drawable.date_bg_gold);
            mDateBGGold = ((BitmapDrawable) mDateBGGoldDrawable).getBitmap();
            Drawable mDateBGAmbDrawable = resources.getDrawable(R.drawable.date_bg_amb);
            mDateBGAmb = ((BitmapDrawable) mDateBGAmbDrawable).getBitmap();

            // Bitmap filtering and anti-aliasing smooth the hand and the dot, which are scaled and
            // rotated to arbitrary angles every frame.
            mDotPaint = new Paint();
            mDotPaint.setFilterBitmap(true);
            mDotPaint.setAntiAlias(true);
            // dot ambient paint
            mDotAmbPaint=new Paint();
            mDotAmbPaint.setARGB(255, 255,255,255);
            mDotAmbPaint.setAntiAlias(true);
            // hand paint
            mHandsPaint = new Paint();
            mHandsPaint.setFilterBitmap(true);
            mHandsPaint.setAntiAlias(true);


            // text font
            Typeface tf =
                    Typeface.create("serif", Typeface.BOLD);
            Typeface tf2 =
                    Typeface.create("serif", Typeface.BOLD);
            // Interactive text is translucent black with a soft white glow. The ambient paints
            // below are opaque white with no shadow, and the ambient date is one point larger (18
            // versus 17).
            mTimePaint = new Paint();
            mTimePaint.setARGB(177, 0,0,0);
            mTimePaint.setTextSize(40);
            mTimePaint.setTextAlign(Paint.Align.CENTER);
            mTimePaint.setTypeface(tf);
            mTimePaint.setShadowLayer(4f, 0, 0, Color.argb(100, 255, 255, 255));
            mTimePaint.setFlags(Paint.ANTI_ALIAS_FLAG);


            mTimeAmbPaint = new Paint();
            mTimeAmbPaint.setARGB(255, 255, 255, 255);
            mTimeAmbPaint.setTextSize(40);
            mTimeAmbPaint.setTextAlign(Paint.Align.CENTER);
            mTimeAmbPaint.setTypeface(tf);

            mDatePaint = new Paint();
            mDatePaint.setARGB(177,0,0,0);
            mDatePaint.setTextSize(17);
            mDatePaint.setTextAlign(Paint.Align.CENTER);
            mDatePaint.setTypeface(tf2);
            mDatePaint.setShadowLayer(3f, 0, 0, Color.argb(100, 255, 255, 255));
            mDatePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

            mDateAmbPaint = new Paint();
            mDateAmbPaint.setARGB(255, 255,255,255);
            mDateAmbPaint.setTextSize(18);
            mDateAmbPaint.setTextAlign(Paint.Align.CENTER);
            mDateAmbPaint.setTypeface(tf2);

            // initialize variables
            mTime = new Time();
            lastUpdate = 0;
        }

        @Override
        public void onDestroy() {
            // Drops any pending tick so the Handler cannot call invalidate on an engine that is
            // being torn down.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Records the display capabilities reported by the system; a missing property is
            // treated as false.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            mBurnInProtection = properties.getBoolean(PROPERTY_BURN_IN_PROTECTION, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // The system calls this once a minute, including in ambient mode where the one-second
            // Handler loop is stopped, so ambient redraws depend on it.
            invalidate();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets)
        {
            // A square screen keeps isRound false, so the chin dials are never chosen there even
            // when the bottom inset is positive.
            isRound = insets.isRound();
            hasChin = (insets.getStableInsetBottom()>0);
            Log.i("isRound",""+isRound);
            Log.i("hasChin",""+hasChin);
            super.onApplyWindowInsets(insets);
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (mLowBitAmbient && !inAmbientMode) {
            }
            // Redraws at once so the ambient or interactive bitmap set replaces the previous one
            // without waiting for a tick.
            invalidate();

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }
        @Override
        public void onDraw(Canvas canvas, Rect bounds) {

            // All time inputs of the frame derive from this one millis value (mTime, the Calendar
            // passed to SunCalc and lastUpdate), so the text, the angle and the sun position
            // agree.
            long now = System.currentTimeMillis();
            mTime.set(now);
            final Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(now);

            Bitmap thisBackground,thisWatchface,thisHHand,thisHHandNight,thisClockDot,thisDateBG;
            Paint thisTimePaint,thisDatePaint;
            int width = bounds.width();
            int height = bounds.height();
            float centerX = width / 2f;
            float centerY = height / 2f;
            // In interactive mode the material set comes from watchStyle; any value other than 2,
            // 3 or 4 falls back to marble, the same as 1.
            if (!isInAmbientMode()){
                switch(watchStyle){
                    case 1: thisBackground = mBackgroundMarbleBitmap;thisClockDot=mClockDotMarble;thisDateBG=mDateBGMarble;break;
                    case 2: thisBackground = mBackgroundWoodBitmap;thisClockDot=mClockDotWood;thisDateBG=mDateBGWood;break;
                    case 3: thisBackground = mBackgroundMetalBitmap;thisClockDot=mClockDotMetal;thisDateBG=mDateBGMetal;break;
                    case 4: thisBackground = mBackgroundGoldBitmap;thisClockDot=mClockDotGold;thisDateBG=mDateBGGold;break;
                    default: thisBackground = mBackgroundMarbleBitmap;thisClockDot=mClockDotMarble;thisDateBG=mDateBGMarble;break;
                }
                switch(faceType){
                    // The chin dial is used only when the screen is both round and has a bottom
                    // inset. faceType 2 selects the Arabic set and every other value the standard
                    // set.
                    case 1: if (isRound){if (hasChin){thisWatchface=mWatchfaceChinBitmap;}else{thisWatchface=mWatchfaceBitmap;}}else{ thisWatchface=mWatchfaceBitmap;} break;
                    case 2: if (isRound){if (hasChin){thisWatchface=mWatchfaceArabicChinBitmap;}else{thisWatchface=mWatchfaceArabicBitmap;}}else{ thisWatchface=mWatchfaceArabicBitmap;} break;
                    default: if (isRound){if (hasChin){thisWatchface=mWatchfaceChinBitmap;}else{thisWatchface=mWatchfaceBitmap;}}else{ thisWatchface=mWatchfaceBitmap;} break;
                }
                thisTimePaint = mTimePaint;thisDatePaint = mDatePaint;thisHHand=mHHand;thisHHandNight=mHHandNight;
            } else {
                // Ambient mode uses one background, dot and date panel for every style; only the
                // dial still follows faceType and screen shape.
                thisBackground = mBackgroundBitmapAmb;thisClockDot=mClockDotAmb;thisDateBG=mDateBGAmb;
                switch(faceType){
                    case 1: if (isRound){if (hasChin){thisWatchface=mWatchfaceChinBitmapAmb;}else{thisWatchface=mWatchfaceBitmapAmb;}}else{ thisWatchface=mWatchfaceBitmapAmb;} break;
                    case 2: if (isRound){if (hasChin){thisWatchface=mWatchfaceArabicChinBitmapAmb;}else{thisWatchface=mWatchfaceArabicBitmapAmb;}}else{ thisWatchface=mWatchfaceArabicBitmapAmb;} break;
                    default: if (isRound){if (hasChin){thisWatchface=mWatchfaceChinBitmapAmb;}else{thisWatchface=mWatchfaceBitmapAmb;}}else{ thisWatchface=mWatchfaceBitmapAmb;} break;
                }
                thisTimePaint = mTimeAmbPaint;thisDatePaint = mDateAmbPaint;thisHHand=mHHandAmb;thisHHandNight=mHHandNightAmb;
            }

            // Draw the background.
            mBackgroundScaledBitmap = Bitmap.createScaledBitmap(thisBackground,width, height, true);
            canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, null);
            // Scale factor for the smaller overlays, taken from the background's source width. For
            // example, a 400 px wide source on a 320 px surface gives 0.8, and the hand, dot and
            // date panel are shrunk by the same factor.
            float zoom = (float)width/thisBackground.getWidth();

            // Draw the watchface
            mWatchfaceScaledBitmap = Bitmap.createScaledBitmap(thisWatchface,width, height, true);
            canvas.drawBitmap(mWatchfaceScaledBitmap, 0, 0, null);

            int minutes = mTime.minute;
            // Hour angle in radians with a 24-hour period: (hour + minute/60) / 6 * PI. The rotate
            // calls convert it to degrees as hrRot / PI * 90, which is 15 degrees per hour, so
            // 06:00 is 90, 12:00 is 180 and 18:30 is 277.5.
            float hrRot = ((mTime.hour + (minutes / 60f)) / 6f )* (float) Math.PI;

            String text;

            // Draw the time string
            if (showTime){
                text = getTimeText();
                // The baseline is 55 px on a 320 px tall reference layout, scaled with the height;
                // a 400 px tall surface puts it at 68.75.
                canvas.drawText(text, centerX, 55*(height/320f), thisTimePaint);
            }

            // Draw the date string
            if (showDate){
            //add date background
                mDateBGScaled = Bitmap.createScaledBitmap(thisDateBG,(int) (thisDateBG.getWidth()*zoom),(int) (thisDateBG.getHeight()*zoom), true);
                // The panel is centered horizontally, and its top sits 20 px below center, a fixed
                // pixel offset that is not scaled with zoom.
                canvas.drawBitmap(mDateBGScaled, centerX-mDateBGScaled.getWidth()/2, 20+centerY, null);

                text = getDateText();
                // The date baseline is 49 reference pixels below center and is scaled by
                // height/320 like the time text.
                canvas.drawText(text, centerX, 49*(height/320f)+centerY, thisDatePaint);
            }

            //update sun moon calculations
            lastUpdate = now;
            // Recomputed every frame from the converted coordinates, the default time zone and the
            // frame's time. A positive result draws the day hand; anything else draws the optional
            // night hand.
            dayPos = SunCalc.getDayPosition(lat, lng,TimeZone.getDefault(),calendar, now,mTime);
            if (dayPos>0){
                final double originPos = 0.5;
                final double distance = 2;
                final double maxNorth = 20;
                final double maxSouth = 40;
                int hHandWidth = (int) (thisHHand.getWidth()*zoom);
                int hHandHeight = (int) (thisHHand.getHeight()*zoom);
                double offset;
                double yearPos = SunCalc.getSunYearPos(mTime);
                // Vertical shift of the hand's shortest length over the year, starting from 40 *
                // yearPos. For lat >= 0 the branches give -80 * yearPos up to 0.5 and 80 * yearPos
                // - 80 after it: 0 at yearPos 0 and 1, -20 at 0.25 and 0.75, -40 at 0.5. The
                // southern branches give 80 * yearPos - 40 and 40 - 80 * yearPos, the mirror: -40
                // at the ends and 0 at 0.5.
                offset=distance*yearPos*maxNorth;
                if (lat>=0){
                    if (yearPos<=(originPos)){
                        offset*=-2;
                    }else{
                        offset=(offset*2)-maxSouth-maxSouth;
                    }
                }else{
                    if (yearPos<=(originPos)){
                        offset=(offset*2)-maxSouth;
                    }else{
                        offset=(offset-maxNorth)*-2;
                    }
                }
                // offsetHeight is the length the hand shrinks to at dayPos 0.5: center plus 10
                // plus the seasonal offset. distanceHH is how far that lies below the full zoomed
                // hand height.
                double offsetHeight = centerY+10+offset;
                double distanceHH = hHandHeight-offsetHeight;
                // subHH rises linearly from 0 at dayPos 0 to distanceHH at 0.5 and falls back to 0
                // at 1. Example: centerY 160, offset -20 and zoomed height 250 give offsetHeight
                // 150 and distanceHH 100; at dayPos 0.25 subHH is 50 and the new height is 150 +
                // 50 = 200.
                double subHH = (dayPos<=0.5)
                        ?dayPos*2*distanceHH
                        :(1-dayPos)*2*distanceHH;
                hHandHeight = (int) offsetHeight+(int) (distanceHH-subHH);
                // Only the height changes: the bitmap is stretched vertically to the computed
                // length while its width keeps the zoomed value.
                mHHandScaled = Bitmap.createScaledBitmap(thisHHand, hHandWidth, hHandHeight, true);
                double alpha = 255;
                // Fades the hand over the first and last 5 percent of the range: dayPos 0.02 gives
                // alpha 102, 0.97 gives 153, and anything from 0.05 to 0.95 stays fully opaque.
                if (dayPos<0.05){
                    alpha = (dayPos/0.05)*255;
                }else if (dayPos>0.95){
                    alpha = ((1-dayPos)/0.05)*255;
                }
                mHandsPaint.setAlpha((int) alpha);
                float handScaleX =  0.5f;
                float handScaleY =  1f;
                canvas.save();
                // draw Hour
                canvas.translate(centerX,centerY-65);
                // Rotates by the hour angle in degrees. At 0 degrees the hand points straight up,
                // so midnight is at the top and noon at the bottom.
                canvas.rotate(hrRot / (float) Math.PI * 90);
                // Shifts so the bitmap's bottom-center lands on the pivot; the hand then extends
                // its full scaled height outward from the pivot in the rotated direction.
                canvas.translate(-handScaleX*mHHandScaled.getWidth(), -handScaleY*mHHandScaled.getHeight());
                canvas.drawBitmap(mHHandScaled, 0, 0, mHandsPaint);
                // restore undoes the translate and rotate, so the center dot starts from an
                // untransformed canvas.
                canvas.restore();
            } else {
                //moon
                if (showNight){
                    // Drawn only when dayPos is not positive and SHOW_NIGHT is on. The night hand
                    // keeps its zoomed length, a fixed alpha of 200, and the same pivot and angle
                    // as the day hand.
                    int hHandWidth = (int) (thisHHandNight.getWidth()*zoom);
                    int hHandHeight = (int) (thisHHandNight.getHeight()*zoom);
                    mHHandScaled = Bitmap.createScaledBitmap(thisHHandNight, hHandWidth, hHandHeight, true);
                    mHandsPaint.setAlpha(200);
                    float handScaleX =  0.5f;
                    float handScaleY =  1f;
                    canvas.save();
                    // draw Moonhand
                    canvas.translate(centerX,centerY-65);
                    canvas.rotate(hrRot / (float) Math.PI * 90);
                    canvas.translate(-handScaleX*mHHandScaled.getWidth(), -handScaleY*mHHandScaled.getHeight());
                    canvas.drawBitmap(mHHandScaled, 0, 0, mHandsPaint);
                    canvas.restore();
                }
            }

            //draw clock center
            mClockDotScaled = Bitmap.createScaledBitmap(thisClockDot,(int) (thisClockDot.getWidth()*zoom),(int) (thisClockDot.getHeight()*zoom), true);
            canvas.save();
            // The dot is centered on the same pivot and rotated by the hour angle, so its artwork
            // turns with the hand. It is drawn last, on top of the hand's base at the pivot.
            canvas.translate(centerX,centerY-65);
            canvas.rotate(hrRot / (float) Math.PI * 90);
            canvas.drawBitmap(mClockDotScaled, -mClockDotScaled.getWidth()/2, -mClockDotScaled.getHeight()/2, mDotPaint);
            canvas.restore();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                // Connecting triggers onConnected, which attaches the data listener and reloads
                // the stored config each time the face becomes visible.
                mGoogleApiClient.connect();
                registerReceiver();
                // Update time zone in case it changed while we weren't visible.
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();
                // The listener is removed and the client disconnected only when connected,
                // matching where onConnected added it; a client that is not connected is left
                // alone.
                if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        /**
         * Starts/stops the {@link #mUpdateTimeHandler} timer based on the state of the watch face.
         */
        private void updateTimer() {
            // Always clears the pending tick first, so at most one message is queued. If the timer
            // should run, the immediate message redraws and re-arms itself aligned to the next
            // second.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            // Ambient mode relies on onTimeTick instead, so per-second redraws happen only while
            // visible and interactive.
            return isVisible() && !isInAmbientMode();
        }

        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            SolWatchAnalogService.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            SolWatchAnalogService.this.unregisterReceiver(mTimeZoneReceiver);
        }

        private String getTimeText(){
            //current time
            String h = ""+mTime.hour;
            String m = ""+mTime.minute;

            // In 12-hour mode 13..23 map to 1..11 and 0 maps to 12, while 1..12 stay unchanged.
            // There is no AM/PM marker, so 13:05 shows as 1:05.
            if (!show24){
                if (mTime.hour > 12){
                    h = ""+(mTime.hour-12);
                } else if (mTime.hour == 0){
                    h = "12";
                }
            }
            if (m.length()<2){
                m = "0"+m;
            }
            return h+":"+m;
        }

        /**
         * Divides the digits after the decimal point by 0.6 and adds the result to the whole
         * degrees: 52.5 gives 52 + 0.5/0.6 = 52.8333, and 13.38 gives 13.6333. The sign is removed
         * first and restored at the end, so the floor works toward zero for negative input and
         * -13.38 gives -13.6333.
         */
        private double convertCoordinate(double c){
            double posC = c;
            if (c < 0){
                posC = c*-1.0;
            }
            double degreesFloor = Math.floor(posC);
            double minutesNow = posC - degreesFloor;
            double minutes = minutesNow / 0.6; //convert from 60 minutes system to degrees
            double newC = degreesFloor + minutes;
            if (c < 0){
                newC = newC*-1; //Convert back to negative value
            }
            return newC;
        }

        private String getDateText(){
            //current Date
            int mDay = mTime.monthDay;
            int wDay = mTime.weekDay;
            Resources resource = SolWatchAnalogService.this.getResources();
            String day;

            //convert weekday Number to String
            switch (wDay){
                // Time.weekDay counts from 0 for Sunday; the names come from localized string
                // resources.
                case 0: day = resource.getString(R.string.sunday);break;
                case 1: day = resource.getString(R.string.monday);break;
                case 2: day = resource.getString(R.string.tuesday);break;
                case 3: day = resource.getString(R.string.wednesday);break;
                case 4: day = resource.getString(R.string.thursday);break;
                case 5: day = resource.getString(R.string.friday);break;
                case 6: day = resource.getString(R.string.saturday);break;
                // An out-of-range weekday falls back to its raw number. The result is the weekday
                // and the day of the month separated by a space.
                default: day = ""+wDay;
            }
            return day+" "+mDay;
        }

//data sync methods
private void updateConfigDataItemAndUiOnStartup() {
    // Runs on every connection. The fetched map is completed with defaults and written back so the
    // stored item has every key; only then is it applied, so the apply step always sees all eight
    // keys.
    SolWatchAnalogUtil.fetchConfigDataMap(mGoogleApiClient,
            new SolWatchAnalogUtil.FetchConfigDataMapCallback() {
                @Override
                public void onConfigDataMapFetched(DataMap startupConfig) {
                    // If the DataItem hasn't been created yet or some keys are missing,
                    // use the default values.
                    setDefaultValuesForMissingConfigKeys(startupConfig);
                    SolWatchAnalogUtil.putConfigDataItem(mGoogleApiClient, startupConfig);

                    updateUiForConfigDataMap(startupConfig);
                }
            }
    );
}

    /**
     * Defaults mirror the engine's field initializers. Latitude and longitude are stored raw and
     * converted only when applied in updateUiForKeyDouble. The key strings here must match those
     * tested in updateUiForConfigDataMap and the updateUiForKey methods.
     */
    private void setDefaultValuesForMissingConfigKeys(DataMap config) {
        addIntKeyIfMissing(config,
                "WATCH_STYLE", 1);
        addIntKeyIfMissing(config,
                "FACE_TYPE", 1);
        addBoolKeyIfMissing(config,
                "SHOW_DATE", false);
        addBoolKeyIfMissing(config,
                "SHOW_TIME", true);
        addBoolKeyIfMissing(config,
                "SHOW_NIGHT", false);
        addBoolKeyIfMissing(config,
                "TIME_FORMAT_24", true);
        addDoubleKeyIfMissing(config,
                "POSITION_LAT", 52.5);
        addDoubleKeyIfMissing(config,
                "POSITION_LNG", 13.38);
    }

    /**
     * Each add*IfMissing helper leaves an existing key alone, whatever its type, so a stored
     * setting is never replaced by its default.
     */
    private void addBoolKeyIfMissing(DataMap config, String key, boolean value) {
        if (!config.containsKey(key)) {
            config.putBoolean(key, value);
        }
    }

    private void addIntKeyIfMissing(DataMap config, String key, int value) {
        if (!config.containsKey(key)) {
            config.putInt(key, value);
        }
    }

    private void addStringKeyIfMissing(DataMap config, String key, String value) {
        if (!config.containsKey(key)) {
            config.putString(key, value);
        }
    }

    private void addDoubleKeyIfMissing(DataMap config, String key, double value) {
        if (!config.containsKey(key)) {
            config.putDouble(key, value);
        }
    }

    // DataApi.DataListener
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        try {
            for (DataEvent dataEvent : dataEvents) {
                // Only changed items are processed; other event types leave the current settings
                // in place.
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }

                DataItem dataItem = dataEvent.getDataItem();
                // Only the item at this path carries this face's settings; items at other paths
                // are skipped.
                if (!dataItem.getUri().getPath().equals(
                        "/solwatch_config/analog")) {
                    continue;
                }

                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Config DataItem updated:" + config);
                }
                updateUiForConfigDataMap(config);
            }
        } finally {
            // The buffer is closed in finally so it is released even when reading or applying a
            // config throws.
            dataEvents.close();
        }
    }

    private void updateUiForConfigDataMap(final DataMap config) {
        boolean uiUpdated = false;
        // Dispatches each key by name to a typed reader: the two position keys as double, the two
        // layout keys as int, and every other key as boolean. A new setting of another type needs
        // its own branch here, or it will be read with getBoolean.
        for (String configKey : config.keySet()) {
            if (!config.containsKey(configKey)) {
                continue;
            }
            if (configKey.equals("POSITION_LAT")||configKey.equals("POSITION_LNG")) {
                double value = config.getDouble(configKey);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey + " -> "
                            + value);
                }
                if (updateUiForKeyDouble(configKey, value)) {
                    uiUpdated = true;
                }

            } else if (configKey.equals("WATCH_STYLE")||configKey.equals("FACE_TYPE")) {
                int value = config.getInt(configKey);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey + " -> "
                            + value);
                }
                if (updateUiForKeyInt(configKey, value)) {
                    uiUpdated = true;
                }

            }else {
                boolean value = config.getBoolean(configKey);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey + " -> "
                            + value);
                }
                if (updateUiForKeyBool(configKey, value)) {
                    uiUpdated = true;
                }
            }
        }
        // invalidate runs once after all keys are applied, and only if at least one known key was
        // handled; a map holding only unknown keys causes no redraw.
        if (uiUpdated) {
            invalidate();
        }
    }

    /**
     * Updates the setting for the given {@code configKey}. Does nothing if
     * {@code configKey} isn't recognized.
     *
     * @return whether UI has been updated
     */
    private boolean updateUiForKeyBool(String configKey, boolean value) {
        // Each recognized key updates its field and resets lastUpdate. Unknown keys are logged and
        // reported as not updated, so they cannot trigger a redraw.
        if (configKey.equals("SHOW_DATE")) {
            showDate = value;
            lastUpdate = 0;
        } else if (configKey.equals("SHOW_TIME")) {
            showTime = value;
            lastUpdate = 0;
        } else if (configKey.equals("TIME_FORMAT_24")) {
            show24 = value;
            lastUpdate = 0;
        } else if (configKey.equals("SHOW_NIGHT")) {
            showNight = value;
            lastUpdate = 0;
        } else {
            Log.w(TAG, "Ignoring unknown config key: " + configKey);
            return false;
        }
        return true;
    }
    private boolean updateUiForKeyString(String configKey, String value) {
        Log.w(TAG, "Ignoring unknown config key: " + configKey);
        return false;
    }
    private boolean updateUiForKeyDouble(String configKey, double value) {
        // Coordinates go through convertCoordinate here as well, so a configured 52.5 is stored as
        // 52.8333, the same as the field default.
        if (configKey.equals("POSITION_LAT")) {
            lat = convertCoordinate(value);
            lastUpdate = 0;
        } else if (configKey.equals("POSITION_LNG")) {
            lng = convertCoordinate(value);
            lastUpdate = 0;
        } else {
            Log.w(TAG, "Ignoring unknown config key: " + configKey);
            return false;
        }
        return true;
    }
    private boolean updateUiForKeyInt(String configKey, int value) {
        // Values are stored without range checks; onDraw maps any unrecognized watchStyle or
        // faceType to the first material set or the standard dial.
        if (configKey.equals("WATCH_STYLE")) {
            watchStyle = value;
            lastUpdate = 0;
        } else if (configKey.equals("FACE_TYPE")) {
            faceType = value;
            lastUpdate = 0;
        } else {
            Log.w(TAG, "Ignoring unknown config key: " + configKey);
            return false;
        }
        return true;
    }
}
}
