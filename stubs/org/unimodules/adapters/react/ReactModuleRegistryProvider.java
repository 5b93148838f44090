package org.unimodules.adapters.react;

import org.unimodules.core.interfaces.Package;

import java.util.List;

/** Stand-in for the unimodules registry provider, given the app's packages. */
public class ReactModuleRegistryProvider {
    /**
     * Packages are discarded; the real provider registers them.
     */
    public ReactModuleRegistryProvider(List<Package> packages) {
    }
}
