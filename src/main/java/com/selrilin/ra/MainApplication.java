/*
 * Sets up the app's React Native host and returns that same host each time it is asked. The host's
 * packages are the core React package, the HLUtil package, and an adapter over a registry built
 * from the generated unimodule package list.
 */
package com.selrilin.ra;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.selrilin.ra.HLUtil.HLUtilPackage;
import com.selrilin.ra.generated.BasePackageList;

import org.unimodules.adapters.react.ModuleRegistryAdapter;
import org.unimodules.adapters.react.ReactModuleRegistryProvider;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  /**
   * Created once with the application and read by each getPackages call, so every adapter wraps
   * the same registry.
   */
  private final ReactModuleRegistryProvider mModuleRegistryProvider =
      new ReactModuleRegistryProvider(new BasePackageList().getPackageList());

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support is off in every build.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // MainApplicationTest walks this list in this order when it looks for the HLUtil module.
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new HLUtilPackage(),
          new ModuleRegistryAdapter(mModuleRegistryProvider));
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
