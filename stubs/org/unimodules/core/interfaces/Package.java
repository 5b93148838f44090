package org.unimodules.core.interfaces;

/** Stand-in for the unimodules package interface, whose npm source builds only in the app's Gradle build. */
public interface Package {
}
