/*
 * Checks how BundleConverter.toBundle turns React Native's Java-only maps and arrays into Bundles.
 * Map keys carry over, and array items are keyed by their index as a string. Nested maps and
 * arrays become nested Bundles, and null entries are left out.
 */
package com.selrilin.ra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.selrilin.ra.HLUtil.BundleConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleConverterTest {
  @Test
  public void toBundleConvertsMapsAndArrays() {
    Bundle map = BundleConverter.toBundle(JavaOnlyMap.of("name", "Ann", "on", true));
    assertEquals("Ann", map.getString("name"));
    assertTrue(map.getBoolean("on"));
    Bundle array = BundleConverter.toBundle(JavaOnlyArray.of("a", false));
    assertEquals("a", array.getString("0"));
    // A default of true shows that false was really stored at index 1, not missing.
    assertFalse(array.getBoolean("1", true));
  }

  @Test
  public void numbersNullsAndNesting() {
    Bundle bundle = BundleConverter.toBundle(JavaOnlyMap.of(
        "whole", 2.0, "half", 1.5, "none", null,
        "map", JavaOnlyMap.of("n", 3), "list", JavaOnlyArray.of(4, null, JavaOnlyArray.of("x"))));
    // Within maps, a whole-valued number such as 2.0 comes back as the int 2, while 1.5 stays a
    // double.
    assertEquals(2, bundle.get("whole"));
    assertEquals(1.5, bundle.get("half"));
    assertFalse(bundle.containsKey("none"));
    assertEquals(3, bundle.getBundle("map").get("n"));
    Bundle list = bundle.getBundle("list");
    // Array numbers stay doubles, so 4 reads back as 4.0.
    assertEquals(4.0, list.get("0"));
    // The null item leaves no key, yet the next item still sits at "2", so keys follow source
    // positions, not a running count.
    assertFalse(list.containsKey("1"));
    assertEquals("x", list.getBundle("2").getString("0"));
  }
}
