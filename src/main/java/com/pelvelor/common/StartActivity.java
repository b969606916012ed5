/*
 * Declares one method for starting an Intent with a request code.
 */
package com.pelvelor.common;

import android.content.Intent;

public interface StartActivity {
    public void startActivityForResult(Intent intent, int requestCode);
}
