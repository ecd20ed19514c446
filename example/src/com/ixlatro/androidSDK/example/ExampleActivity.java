package com.ixlatro.androidSDK.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The example host app's one screen: a button (button1) that a campaign trigger of the backend
 * stand-in names.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setPadding(0, 200, 0, 0);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("Check out");
        layout.addView(button);
        setContentView(layout);
    }
}
