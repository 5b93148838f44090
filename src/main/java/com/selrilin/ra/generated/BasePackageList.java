/*
 * Supplies a fixed set of four Expo packages for ads, app constants, file system access and image
 * loading.
 */
package com.selrilin.ra.generated;

import expo.modules.ads.admob.AdMobPackage;
import expo.modules.constants.ConstantsPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.imageloader.ImageLoaderPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the Unimodule packages used by the app.
 */
public class BasePackageList {
  /**
   * Creates new package instances on each call; Arrays.asList gives a fixed-size list, so callers
   * cannot add or remove entries.
   */
  public List<org.unimodules.core.interfaces.Package> getPackageList() {
    return Arrays.<org.unimodules.core.interfaces.Package>asList(
      new AdMobPackage(),
        new ConstantsPackage(),
        new FileSystemPackage(),
        new ImageLoaderPackage()
    );
  }
}
