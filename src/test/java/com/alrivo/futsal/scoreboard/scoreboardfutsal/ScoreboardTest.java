/*
 * Drives the scoreboard activity with short stored times, so each clock can run out within a few
 * seconds of simulated main-looper time. Each test taps views through performClick and advances
 * the main looper with idle. It then reads back text, text colour, the media player's source
 * resource and the top drawable on the two shot-clock buttons. setUp saves the settings before the
 * activity is built, because the first assertions expect them on the very first screen.
 */
package com.alrivo.futsal.scoreboard.scoreboardfutsal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** The scoreboard, with a 3 s game time, 2 s extra time and a 2 s shot clock. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Every media source reports a 500 ms length with no preparation delay, so sounds can be
        // set and started without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Choreographer frames come 1 ms apart, so frame work keeps pace with the looper time that
        // idle advances.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Times are stored as millisecond strings: 3000 shows as 00:03 and 2000 shows as a shot
        // clock of 2.
        Utils.SaveKey(ctx, "primeTime", "3000");
        Utils.SaveKey(ctx, "extraTime", "2000");
        Utils.SaveKey(ctx, "Time24", "2000");
        // setup() runs create, start and resume, so the activity reads the keys saved just above.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    private int colorRes(int colorId) {
        return main.getResources().getColor(colorId);
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            main.findViewById(id).performClick();
        }
    }

    /**
     * Main-looper time advances only here, and tasks due within the window run in order, so clocks
     * move only by the amount each test idles.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int sound() {
        // Gives the raw resource last set as the player's source, which tells which sound was
        // loaded, not whether it is still playing.
        return shadowOf(main.mp).getSourceResId();
    }

    private int arrow(int buttonId) {
        // Index 1 of getCompoundDrawables is the top drawable, and its resource id tells the green
        // armed arrow from the grey one.
        return shadowOf(((Button) main.findViewById(buttonId)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void scoreboardShowsStoredSettingsAndReloadsAfterSettings() {
        assertEquals("Home", text(R.id.tvHome));
        assertEquals("00:03", text(R.id.tvPrimaryTime));
        // The 2000 ms shot clock fills only the units digit, tvSecondaryTime12.
        assertEquals("2", text(R.id.tvSecondaryTime12));
        assertEquals("1st", text(R.id.tvPeriod));

        // The screen turning off and on keeps the game.
        Utils.SaveKey(ctx, "Home", "Lions");
        // Changed after the activity is built, so these values show only after the menu path below
        // reloads them.
        Utils.SaveKey(ctx, "primeTime", "605000");
        tap(R.id.btnPeriodPlus, 1);
        tap(R.id.tvLScoreBg, 1);
        // A plain pause and resume keeps period 2 and the goal just scored.
        controller.pause().resume();
        assertEquals("2nd", text(R.id.tvPeriod));
        assertEquals("1", text(R.id.tvLScore12));

        // Going through the menu makes resume reload everything: 605000 ms is 10 min 5 s, so the
        // label reads 10:05, and period and score start again.
        tap(R.id.btnMenu, 1);
        controller.pause().resume();
        assertEquals("Lions", text(R.id.tvHome));
        assertEquals("10:05", text(R.id.tvPrimaryTime));
        assertEquals("1st", text(R.id.tvPeriod));
        assertEquals("0", text(R.id.tvLScore12));
    }

    @Test
    public void gameClockStartsPausesResumesAndSoundsTheHorn() {
        tap(R.id.tvPrimaryTime, 1);
        idle(1500);
        // 1500 ms off 3000 leaves 1.5 s, shown as 00:01.
        assertEquals("00:01", text(R.id.tvPrimaryTime));
        // A tap on the second time view pauses the clock and turns it red, and 5 s of idling then
        // changes nothing.
        tap(R.id.tvPrimaryTime2, 1);
        assertEquals(colorRes(R.color.md_red_A700), color(R.id.tvPrimaryTime));
        idle(5000);
        assertEquals("00:01", text(R.id.tvPrimaryTime));

        tap(R.id.tvPrimaryTime, 1);
        assertEquals(colorRes(R.color.md_light_green_A400), color(R.id.tvPrimaryTime));
        idle(2000);
        // About 1.5 s was left, so 2000 ms runs it out; the finish horn is the loaded sound.
        assertEquals("00:00", text(R.id.tvPrimaryTime));
        assertEquals(R.raw.air_horn_finish, sound());
        idle(1000);
        // One second later, the label changes to the end-of-time string in a different red.
        assertEquals(main.getString(R.string.strTime00_00), text(R.id.tvPrimaryTime));
        assertEquals(colorRes(R.color.md_red_600), color(R.id.tvPrimaryTime));
    }

    @Test
    public void shotClockArmsRunsWithGameClockAndDisarmsAtZero() {
        // btn14 arms the left side: its arrow turns green and the short buzzer is loaded.
        tap(R.id.btn14, 1);
        assertEquals(R.drawable.arrow_left_green, arrow(R.id.btn14));
        assertEquals(R.raw.buzzer2second, sound());
        tap(R.id.tvPrimaryTime, 1);
        // The shot clock is started only while armed and with the game clock running; 500 ms off
        // 2000 shows 1.
        tap(R.id.tvSecondaryTimeBg, 1);
        idle(500);
        assertEquals("1", text(R.id.tvSecondaryTime12));

        // Pausing the game clock also freezes the shot clock and turns it red.
        tap(R.id.tvPrimaryTime, 1);
        assertEquals(colorRes(R.color.md_red_A700), color(R.id.tvSecondaryTime12));
        idle(5000);
        assertEquals("1", text(R.id.tvSecondaryTime12));
        tap(R.id.tvPrimaryTime, 1);
        idle(700);
        // After the 700 ms, about 0.8 s is left and the longer buzzer is now loaded.
        assertEquals(R.raw.buzzer4second, sound());
        idle(2000);
        assertEquals("0", text(R.id.tvSecondaryTime11));
        assertEquals("0", text(R.id.tvSecondaryTime12));
        // Reaching zero disarms both sides, so both arrows go grey and both digits read 0.
        assertEquals(R.drawable.arrow_left_grey, arrow(R.id.btn14));
        assertEquals(R.drawable.arrow_right_grey, arrow(R.id.btn24));

        // Disarmed: a tap no longer starts it; btn24 arms the right side.
        tap(R.id.tvSecondaryTime11, 1);
        idle(1500);
        assertEquals("0", text(R.id.tvSecondaryTime12));
        tap(R.id.btn24, 1);
        assertEquals(R.drawable.arrow_right_green, arrow(R.id.btn24));
        // Arming btn24 reloads the shot clock to its full 2 s.
        assertEquals("2", text(R.id.tvSecondaryTime12));
    }

    @Test
    public void shotClockRefusesToStartUnarmed() {
        tap(R.id.tvSecondaryTime11, 1);
        tap(R.id.tvSecondaryTime12, 1);
        tap(R.id.tvSecondaryTimeBg, 1);
        idle(1500);
        assertEquals("2", text(R.id.tvSecondaryTime12));
        // Taps on each of the three shot-clock views leave it unarmed, at 2 and in the default
        // colour.
        assertEquals(colorRes(R.color.default_timeout), color(R.id.tvSecondaryTime12));
    }

    @Test
    public void tapsAddGoalsAndMinusTakesOneOff() {
        tap(R.id.tvLScore11, 1);
        tap(R.id.tvLScore12, 1);
        tap(R.id.tvLScoreBg, 1);
        tap(R.id.btnLMin, 1);
        tap(R.id.tvRScore11, 1);
        tap(R.id.tvRScore12, 1);
        tap(R.id.tvRScoreBg, 1);
        // Each of the three views on a side adds one, so left is 3 − 1 = 2 and right is 3.
        assertEquals("2", text(R.id.tvLScore12));
        assertEquals("3", text(R.id.tvRScore12));
    }

    @Test
    public void scoreStopsAtZeroAndShowsTwoDigits() {
        tap(R.id.tvRScoreBg, 1);
        tap(R.id.btnRMin, 2);
        // Two minuses from 1 stop at 0, and the tens digit stays empty below 10.
        assertEquals("", text(R.id.tvRScore11));
        assertEquals("0", text(R.id.tvRScore12));
        tap(R.id.tvRScoreBg, 1);
        assertEquals("1", text(R.id.tvRScore12));

        // Twelve goals split into tens 1 and units 2.
        tap(R.id.tvLScoreBg, 12);
        assertEquals("1", text(R.id.tvLScore11));
        assertEquals("2", text(R.id.tvLScore12));
    }

    @Test
    public void periodsStayWithinOneToFourAndExtraPeriodsUseExtraTime() {
        // Minus at period 1 stays at 1st.
        tap(R.id.btnPeriodMin, 1);
        assertEquals("1st", text(R.id.tvPeriod));
        tap(R.id.btnPeriodPlus, 1);
        assertEquals("2nd", text(R.id.tvPeriod));
        // Before starting, the label shows the total up to this period's end: 2nd is 3 + 3 = 6 s,
        // 1st ET is 6 + 2 = 8 s, and 2nd ET is 8 + 2 = 10 s.
        assertEquals("00:06", text(R.id.tvPrimaryTime));
        tap(R.id.btnPeriodPlus, 1);
        assertEquals("1st ET", text(R.id.tvPeriod));
        assertEquals("00:08", text(R.id.tvPrimaryTime));
        // The second tap finds period 4 already reached and leaves it there.
        tap(R.id.btnPeriodPlus, 2);
        assertEquals("2nd ET", text(R.id.tvPeriod));
        assertEquals("00:10", text(R.id.tvPrimaryTime));

        // 2 s of extra time run out where the 3 s game time would not.
        tap(R.id.tvPrimaryTime, 1);
        idle(2100);
        // Running, the clock counts only this period's own 2 s, so 2100 ms ends it.
        assertEquals(main.getString(R.string.strTime00_00), text(R.id.tvPrimaryTime));
        tap(R.id.btnPeriodMin, 2);
        assertEquals("2nd", text(R.id.tvPeriod));
        tap(R.id.tvPrimaryTime, 1);
        idle(1500);
        // Back in period 2, the 3 s game time applies again: 1500 ms leaves 00:01.
        assertEquals("00:01", text(R.id.tvPrimaryTime));
    }

    /**
     * Taps the reset button, then fires the latest popup's item listener directly with the chosen
     * item.
     */
    private void reset(int itemId) {
        tap(R.id.btnReset, 1);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void resetMenuResetsScoreNamesTimerAndAll() {
        Utils.SaveKey(ctx, "Home", "Lions");
        tap(R.id.btnMenu, 1);
        controller.pause().resume();
        tap(R.id.tvLScoreBg, 2);
        // Resetting the score clears the goals.
        reset(R.id.menuResetScore);
        assertEquals("0", text(R.id.tvLScore12));
        reset(R.id.menuResetTeamName);
        assertEquals("Home", text(R.id.tvHome));
        // Resetting team names also overwrites the stored name.
        assertEquals("Home", Utils.LoadKey(ctx, "Home", ""));

        tap(R.id.btnPeriodPlus, 1);
        tap(R.id.tvPrimaryTime, 1);
        idle(1500);
        reset(R.id.menuResetTimer);
        idle(1500);
        // Resetting the timer stops the running clock, so after another 1.5 s it still shows
        // period 2's label.
        assertEquals("00:06", text(R.id.tvPrimaryTime));

        tap(R.id.tvRScoreBg, 1);
        tap(R.id.btn24, 1);
        reset(R.id.menuResetAll);
        assertEquals("1st", text(R.id.tvPeriod));
        assertEquals("00:03", text(R.id.tvPrimaryTime));
        assertEquals("0", text(R.id.tvRScore12));
        // Reset all brings back period 1, the score and the grey arrows, and arming still works
        // afterwards.
        assertEquals(R.drawable.arrow_right_grey, arrow(R.id.btn24));
        tap(R.id.btn14, 1);
        assertEquals(R.drawable.arrow_left_green, arrow(R.id.btn14));
    }

    @Test
    public void whistleButtonPlaysTheWhistle() {
        tap(R.id.btnWhistle, 1);
        assertEquals(R.raw.whistle, sound());
        // Checked with no idle, so the whistle is already playing once the click returns.
        assertTrue(main.mp.isPlaying());
    }
}
