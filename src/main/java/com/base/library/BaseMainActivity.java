/*
 * Plain activity that only inflates the base_activity_main layout on creation and adds no other
 * behaviour.
 */
package com.base.library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_main);
    }
}
