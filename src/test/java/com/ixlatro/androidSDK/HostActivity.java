package com.ixlatro.androidSDK;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A host app's screen: a visible button (button1), an invisible text (text1) and a text whose id
 * is generated at run time, low enough for a tooltip above them.
 */
public class HostActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        // Room above the button for a tooltip.
        layout.setPadding(0, 200, 0, 0);
        Button button = new Button(this);
        button.setId(android.R.id.button1);
        button.setText("Buy");
        TextView text = new TextView(this);
        text.setId(android.R.id.text1);
        text.setVisibility(View.INVISIBLE);
        TextView generated = new TextView(this);
        generated.setId(View.generateViewId());
        layout.addView(button);
        layout.addView(text);
        layout.addView(generated);
        setContentView(layout);
    }
}
