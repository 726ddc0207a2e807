// Stand-in for the GCM client library: there is no push service here, so registering issues a
// registration id at once and hands it to the app's GCMIntentService, as GCM's broadcast would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GCMRegistrar {
    public static void register(Context context, String... senderIds) {
        context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "gcm-" + UUID.randomUUID()));
    }

    public static void unregister(Context context) {
        context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, context.getPackageName()));
    }

    static Intent serviceIntent(Context context, String action) {
        return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
    }
}
