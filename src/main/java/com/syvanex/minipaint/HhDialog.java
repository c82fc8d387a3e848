/*
 * Builds its whole layout in code: a message, two underlined link texts and a row of Decline and
 * Accept buttons. All of them report to one onClick. The links open XActivity and leave the dialog
 * up. Either button closes it and then calls the listener.
 */
package com.syvanex.minipaint;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First-run consent dialog. It asks the user to accept the user agreement (XActivity page 1) and
 * the privacy policy (page 2), and tells its listener whether they were declined or accepted.
 */
public class HhDialog extends Dialog implements View.OnClickListener {

    public interface OnConsentListener {
        void onDeclined();
        void onAccepted();
    }

    private OnConsentListener listener;
    private final TextView agreement;
    private final TextView policy;
    private final Button decline;
    private final Button accept;

    public HhDialog(Context context) {
        super(context);
        // Back must not leave the app on TpActivity's blank screen.
        setCancelable(false);
        setTitle("User Agreement and Privacy Policy");
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Padding here and in link is in raw pixels, not density pixels.
        ll.setPadding(32, 32, 32, 32);
        TextView text = new TextView(context);
        text.setText("Please read the User Agreement and the Privacy Policy. "
                + "Tap Accept if you agree to them.");
        ll.addView(text);
        agreement = link(ll, "User Agreement");
        policy = link(ll, "Privacy Policy");

        LinearLayout buttons = new LinearLayout(context);
        decline = new Button(context);
        decline.setText("Decline");
        decline.setOnClickListener(this);
        // A width of 0, a height of -2 (WRAP_CONTENT) and a weight of 1 for each button split the
        // row into equal halves.
        buttons.addView(decline, new LinearLayout.LayoutParams(0, -2, 1));
        accept = new Button(context);
        accept.setText("Accept");
        accept.setOnClickListener(this);
        buttons.addView(accept, new LinearLayout.LayoutParams(0, -2, 1));
        ll.addView(buttons);
        setContentView(ll);
    }

    /**
     * Makes a text look like a link in blue, underlined and padded, and sends its clicks to
     * onClick, which tells the links apart from the buttons by identity.
     */
    private TextView link(LinearLayout parent, String title) {
        TextView v = new TextView(getContext());
        v.setText(title);
        v.setTextColor(Color.BLUE);
        v.setPaintFlags(v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        v.setPadding(0, 16, 0, 16);
        v.setOnClickListener(this);
        parent.addView(v);
        return v;
    }

    public void setListener(OnConsentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The extra "flg" tells XActivity which page to show: 1 for the agreement and 2 for the
        // policy.
        if (v == agreement || v == policy) {
            Intent intent = new Intent(getContext(), XActivity.class);
            intent.putExtra("flg", v == agreement ? 1 : 2);
            getContext().startActivity(intent);
        } else {
            // The dialog closes before the listener runs. setListener must have been called before
            // either button is tapped, since the listener is used without a null check.
            dismiss();
            if (v == decline) {
                listener.onDeclined();
            } else {
                listener.onAccepted();
            }
        }
    }
}
