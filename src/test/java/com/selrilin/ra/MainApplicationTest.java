/*
 * Tests the HLUtil module exactly as the application's ReactNativeHost registers it, and checks
 * the generated unimodule package list. A PromiseImpl stores the arguments of whichever callback
 * fires in settled. Each test can then assert on the resolved value or on the promise staying
 * unsettled. Robolectric shadows set the power-saving state, capture started activities and
 * collect log output.
 */
package com.selrilin.ra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selrilin.ra.HLUtil.HLUtilModule;
import com.selrilin.ra.generated.BasePackageList;

import expo.modules.ads.admob.AdMobPackage;
import expo.modules.constants.ConstantsPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.imageloader.ImageLoaderPackage;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
  /**
   * settled[0] receives the resolve arguments and settled[1] the reject arguments, and both stay
   * null until the promise settles.
   */
  private final Object[][] settled = new Object[2][];
  private final PromiseImpl promise = new PromiseImpl(args -> settled[0] = args, args -> settled[1] = args);

  /** The module that the app's ReactNativeHost registers under the JS name "HLUtil". */
  @SuppressWarnings("unchecked")
  private HLUtilModule hlUtil() throws Exception {
    // getPackages is protected, so it is reached by reflection and made accessible. invoke then
    // runs MainApplication's anonymous override.
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    ReactApplicationContext context = new ReactApplicationContext(app);
    for (ReactPackage p : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
      // Packages of type TurboReactPackage are passed over, and only the others are asked for
      // their modules here.
      if (p instanceof TurboReactPackage) continue;
      for (NativeModule module : p.createNativeModules(context)) {
        if (module.getName().equals("HLUtil")) return (HLUtilModule) module;
      }
    }
    // Reached only when no package yields a module named HLUtil.
    throw new AssertionError("no HLUtil module");
  }

  @Test
  public void getTweakResolvesItsValue() throws Exception {
    hlUtil().getTweak("hideOnboardingAboutMe", promise);
    // The tweak resolves to the string "false", not a boolean.
    assertArrayEquals(new Object[] {"false"}, settled[0]);
  }

  @Test
  public void getTweakOfUnknownNameThrowsAndLeavesPromiseUnsettled() throws Exception {
    HLUtilModule module = hlUtil();
    // For an unknown name, the call itself throws, and the asserts below confirm that neither
    // resolve nor reject ran.
    assertThrows(NullPointerException.class, () -> module.getTweak("unknown", promise));
    assertNull(settled[0]);
    assertNull(settled[1]);
  }

  @Test
  public void isPowerSavingModeResolvesDeviceState() throws Exception {
    // The shadowed PowerManager reports power save mode, so the resolved true reflects device
    // state.
    shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
    hlUtil().isPowerSavingMode(promise);
    assertArrayEquals(new Object[] {true}, settled[0]);
  }

  @Test
  public void openSettingsStartsAppDetails() throws Exception {
    hlUtil().openSettings();
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
    // The data URI names the application's own package.
    assertEquals("package:com.selrilin.ra", intent.getDataString());
  }

  @Test
  public void trackScreenViewEventLogsHit() throws Exception {
    hlUtil().trackScreenViewEvent("Home");
    // The first log entry under the GAv4 tag is taken to be this hit.
    String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
    // The hit must carry the tracking id (&tid), the screen name as &cd and the hit type
    // screenview.
    assertTrue(hit, hit.contains("&tid=UA-00000000-1") && hit.contains("&cd=Home") && hit.contains("&t=screenview"));
  }

  @Test
  public void packageListHoldsFourUnimodulesInOrder() {
    // Classes, not instances, are compared, in the order the list returns them.
    assertEquals(Arrays.asList(AdMobPackage.class, ConstantsPackage.class, FileSystemPackage.class, ImageLoaderPackage.class),
        new BasePackageList().getPackageList().stream().map(Object::getClass).collect(Collectors.toList()));
  }
}
