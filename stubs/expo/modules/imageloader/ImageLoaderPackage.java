package expo.modules.imageloader;

/** Stand-in for the unimodule expo.modules.imageloader, which builds only in the app's Gradle build. */
public class ImageLoaderPackage implements org.unimodules.core.interfaces.Package {
}
