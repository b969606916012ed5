// Stand-in for the Moxie SDK's MoxieSDK: plain stand-in, the data-collection service is not used.
package com.moxie.client.manager;

import android.app.Application;

public class MoxieSDK {

    public static void init(Application application) {
    }
}
