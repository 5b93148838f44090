package expo.modules.filesystem;

/** Stand-in for the unimodule expo.modules.filesystem, which builds only in the app's Gradle build. */
public class FileSystemPackage implements org.unimodules.core.interfaces.Package {
}
