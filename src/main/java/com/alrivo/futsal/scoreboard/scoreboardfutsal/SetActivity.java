/*
 * Settings form that shows the stored half length and extra time as mm:ss and the shot clock in
 * seconds, and on OK converts them back to milliseconds and saves them with both team names
 * through Utils before closing. Unlike FirstSetActivity it starts no other screen, so whichever
 * screen opened it is shown again.
 */
package com.alrivo.futsal.scoreboard.scoreboardfutsal;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SetActivity extends AppCompatActivity {

    EditText etHome,  etVisitor,etTimer,etTimerExtra,et2nd;
    TextView tvTeamName,tvTimer,tvTimerExtra,tv2ndShotTitle,tv2ndShotSec;
    String mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        //spanduk
        AdView adView = findViewById(R.id.spanduk);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        etHome = findViewById(R.id.etHome);
        etVisitor = findViewById(R.id.etVisitor);
        etTimer = findViewById(R.id.etTimer);
        etTimerExtra =findViewById(R.id.etTimerExtra);
        et2nd = findViewById(R.id.et2nd);
        tvTeamName = findViewById(R.id.tvTeamName);
        tvTimer = findViewById(R.id.tvTimer);
        tvTimerExtra = findViewById(R.id.tvTimerExtra);
        tv2ndShotTitle  = findViewById(R.id.tv2ndShotTitle);
        tv2ndShotSec = findViewById(R.id.tv2ndShotSec);

        mode = Utils.LoadKey(SetActivity.this,"Mode","Full");

        // The stored value must parse as a long; with no saved key 1200000 ms is used, shown as
        // "20:00".
        Long primeTime = Long.valueOf(Utils.LoadKey(SetActivity.this,"primeTime","1200000"));
        long mm = primeTime / 60000 ;
        // Whole minutes are taken out first and the rest kept as seconds: 300000 gives emm 5 and
        // ess 300 - 300 = 0, shown as "05:00"; minutes past 99 print in full, as "100:00".
        long ss = (primeTime / 1000) - (mm * 60);
        etTimer.setText(String.format("%02d:%02d", mm, ss) );

        Long extraTime = Long.valueOf(Utils.LoadKey(SetActivity.this,"extraTime","300000"));
        long emm = extraTime / 60000 ;
        long ess = (extraTime / 1000) - (emm * 60);
            etTimerExtra.setText(String.format("%02d:%02d", emm, ess) );

        Long secTime = Long.valueOf(Utils.LoadKey(SetActivity.this,"Time24","60000"));
        // Integer division drops any part of a second, so 60500 ms shows as "60".
        long seconds = secTime / 1000;
        et2nd.setText(String.format("%d", seconds) );
        etHome.setText(Utils.LoadKey(SetActivity.this,"Home","Home"));
        etVisitor.setText(Utils.LoadKey(SetActivity.this,"Visitor","Visitor"));
//ini ntar yang simpan data..
       Button btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // times are entered as mm:ss and stored in milliseconds
                String inTime = String.valueOf(etTimer.getText());
                // "mm:ss": "10:05" becomes 10*60*1000 + 5*1000 = 605000. Seconds over 59 are
                // accepted: "1:90" saves 150000, which reloads as "02:30".
                String outTime[] = inTime.split(":");
                long by60 = 60;
                long by1000 = 1000;
                // Declared outside the try so the saves can read them; the catch always returns,
                // so they are assigned whenever saving starts.
                Long time, timeEx, sec;
                try {
                    // A field without a colon fails on outTime[1], and a blank or non-numeric
                    // piece fails in Long.valueOf; both are caught below. Pieces after a second
                    // colon are ignored.
                    time = (Long.valueOf(outTime[0].trim()) * by60 * by1000) + (Long.valueOf(outTime[1].trim()) * by1000);
                    String inTimeEx = String.valueOf(etTimerExtra.getText());
                    String outTimeEx[] = inTimeEx.split(":");
                    timeEx = (Long.valueOf(outTimeEx[0].trim()) * by60 * by1000) + (Long.valueOf(outTimeEx[1].trim()) * by1000);
                    // The shot clock field is whole seconds, turned into milliseconds: "30"
                    // becomes 30000.
                    sec = Long.valueOf(String.valueOf(et2nd.getText()).trim()) * 1000L;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // A missing colon or a field that is no number keeps the form open, and
                    // nothing is saved.
                    Toast.makeText(getApplicationContext(), "Times as mm:ss, shot clock in seconds", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every parse happens before the first save, so a failure in any field stores none
                // of them.
                Utils.SaveKey(SetActivity.this,"primeTime", String.valueOf(time));
                Utils.SaveKey(SetActivity.this,"extraTime",String.valueOf(timeEx));
                Utils.SaveKey(SetActivity.this,"Time24",String.valueOf(sec));
                // Team names are not checked; an empty name is saved and later read back as empty
                // rather than the LoadKey fallback.
                Utils.SaveKey(SetActivity.this,"Home",String.valueOf(etHome.getText()));
                Utils.SaveKey(SetActivity.this,"Visitor", String.valueOf(etVisitor.getText()));

                // Only finish() follows the saves; no screen is started here.
                SetActivity.this.finish();
            }
        });

        Button btnDefault = findViewById(R.id.btnDef);
        btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These only fill the fields; the values are saved only if OK is then pressed and
                // parses.
                etHome.setText(getResources().getString(R.string.strHome));
                etVisitor.setText(getResources().getString(R.string.strVisitor));
                etTimer.setText(getResources().getString(R.string.str10_00));
                etTimerExtra.setText(getResources().getString(R.string.str05_00));
                et2nd.setText(getResources().getString(R.string.str60));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item is reported as handled, with no action and no call to super.
        return true;


    }


}
