package org.unimodules.adapters.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Stand-in for the unimodules adapter to React Native: its stand-in packages add no modules or views. */
public class ModuleRegistryAdapter implements ReactPackage {
    /**
     * Ignores provider; the real adapter uses it.
     */
    public ModuleRegistryAdapter(ReactModuleRegistryProvider provider) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
