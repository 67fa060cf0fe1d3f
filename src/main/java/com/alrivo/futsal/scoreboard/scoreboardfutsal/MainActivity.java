/*
 * Drives a futsal scoreboard screen with a game clock and a shot clock, each a CountDownTimer
 * paired with a 0/1/2 state (idle, running, paused) and a stored remaining time, so that a pause
 * can resume where it stopped. Taps on the clock, score, arrow, period and reset views change
 * these shared fields, then call small helpers that split numbers across two digit views.
 * getDefaultData reads settings and team names through Utils.LoadKey and resets the whole game; it
 * runs from onCreate and again from onResume on the first resume and after the settings screen.
 * Every sound goes through one shared MediaPlayer, which is released and recreated for each sound,
 * and only when nothing is playing. The timers are built on the main thread, so their callbacks
 * run there alongside the click listeners.
 */
package com.alrivo.futsal.scoreboard.scoreboardfutsal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * timer runs the game clock and timer24 the shot clock. A cancelled CountDownTimer is not
     * resumed; instead a fresh one is built on every start from the stored remaining time.
     */
    CountDownTimer timer, timer24;
    /**
     * tvSecondaryTime11 and tvSecondaryTime12 hold the shot clock's tens and ones digits.
     * tvSecondaryTimeBg and the score Bg views react to taps the same way as the digit views they
     * go with.
     */
    TextView tvPrimaryTime, tvSecondaryTime11, tvSecondaryTime12, tvHome, tvVisitor;
    TextView tvPeriod, tvSecondaryTimeBg, tvLScoreBg, tvRScoreBg, tvPrimaryTime2;
    /**
     * For each score, view 11 holds the tens digit and view 12 the ones digit; updateLScore and
     * updateRScore fill them.
     */
    TextView tvLScore11, tvLScore12, tvRScore11, tvRScore12;

    /**
     * 0 = stopped, 1 = running, 2 = paused by a tap. The clock taps move it 0→1→2→1, while
     * onFinish, the reset menu and runnable set it back to 0.
     */
    int primaryTimeState = 0;
    /**
     * Starting values only, since getDefaultData overwrites both in onCreate.
     * primaryTimeSettingValue then carries one extra second (saved value + 1000) that the tick
     * display subtracts; extraTimeSettingValue is used as saved.
     */
    long primaryTimeSettingValue = 600000L, extraTimeSettingValue = 300000L;
    /**
     * Remaining milliseconds of the game clock, rewritten on each tick so a pause can resume from
     * it. Only a zero here makes the next start take the full period length.
     */
    long tempPrimaryTimeRun = 0;
    int LScore = 0;
    int RScore = 0;
    /**
     * 1 and 2 are the regular periods, 3 and 4 are extra time. The period buttons keep it within
     * 1..4.
     */
    int Period = 1;
    /**
     * StartTime and TimeBuff feed only runnable's count-up, where elapsed is the uptime since
     * StartTime plus TimeBuff.
     */
    long StartTime = 0L;
    long TimeBuff = 0L;
    Handler handler; long MsTime = 0;

    /**
     * Same 0/1/2 meaning as primaryTimeState, applied to the shot clock.
     */
    int timer24State = 0;
    /**
     * getDefaultData replaces timer24SettingValue with the saved value + 1000. tempTime24Run is
     * the shot clock's remaining milliseconds and is refreshed on each tick.
     */
    long timer24SettingValue = 25000L; long tempTime24Run = 0;
    /**
     * Empty until btn14 or btn24 picks a side, "L" or "R". The shot clock taps start it only once
     * a side is set, and both the shot clock's onFinish and Reset all empty it again.
     */
    String timeOutTurn = "";
    Button btn14, btn24;

    /**
     * Loaded from the "Mode" key in getDefaultData.
     */
    String mode = "Full";
    /**
     * True at creation and once the menu button opens SetActivity: onResume loads the settings
     * only then, so a pause alone keeps the game.
     */
    boolean loadSettings = true;

    MediaPlayer mp;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the ActionBar
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        ctx = getBaseContext();

        handler = new Handler();

        // The Mobile Ads SDK is initialized before the banner's first request is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mainBottomAds = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mainBottomAds.loadAd(adRequest);
        // Only a closed ad has an effect of its own, a short toast; the other callbacks just pass
        // through to AdListener.
        mainBottomAds.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                Toast.makeText(getApplicationContext(), "Iklan ditutup...", Toast.LENGTH_SHORT).show();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        tvPrimaryTime = findViewById(R.id.tvPrimaryTime);
        tvPrimaryTime2 = findViewById(R.id.tvPrimaryTime2);
        tvSecondaryTime11 = findViewById(R.id.tvSecondaryTime11);
        tvSecondaryTime12 = findViewById(R.id.tvSecondaryTime12);
        tvSecondaryTimeBg = findViewById(R.id.tvSecondaryTimeBg);
        tvHome = findViewById(R.id.tvHome);
        tvVisitor = findViewById(R.id.tvVisitor);
        tvPeriod = findViewById(R.id.tvPeriod);

        tvLScore11 = findViewById(R.id.tvLScore11);
        tvLScore12 = findViewById(R.id.tvLScore12);
        tvRScore11 = findViewById(R.id.tvRScore11);
        tvRScore12 = findViewById(R.id.tvRScore12);

        tvLScoreBg = findViewById(R.id.tvLScoreBg);
        tvRScoreBg = findViewById(R.id.tvRScoreBg);

        // An empty player gives the first isPlaying and release calls a valid object before any
        // sound has been created.
        mp = new MediaPlayer();

        Button btnLMin = findViewById(R.id.btnLMin);
        Button btnRMin = findViewById(R.id.btnRMin);
        Button btnReset = findViewById(R.id.btnReset);
        Button btnMenu = findViewById(R.id.btnMenu);
        Button btnWhistle = findViewById(R.id.btnWhistle);
        Button btnPeriodMin = findViewById(R.id.btnPeriodMin);
        Button btnPeriodPlus = findViewById(R.id.btnPeriodPlus);
        btn14 = findViewById(R.id.btn14);
        btn24 = findViewById(R.id.btn24);

        // getDefaultData fills the views found above, so it must run after every findViewById. The
        // 0 shown next is replaced straight away by onResume, which runs getDefaultData again
        // because loadSettings starts true.
        getDefaultData();
        updateShotClockText(0);

        // Tapping the game clock cycles it. Idle starts it; running pauses it along with a running
        // shot clock; paused resumes it along with a shot clock that is in state 2.
        tvPrimaryTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(primaryTimeState == 0){
                    primaryTimeState = 1;
                    // A stored remainder wins, and only zero falls back to the period length: the
                    // regular time for periods 1 and 2, the extra time for 3 and 4.
                    if(tempPrimaryTimeRun == 0){
                        if(Period < 3){
                            tempPrimaryTimeRun = primaryTimeSettingValue;
                        }else{
                            tempPrimaryTimeRun = extraTimeSettingValue;
                        }
                    }
                    tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                    timerStart(tempPrimaryTimeRun);
                }else if(primaryTimeState == 1){
                    primaryTimeState = 2;
                    timerPause();
                    // Only a running shot clock is paused here and marked 2, which is the state
                    // the resume branch below looks for.
                    if(timer24State == 1){
                        timer24State = 2;
                        timer24Pause();
                    }
                }else{
                    primaryTimeState = 1;
                    tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                    timerStart(tempPrimaryTimeRun);
                    if(timer24State == 2){
                        timer24State = 1;
                        // Only the tens view's color is checked, but both views are turned green
                        // together.
                        if(tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                            tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                            tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                        }
                        timer24Start(tempTime24Run);
                    }
                }
            }
        });
        // Same cycle as tvPrimaryTime, so either primary clock view works as start/pause. In both
        // listeners the color changes go to tvPrimaryTime.
        tvPrimaryTime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(primaryTimeState == 0){
                    primaryTimeState = 1;
                    if(tempPrimaryTimeRun == 0){
                        if(Period < 3){
                            tempPrimaryTimeRun = primaryTimeSettingValue;
                        }else{
                            tempPrimaryTimeRun = extraTimeSettingValue;
                        }
                    }
                    tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                    timerStart(tempPrimaryTimeRun);
                }else if(primaryTimeState == 1){
                    primaryTimeState = 2;
                    timerPause();
                    if(timer24State == 1){
                        timer24State = 2;
                        timer24Pause();
                    }
                }else{
                    primaryTimeState = 1;
                    tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                    timerStart(tempPrimaryTimeRun);
                    if(timer24State == 2){
                        timer24State = 1;
                        if(tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                            tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                            tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                        }
                        timer24Start(tempTime24Run);
                    }
                }
            }
        });
        tvSecondaryTime11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processShotClock();
            }
        });
        tvSecondaryTime12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processShotClock();
            }
        });
        // A shot clock tap only starts it, and only when a side has been picked with btn14 or
        // btn24 and the shot clock is idle. It starts whether or not the game clock runs. After
        // the shot clock's onFinish clears timeOutTurn, a side must be picked again.
        tvSecondaryTime11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!timeOutTurn.equals("")){
                    if(timer24State == 0){
                        timer24State = 1;
                        // A zero remainder falls back to the full setting; otherwise the stored
                        // remainder is used.
                        if(tempTime24Run == 0){
                            tempTime24Run = timer24SettingValue;
                        }
                        if(tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                            tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                            tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                        }
                        timer24Start(tempTime24Run);
                    }
                }
            }
        });
        tvSecondaryTime12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!timeOutTurn.equals("")){
                    if(timer24State == 0){
                        timer24State = 1;
                        if(tempTime24Run == 0){
                            tempTime24Run = timer24SettingValue;
                        }
                        if(tvSecondaryTime12.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                            tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                            tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                        }
                        timer24Start(tempTime24Run);
                    }
                }
            }
        });
        // Same start logic as the digit views, but this one checks and sets each digit's color
        // separately.
        tvSecondaryTimeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!timeOutTurn.equals("")){
                    if(timer24State == 0){
                        timer24State = 1;
                        if(tempTime24Run == 0){
                            tempTime24Run = timer24SettingValue;
                        }
                        if(tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                            tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                        }
                        if(tvSecondaryTime12.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                            tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                        }
                        timer24Start(tempTime24Run);
                    }
                }
            }
        });

        // The minus buttons stop at 0, so scores never go negative and the digit split only ever
        // sees non-negative numbers.
        btnLMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LScore > 0){
                    LScore -= 1;
                }
                updateLScore();
            }
        });
        btnRMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RScore > 0){
                    RScore -= 1;
                }
                updateRScore();
            }
        });

        // Each score has three tap targets (both digit views and the background), and each of them
        // adds one.
        tvLScore11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LScore += 1;
                updateLScore();
            }
        });
        tvLScore12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LScore += 1;
                updateLScore();
            }
        });
        tvRScore11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RScore += 1;
                updateRScore();
            }
        });
        tvRScore12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RScore += 1;
                updateRScore();
            }
        });
        tvLScoreBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LScore += 1;
                updateLScore();
            }
        });
        tvRScoreBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RScore += 1;
                updateRScore();
            }
        });
        // Picks the left side for the next possession, and only while the shot clock is idle.
        // Every such tap turns the digits red. The rest happens only if no side is chosen yet: it
        // shows the full shot time, resets the remainder, sounds the buzzer and lights the left
        // arrow.
        btn14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timer24State == 0){
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_red_A700));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_red_A700));
                    if(timeOutTurn.equals("")){
                        // The setting carries one extra second, which is removed before converting
                        // to whole seconds. For example, a saved 60000 is held as 61000 and shows
                        // here as 60.
                        long setting24 = (timer24SettingValue - 1000) / 1000;
                        updateShotClockText(setting24);
                        timeOutTurn = "L";
                        tempTime24Run = timer24SettingValue;
                        // A new sound starts only when nothing is playing, so sounds never
                        // overlap. The old player is released and replaced by the new one.
                        if(!mp.isPlaying()){
                            mp.release();
                            mp = MediaPlayer.create(ctx, R.raw.buzzer2second);
                            mp.start();
                        }
                        // Index 1 of getCompoundDrawables is the top drawable.
                        // setCompoundDrawables uses the bounds already set on a drawable, so
                        // copying the old bounds keeps the new arrow the same size.
                        Drawable dr = btn14.getCompoundDrawables()[1];
                        Drawable dr2 = getResources().getDrawable(R.drawable.arrow_left_green);
                        dr2.setBounds(dr.getBounds());
                        btn14.setCompoundDrawables(null, dr2, null, null);
                    }
                }
            }
        });
        // Mirror of btn14 for the right side, setting timeOutTurn to "R" and lighting the right
        // arrow.
        btn24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timer24State == 0){
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_red_A700));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_red_A700));
                    if(timeOutTurn.equals("")){
                        long setting24 = (timer24SettingValue - 1000) / 1000;
                        updateShotClockText(setting24);
                        timeOutTurn = "R";
                        tempTime24Run = timer24SettingValue;
                        if(!mp.isPlaying()){
                            mp.release();
                            mp = MediaPlayer.create(ctx, R.raw.buzzer2second);
                            mp.start();
                        }
                        Drawable dr = btn24.getCompoundDrawables()[1];
                        Drawable dr2 = getResources().getDrawable(R.drawable.arrow_right_green);
                        dr2.setBounds(dr.getBounds());
                        // setCompoundDrawablesWithIntrinsicBounds applies the drawable's own size,
                        // so this arrow is sized by the drawable itself rather than by the bounds
                        // copied just above.
                        btn24.setCompoundDrawablesWithIntrinsicBounds(null, dr2, null, null);
                    }
                }
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SetActivity.class);
                // Setting loadSettings before leaving makes onResume reload the settings on
                // return, which also resets the game.
                loadSettings = true;
                startActivity(intent);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset choices come from a popup menu anchored to the tapped button.
                PopupMenu pm = new PopupMenu(MainActivity.this, v);
                //Inflating the Popup using xml file
                pm.getMenuInflater()
                        .inflate(R.menu.menu_reset, pm.getMenu());

                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()) {
                            // Reset all restores the default team names, stops both clocks and
                            // refills them from the settings, and sets period 1, scores 0, no
                            // chosen side and both arrows grey.
                            case R.id.menuResetAll : {
                                Utils.SaveKey(MainActivity.this, "Home", "Home");
                                Utils.SaveKey(MainActivity.this, "Visitor", "Visitor");
                                tvHome.setText(getResources().getString(R.string.strHome));
                                tvVisitor.setText(getResources().getString(R.string.strVisitor));
                                //reset timer
                                primaryTimeState = 0;
                                timer24State = 0;
                                timeOutTurn = "";
                                // The null checks cover a clock that was never started, because
                                // timerPause and timer24Pause call cancel on the field directly.
                                if(timer != null){
                                    timerPause();
                                }
                                if(timer24 != null){
                                    timer24Pause();
                                }
                                tempPrimaryTimeRun = primaryTimeSettingValue;
                                tempTime24Run = timer24SettingValue;
                                Period = 1;
                                // setUIZeroTime reads Period, which is 1 by this point, so it
                                // shows one period's length.
                                setUIZeroTime();
                                long setting24 = (timer24SettingValue - 1000) / 1000;
                                tvSecondaryTime11.setTextColor(getResources().getColor(R.color.default_timeout));
                                tvSecondaryTime12.setTextColor(getResources().getColor(R.color.default_timeout));
                                updateShotClockText(setting24);
                                //reset score
                                LScore = 0;
                                RScore = 0;
                                updateLScore();
                                updateRScore();
                                //reset period
                                tvPeriod.setText("1st");
                                //reset warna icon arah off
                                Drawable dr = btn14.getCompoundDrawables()[1];
                                Drawable dr2 = getResources().getDrawable(R.drawable.arrow_left_grey);
                                dr2.setBounds(dr.getBounds());
                                btn14.setCompoundDrawables(null, dr2, null, null);
                                Drawable dr3 = btn24.getCompoundDrawables()[1];
                                Drawable dr4 = getResources().getDrawable(R.drawable.arrow_right_grey);
                                dr4.setBounds(dr3.getBounds());
                                btn24.setCompoundDrawables(null, dr4, null, null);
                                break;
                            }
                            // The score reset leaves the clocks, period and names alone.
                            case R.id.menuResetScore :
                                LScore = 0;
                                RScore = 0;
                                updateLScore();
                                updateRScore();
                                break;
                            case R.id.menuResetTeamName :
                                Utils.SaveKey(MainActivity.this, "Home", "Home");
                                Utils.SaveKey(MainActivity.this, "Visitor", "Visitor");
                                tvHome.setText(getResources().getString(R.string.strHome));
                                tvVisitor.setText(getResources().getString(R.string.strVisitor));
                                break;
                            // The timer reset stops and refills both clocks but keeps the period,
                            // the chosen side in timeOutTurn and the arrow icons.
                            case R.id.menuResetTimer : {
                                primaryTimeState = 0;
                                timer24State = 0;
                                if(timer != null){
                                    timerPause();
                                }
                                if(timer24 != null){
                                    timer24Pause();
                                }
                                tempPrimaryTimeRun = primaryTimeSettingValue;
                                tempTime24Run = timer24SettingValue;
                                setUIZeroTime();
                                long setting24 = (timer24SettingValue - 1000) / 1000;
                                tvSecondaryTime11.setTextColor(getResources().getColor(R.color.default_timeout));
                                tvSecondaryTime12.setTextColor(getResources().getColor(R.color.default_timeout));
                                updateShotClockText(setting24);
                                break;
                            }
                        }
                        // Returning true marks the click as handled for every item, including any
                        // that match no case.
                        return true;
                    }
                });
                pm.show();
            }
        });

        //WHISTLE grrrr
        btnWhistle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mp.isPlaying()) {
                    mp.release();
                    mp = MediaPlayer.create(ctx, R.raw.whistle);
                    mp.start();
                }
            }
        });

        btnPeriodMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements stop at 1. The label, the stored remaining time and the shown time
                // are then reset for the resulting period, even when the period did not change, so
                // a tap at period 1 still refills the clock.
                if(Period > 1){
                    Period -= 1;
                }
                String strPeriod = "";
                switch(Period){
                    case 1 : strPeriod = "1st";
                            break;
                    case 2 : strPeriod = "2nd";
                        break;
                    case 3 : strPeriod = "1st ET";
                        break;
                    case 4 : strPeriod = "2nd ET";
                        break;
                }
                // Changing period discards any paused remainder: periods 1–2 get the regular
                // length and 3–4 the extra length.
                if(Period < 3){
                    tempPrimaryTimeRun = primaryTimeSettingValue;
                    tvPeriod.setText(strPeriod);
                }else{
                    tempPrimaryTimeRun = extraTimeSettingValue;
                    tvPeriod.setText(strPeriod);
                }
                setUIZeroTime();
            }
        });
        btnPeriodPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capped at 4, the second extra-time period. A tap at 4 still refills the clock as
                // on the minus button.
                if(Period < 4){
                    Period += 1;
                }
                String strPeriod = "";
                switch(Period){
                    case 1 : strPeriod = "1st";
                        break;
                    case 2 : strPeriod = "2nd";
                        break;
                    case 3 : strPeriod = "1st ET";
                        break;
                    case 4 : strPeriod = "2nd ET";
                        break;
                }
                if(Period < 3){
                    tempPrimaryTimeRun = primaryTimeSettingValue;
                    tvPeriod.setText(strPeriod);
                }else{
                    tempPrimaryTimeRun = extraTimeSettingValue;
                    tvPeriod.setText(strPeriod);
                }
                setUIZeroTime();
            }
        });
    }

    /**
     * Reversing the decimal string puts the ones digit at index 0 and the tens digit at index 1:
     * 17 becomes "71", so tvLScore11 shows 1 and tvLScore12 shows 7. A single digit leaves the
     * tens view empty, and from 100 on only the last two digits show (123 gives 2 and 3).
     */
    void updateLScore(){
        String tmpStr = new StringBuilder(String.valueOf(LScore)).reverse().toString();
        char[] tmpSplit = tmpStr.toCharArray();
        if(tmpSplit.length > 1){
            tvLScore11.setText(String.valueOf(tmpSplit[1]));
        }else{
            tvLScore11.setText("");
        }
        tvLScore12.setText(String.valueOf(tmpSplit[0]));
    }
    /**
     * Same digit split as updateLScore, applied to the right score views.
     */
    void updateRScore(){
        String tmpStr = new StringBuilder(String.valueOf(RScore)).reverse().toString();
        char[] tmpSplit = tmpStr.toCharArray();
        if(tmpSplit.length > 1){
            tvRScore11.setText(String.valueOf(tmpSplit[1]));
        }else{
            tvRScore11.setText("");
        }
        tvRScore12.setText(String.valueOf(tmpSplit[0]));
    }

    /**
     * Reloads settings and resets scores, period and both clocks. Because onResume calls this
     * after SetActivity, coming back from there starts a fresh game.
     */
    void getDefaultData(){
        // Saved times are strings in milliseconds, and Long.valueOf throws NumberFormatException
        // if a stored value is not a number.
        mode = Utils.LoadKey(this, "Mode", "Full");
        String set = Utils.LoadKey(this, "primeTime", "1200000");
        // The extra 1000 ms lets the countdown hold 00:00 for one last second before onFinish.
        // Ticks show the remainder minus 1000, so a saved 1200000 starts at 1201000 and first
        // shows 20:00.
        primaryTimeSettingValue = Long.valueOf(set) + 1000;
        extraTimeSettingValue = Long.valueOf(Utils.LoadKey(this, "extraTime", "300000"));

        set = Utils.LoadKey(this, "Time24", "60000");
        // Same one-second offset for the shot clock; the default 60000 becomes 61000.
        timer24SettingValue = Long.valueOf(set) + 1000;

        tempPrimaryTimeRun = primaryTimeSettingValue;
        tempTime24Run = timer24SettingValue;
        LScore = 0;
        RScore = 0;
        updateLScore();
        updateRScore();
        Period = 1;

        tvHome.setText(Utils.LoadKey(this, "Home", "Home"));
        tvVisitor.setText(Utils.LoadKey(this, "Visitor", "Visitor"));
        // setUIZeroTime relies on Period having already been set back to 1 above.
        setUIZeroTime();
        long setting24 = (timer24SettingValue - 1000) / 1000;
        tvSecondaryTime11.setTextColor(getResources().getColor(R.color.default_timeout));
        tvSecondaryTime12.setTextColor(getResources().getColor(R.color.default_timeout));
        updateShotClockText(setting24);
        tvPeriod.setText("1st");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops both clocks and the sound, so nothing ticks or plays for a closed screen.
        if(timer != null){
            timer.cancel();
        }
        if(timer24 != null){
            timer24.cancel();
        }
        mp.release();
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The screen turning off, or an ad, pauses and resumes this screen too, and that keeps
        // the game.
        if(loadSettings){
            loadSettings = false;
            getDefaultData();
        }
    }

    /**
     * A count-up display in which elapsed is the uptime since StartTime plus TimeBuff. It is split
     * into minutes and seconds and shown only while the game clock runs. It reposts itself with no
     * delay, so it repeats as fast as the handler allows until elapsed reaches one second short of
     * tempPrimaryTimeRun.
     */
    public Runnable runnable = new Runnable() {

        public void run() {
            MsTime = SystemClock.uptimeMillis() - StartTime;
            long UpdateTime = TimeBuff + MsTime;

            // Integer division: 125000 ms gives 125 s, then 2 minutes and 5 seconds, shown as
            // 02:05.
            int Seconds = (int) (UpdateTime / 1000);
            int Minutes = Seconds / 60;
            Seconds = Seconds % 60;

            if(primaryTimeState == 1){
                tvPrimaryTime.setText(String.format("%02d:%02d", Minutes, Seconds));
            }
            // The repost comes before the end check, so the removeCallbacks below also drops this
            // just-queued run, and the loop stops.
            handler.postDelayed(this, 0);
            if(UpdateTime >= (tempPrimaryTimeRun - 1000) && primaryTimeState == 1){
                if(!mp.isPlaying()) {
                    mp.release();
                    mp = MediaPlayer.create(ctx, R.raw.whistle_end);
                    mp.start();
                }
                tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_red_600));
                primaryTimeState = 0;

                handler.removeCallbacks(runnable);
            }
        }

    };

    /**
     * Builds and starts a new game countdown from the given remaining time, ticking every 10 ms.
     * Each tick stores the remainder back into tempPrimaryTimeRun, so a later timerStart can
     * resume from it.
     */
    public void timerStart(long millisInFuture){

        timer = new CountDownTimer(millisInFuture, 10) {
            public void onTick(long millisUntilFinished) {
                tempPrimaryTimeRun = millisUntilFinished;
                // Removes the one-second offset added by the settings. For a remainder below 1000
                // the value is negative, the integer divisions then give 0 and 0, and 00:00 stays
                // shown until onFinish.
                long tempMs = millisUntilFinished - 1000;
                long timeleft_minutes = tempMs / 60000;
                long timeleft_seconds = tempMs / 1000 - (timeleft_minutes * 60);
                tvPrimaryTime.setText(String.format("%02d", timeleft_minutes) + ":" + String.format("%02d", timeleft_seconds));
                //0 sekian
                long millisOfSecond = tempMs - (timeleft_seconds * 1000);
                if(timeleft_minutes == 0 && timeleft_seconds == 0 && millisOfSecond > 700){
                    tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_red_600));
                    if(!mp.isPlaying()) {
                        mp.release();
                        mp = MediaPlayer.create(ctx, R.raw.air_horn_finish);
                        mp.start();
                    }
                }
            }

            // Runs when the remainder reaches zero, about a second after the display first showed
            // 00:00. Setting state 0 lets the next clock tap take the start branch.
            public void onFinish() {
                tvPrimaryTime.setText(getString(R.string.strTime00_00));
                tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_red_600));
                primaryTimeState = 0;
            }
        }.start();
    }

    /**
     * Cancels the current countdown, so timer must already exist. tempPrimaryTimeRun keeps the
     * last tick's value, which is what a resume passes back to timerStart.
     */
    public void timerPause(){
        timer.cancel();
        tvPrimaryTime.setTextColor(getResources().getColor(R.color.md_red_A700));
    }

    /**
     * Shot clock counterpart of timerStart. It also ticks every 10 ms and stores the remainder in
     * tempTime24Run for resuming.
     */
    public void timer24Start(long millisInFuture){
        timer24 = new CountDownTimer(millisInFuture, 10) {
            public void onTick(long millisUntilFinished) {
                tempTime24Run = millisUntilFinished;
                long tempMs = millisUntilFinished - 1000;
                long timeleft_minutes = tempMs / 60000;
                long timeleft_seconds = tempMs / 1000 - (timeleft_minutes * 60);
                // Only the seconds left after whole minutes go to the two digit views.
                updateShotClockText(timeleft_seconds);
                //0 sekian
                long millisOfSecond = tempMs - (timeleft_seconds * 1000);
                // When the seconds reach 0 with more than 700 ms of that second left (for example,
                // 1800 ms remaining), the digits turn red and the long buzzer plays if nothing
                // else is sounding.
                if(timeleft_seconds == 0 && millisOfSecond > 700){
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_red_600));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_red_600));
                    if(!mp.isPlaying()) {
                        mp.release();
                        mp = MediaPlayer.create(ctx, R.raw.buzzer4second);
                        mp.start();
                    }
                }
            }

            // Ends the possession: both digit views show R.string.str0 in the default color, the
            // chosen side is cleared so btn14 or btn24 must pick again, and both arrows go grey.
            public void onFinish() {
                tvSecondaryTime11.setText(getString(R.string.str0));
                tvSecondaryTime12.setText(getString(R.string.str0));
                tvSecondaryTime11.setTextColor(getResources().getColor(R.color.default_timeout));
                tvSecondaryTime12.setTextColor(getResources().getColor(R.color.default_timeout));
                timeOutTurn = "";
                timer24State = 0;
                Drawable dr = btn14.getCompoundDrawables()[1];
                Drawable dr2 = getResources().getDrawable(R.drawable.arrow_left_grey);
                dr2.setBounds(dr.getBounds());
                btn14.setCompoundDrawables(null, dr2, null, null);
                Drawable dr3 = btn24.getCompoundDrawables()[1];
                Drawable dr4 = getResources().getDrawable(R.drawable.arrow_right_grey);
                dr4.setBounds(dr3.getBounds());
                btn24.setCompoundDrawables(null, dr4, null, null);
            }
        }.start();
    }

    /**
     * Cancels the shot clock and marks it red; timer24 must already exist. tempTime24Run keeps the
     * remainder for the next timer24Start.
     */
    public void timer24Pause(){
        timer24.cancel();
        tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_red_A700));
        tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_red_A700));
    }

    /**
     * Shows the cumulative match time up to the end of the current period, not just that period's
     * own length. With a saved 1200000 (20 min) and extra 300000 (5 min), period 1 shows 20:00,
     * period 2 shows 40:00, period 3 shows 45:00 and period 4 shows 50:00. The offset second is
     * removed from the regular length; extraTimeSettingValue has none.
     */
    public void setUIZeroTime(){
        long longClock = 0;
        if(Period < 3){
            longClock = (Period * (primaryTimeSettingValue - 1000));
        }else if(Period >= 3){
            longClock = (2 * (primaryTimeSettingValue - 1000) + ((Period - 2) * extraTimeSettingValue));
        }
        long timeleft_minutes = longClock / 60000;
        long timeleft_seconds = longClock / 1000 - (timeleft_minutes * 60);
        tvPrimaryTime.setText(String.format("%02d", timeleft_minutes) + ":" + String.format("%02d", timeleft_seconds));
    }

    /**
     * Cycles the shot clock idle → running → paused → running, like the game clock tap, but does
     * nothing unless the game clock is running. It does not check timeOutTurn.
     */
    void processShotClock(){
        if(primaryTimeState == 1){
            if(timer24State == 0){
                timer24State = 1;
                if(tempTime24Run == 0){
                    tempTime24Run = timer24SettingValue;
                }
                if(tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                }
                Log.d("pSC: tempTime24Run", String.valueOf(tempTime24Run));
                timer24Start(tempTime24Run);
            }else if(timer24State == 1){
                timer24State = 2;
                timer24Pause();
            }else{
                timer24State = 1;
                if(tvSecondaryTime11.getCurrentTextColor() != getResources().getColor(R.color.md_light_green_A400)){
                    tvSecondaryTime11.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                    tvSecondaryTime12.setTextColor(getResources().getColor(R.color.md_light_green_A400));
                }
                timer24Start(tempTime24Run);
            }
        }
    }

    /**
     * Same reversed-digit split as the score helpers: 24 puts 2 in tvSecondaryTime11 and 4 in
     * tvSecondaryTime12, while 5 leaves the tens view empty.
     */
    void updateShotClockText(long timeleft_seconds) {
        String tmpStr = new StringBuilder(String.valueOf(timeleft_seconds)).reverse().toString();
        char[] tmpSplit = tmpStr.toCharArray();
        if(tmpSplit.length > 1){
            tvSecondaryTime11.setText(String.valueOf(tmpSplit[1]));
        }else{
            tvSecondaryTime11.setText("");
        }
        tvSecondaryTime12.setText(String.valueOf(tmpSplit[0]));
    }
}
