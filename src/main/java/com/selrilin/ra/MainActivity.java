package com.selrilin.ra;

import com.facebook.react.ReactActivity;

/**
 * The tap intent of a SendBird notification targets this activity.
 */
public class MainActivity extends ReactActivity {
  /** The name under which the JS app registers its root component. */
  @Override
  protected String getMainComponentName() {
    return "ra";
  }
}
