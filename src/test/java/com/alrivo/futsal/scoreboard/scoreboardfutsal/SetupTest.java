/*
 * Checks the setup form the launcher opens and the settings form opened from the scoreboard's menu
 * button. It covers their starting values, which entries OK accepts, the millisecond values OK
 * stores and what the scoreboard then shows. Tests build activities with Robolectric, fill the
 * five EditTexts and click buttons. They then inspect the form text, the keys read back through
 * Utils.LoadKey, whether the activity is finishing and which activity it started next.
 */
package com.alrivo.futsal.scoreboard.scoreboardfutsal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The setup screen (the launcher) and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Arguments follow the form's order: team names, game time, extra time and shot clock.
     */
    private static void fill(Activity activity, String home, String visitor, String time, String extra, String shot) {
        ((EditText) activity.findViewById(R.id.etHome)).setText(home);
        ((EditText) activity.findViewById(R.id.etVisitor)).setText(visitor);
        ((EditText) activity.findViewById(R.id.etTimer)).setText(time);
        ((EditText) activity.findViewById(R.id.etTimerExtra)).setText(extra);
        ((EditText) activity.findViewById(R.id.et2nd)).setText(shot);
    }

    private static void assertForm(Activity activity, String home, String visitor, String time, String extra, String shot) {
        assertEquals(home, text(activity, R.id.etHome));
        assertEquals(visitor, text(activity, R.id.etVisitor));
        assertEquals(time, text(activity, R.id.etTimer));
        assertEquals(extra, text(activity, R.id.etTimerExtra));
        assertEquals(shot, text(activity, R.id.et2nd));
    }

    @Test
    public void launcherOpensSetupWithDefaultsThenStoredSettings() {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The app's launch intent resolves to the setup form, not the scoreboard.
        assertEquals(FirstSetActivity.class.getName(), launch.getComponent().getClassName());
        FirstSetActivity setup = Robolectric.buildActivity(FirstSetActivity.class, launch).setup().get();
        assertForm(setup, "Home", "Visitor", "20:00", "05:00", "60");
        // The layout's banner slot inflates as an AdView.
        assertTrue(setup.findViewById(R.id.spanduk) instanceof AdView);

        Utils.SaveKey(ctx, "primeTime", "605000");
        Utils.SaveKey(ctx, "Home", "Lions");
        setup = Robolectric.buildActivity(FirstSetActivity.class, launch).setup().get();
        // A stored 605000 ms reads back as 10:05, and fields with nothing stored keep their
        // defaults.
        assertForm(setup, "Lions", "Visitor", "10:05", "05:00", "60");
    }

    @Test
    public void setupOkSavesMillisecondsAndOpensScoreboard() {
        FirstSetActivity setup = Robolectric.buildActivity(FirstSetActivity.class).setup().get();
        // A field that does not parse keeps the form open and saves nothing.
        fill(setup, "Lions", "Tigers", "10:05", "1:90", "x");
        setup.findViewById(R.id.btnOK).performClick();
        assertFalse(setup.isFinishing());
        // An empty read-back shows that primeTime was never written.
        assertEquals("", Utils.LoadKey(ctx, "primeTime", ""));

        // Surrounding spaces are accepted: 24 s saves as 24000. The extra time 1:90 means 60 + 90
        // = 150 s, or 150000 ms, and 10:05 is 605000 ms.
        fill(setup, "Lions", "Tigers", "10:05", "1:90", " 24 ");
        setup.findViewById(R.id.btnOK).performClick();

        assertEquals("605000", Utils.LoadKey(ctx, "primeTime", ""));
        assertEquals("150000", Utils.LoadKey(ctx, "extraTime", ""));
        assertEquals("24000", Utils.LoadKey(ctx, "Time24", ""));
        assertTrue(setup.isFinishing());
        Intent next = shadowOf(setup).getNextStartedActivity();
        // The next intent opens the scoreboard, which splits the 24 s shot clock into the digits 2
        // and 4.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Lions", text(main, R.id.tvHome));
        assertEquals("Tigers", text(main, R.id.tvVisitor));
        assertEquals("10:05", text(main, R.id.tvPrimaryTime));
        assertEquals("2", text(main, R.id.tvSecondaryTime11));
        assertEquals("4", text(main, R.id.tvSecondaryTime12));
    }

    @Test
    public void defaultButtonFillsBothForms() {
        for (Class<? extends Activity> form : java.util.List.of(FirstSetActivity.class, SetActivity.class)) {
            Activity activity = Robolectric.buildActivity(form).setup().get();
            fill(activity, "a", "b", "1:00", "2:00", "3");
            activity.findViewById(R.id.btnDef).performClick();
            // The default button writes 10:00 as the game time, while a fresh form with nothing
            // stored shows 20:00.
            assertForm(activity, "Home", "Visitor", "10:00", "05:00", "60");
        }
    }

    @Test
    public void settingsFromMenuSaveAndReturnToScoreboard() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btnMenu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
        // The scoreboard is paused while the settings are open and resumed afterwards, as when
        // leaving and returning to it.
        controller.pause();

        SetActivity settings = Robolectric.buildActivity(SetActivity.class, next).setup().get();
        assertForm(settings, "Home", "Visitor", "20:00", "05:00", "60");
        fill(settings, "Lions", "Tigers", "10", "00:30", "30");
        settings.findViewById(R.id.btnOK).performClick();
        // A game time of 10 with no colon is refused, and the form stays open.
        assertFalse(settings.isFinishing());
        fill(settings, "Lions", "Tigers", "01:00", "00:30", "30");
        settings.findViewById(R.id.btnOK).performClick();
        assertTrue(settings.isFinishing());

        controller.resume();
        assertEquals("Lions", text(main, R.id.tvHome));
        assertEquals("Tigers", text(main, R.id.tvVisitor));
        assertEquals("01:00", text(main, R.id.tvPrimaryTime));
        assertEquals("3", text(main, R.id.tvSecondaryTime11));
        // A 30 s shot clock shows as the digits 3 and 0.
        assertEquals("0", text(main, R.id.tvSecondaryTime12));
        // Period 3's label adds the saved extra time to two game periods.
        main.findViewById(R.id.btnPeriodPlus).performClick();
        main.findViewById(R.id.btnPeriodPlus).performClick();
        // Two one-minute periods plus 30 s of extra time is 150 s, shown as 02:30.
        assertEquals("02:30", text(main, R.id.tvPrimaryTime));
    }
}
