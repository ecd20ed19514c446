/*
 * A second host screen with two buttons carrying the platform ids button1 and button2, for
 * triggers that name either id.
 */
package com.ixlatro.androidSDK;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A second screen of the host app, with button1 and button2.
 */
public class SecondActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        // Both buttons share the text Go, so only their ids tell them apart.
        for (int id : new int[]{android.R.id.button1, android.R.id.button2}) {
            Button button = new Button(this);
            button.setId(id);
            button.setText("Go");
            layout.addView(button);
        }
        setContentView(layout);
    }
}
