package expo.modules.constants;

/** Stand-in for the unimodule expo.modules.constants, which builds only in the app's Gradle build. */
public class ConstantsPackage implements org.unimodules.core.interfaces.Package {
}
