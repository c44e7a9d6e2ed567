// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served): Fabric.with keeps the kits
// with the application context. No reports are sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, Kit... kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    singleton = new Fabric(app, kits);
                    // Each kit only receives the context in this stub, while the SDK's Fabric also
                    // runs each kit's initialisation.
                    for (Kit kit : kits) {
                        kit.attach(app);
                    }
                }
            }
        }
        return singleton;
    }
}
