/*
 * Starts the app runtime and then initializes a module with the application as its context.
 */
package com.solvivan.rocketclean;

import android.app.Application;
import android.content.Context;

public final class ModuleInitializer {

    public static abstract class Module {
        public abstract void initialize(Context context);
    }

    /**
     * AppRuntime is set up before the module runs, so a module may call AppRuntime.getContext();
     * an empty argument list throws ArrayIndexOutOfBoundsException.
     */
    public static void initModules(Application app, Module... modules) {
        AppRuntime.init(app);
        // only the first module is initialized
        for (int i = 0; i <= 0; i++) {
            modules[0].initialize(app);
        }
    }
}
