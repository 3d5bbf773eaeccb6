// Stand-in for Fabric (io.fabric.sdk.android.Fabric), the starter of the Crashlytics kit. Fabric
// is not served here; this keeps its Builder fields and starts the kits on the executor.
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the given kits once per process. Kits start one after another on the executor; the
 * initialization callback is then told on the handler, with the first failure if one failed.
 */
public final class KitBootstrapper {
    private static volatile KitBootstrapper singleton;

    final Context context;
    final Map<String, KitModule> kits;
    final ExecutorProvider executor;
    final Handler handler;
    final KitLogger logger;
    final boolean debuggable;
    final InitCallback<KitBootstrapper> initializationCallback;
    final IdProvider idProvider;

    public KitBootstrapper(Context context, Map<String, KitModule> kits, ExecutorProvider executor, Handler handler,
                           KitLogger logger, boolean debuggable, InitCallback<KitBootstrapper> initializationCallback,
                           IdProvider idProvider) {
        this.context = context;
        this.kits = kits;
        this.executor = executor;
        this.handler = handler;
        this.logger = logger;
        this.debuggable = debuggable;
        this.initializationCallback = initializationCallback;
        this.idProvider = idProvider;
    }

    /**
     * Kits keyed by identifier; a later kit with the same identifier replaces an earlier one.
     */
    public static Map<String, KitModule> collectKits(Collection<? extends KitModule> kits) {
        Map<String, KitModule> map = new HashMap<>(kits.size());
        for (KitModule kit : kits) {
            map.put(kit.getIdentifier(), kit);
        }
        return map;
    }

    /**
     * Keeps the first instance of the process and starts its kits; later calls are ignored.
     */
    public static KitBootstrapper initialize(KitBootstrapper bootstrapper) {
        if (singleton == null) {
            synchronized (KitBootstrapper.class) {
                if (singleton == null) {
                    singleton = bootstrapper;
                    bootstrapper.start();
                }
            }
        }
        return singleton;
    }

    private void start() {
        final List<KitModule> toStart = new ArrayList<>(kits.values());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                for (KitModule kit : toStart) {
                    try {
                        if (!kit.onInitialize(context)) {
                            logger.i("KitBootstrapper", "Kit not started: " + kit.getIdentifier());
                        }
                    } catch (Exception e) {
                        logger.e("KitBootstrapper", "Kit failed: " + kit.getIdentifier(), e);
                        if (failure == null) {
                            failure = e;
                        }
                    }
                }
                final Exception error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            initializationCallback.onSuccess();
                        } else {
                            initializationCallback.onFailure(error);
                        }
                    }
                });
            }
        });
    }

    public static final class Builder {
        public final Context context;
        public KitModule[] kits;
        public ExecutorProvider threadPoolExecutor;
        public Handler handler;
        public KitLogger logger;
        public boolean debuggable;
        public String appIdentifier;
        public String appInstallIdentifier;
        public InitCallback<KitBootstrapper> initializationCallback;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }
    }
}
