package expo.modules.ads.admob;

/** Stand-in for the unimodule expo.modules.ads.admob, which builds only in the app's Gradle build. */
public class AdMobPackage implements org.unimodules.core.interfaces.Package {
}
