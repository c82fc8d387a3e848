/*
 * Shows a plain white full-screen layout, then either opens the painting screen at once or first
 * asks for consent through a dialog. A stored int flag decides which: only the dialog's accept
 * handler stores 1, after which later launches skip the dialog. Both paths end in launchPaintor,
 * which also closes this activity; declining just closes it.
 */
package com.syvanex.minipaint;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

public class TpActivity extends Activity {

    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams imagelayoutParams = new RelativeLayout.LayoutParams(-1,-1);
        layout.setLayoutParams(imagelayoutParams);
        setContentView(layout);
        // Private preferences file that holds the first-launch flag across app starts.
        prefs = getSharedPreferences("loginUser", MODE_PRIVATE);
        // 0 is also the default when the key is absent. Only the onAccepted handler below writes 1,
        // so leaving through onDeclined shows the dialog again next launch.
        int isFirst =  prefs.getInt("isFirst",0);
        if (isFirst == 0) {
            HhDialog hhDialog = new HhDialog(this);
            hhDialog.setListener(new HhDialog.OnConsentListener() {
                @Override
                public void onDeclined() {
                    finish();
                }
                @Override
                public void onAccepted() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("isFirst", 1);
                    // commit writes synchronously, so the flag is already stored when the painting
                    // screen starts.
                    editor.commit();
                    launchPaintor();
                }
            });
            hhDialog.show();
        }else {
            launchPaintor();
        }

    }

    /**
     * Starts Paintor by class name and then finishes, so Back from the painting screen does not
     * come back here.
     */
    private void launchPaintor() {
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(), "com.syvanex.minipaint.Paintor");
        startActivity(intent);
        finish();
    }
}
