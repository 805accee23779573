// Stand-in for the identity-verification (face/OCR) SDK (com.baidu.ui.activity.FaceLivenessActivity): no liveness check is possible
// here, the screen closes at once.
package com.baidu.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class FaceLivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
