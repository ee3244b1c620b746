/*
 * Stand-in for CaptureActivity of com.uuzuche.lib_zxing, which no registry serves: the scanner
 * screen, a camera. It hands back the text of the code that the device's camera sees (the setting
 * "camera.text", which the host plays), or a failed scan when it sees none.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty("camera.text", "");
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", text.isEmpty() ? 2 : 1);
        bundle.putString("result_string", text);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
