/*
 * Converts React Native ReadableMap and ReadableArray values into Android Bundles, recursing so
 * nested maps and arrays become nested Bundles. Arrays become Bundles keyed by index as a string
 * ("0", "1", ...), and null entries are left out, so their keys are absent.
 */
package com.selrilin.ra.HLUtil;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

public class BundleConverter {

  public static Bundle toBundle(ReadableMap readableMap) {
    Bundle bundle = new Bundle();

    ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      switch (readableMap.getType(key)) {
        case Null:
          break;
        case Boolean:
          bundle.putBoolean(key, readableMap.getBoolean(key));
          break;
        case Number:
          putNumber(bundle, readableMap, key);
          break;
        case String:
          bundle.putString(key, readableMap.getString(key));
          break;
        case Map:
          bundle.putBundle(key, toBundle(readableMap.getMap(key)));
          break;
        case Array:
          // A nested array goes through the ReadableArray overload and is stored as a Bundle, not
          // a Java array.
          bundle.putBundle(key, toBundle(readableMap.getArray(key)));
          break;
      }
    }

    return bundle;
  }

  /**
   * Stores a whole number as an int and any other number, for example 1.5, as a double.
   */
  private static void putNumber(Bundle bundle, ReadableMap readableMap, String key) {
    double value = readableMap.getDouble(key);
    // The int cast saturates, so 3000000000 becomes 2147483647, fails the comparison and is kept
    // as a double; 3.0 matches 3 and is stored as an int.
    if (value == (int) value) {
      bundle.putInt(key, (int) value);
    } else {
      bundle.putDouble(key, value);
    }
  }

  public static Bundle toBundle(ReadableArray readableArray) {
    Bundle bundle = new Bundle();

    for (int idx = 0; idx < readableArray.size(); idx++) {
      String key = String.valueOf(idx);
      switch (readableArray.getType(idx)) {
        case Null:
          break;
        case Boolean:
          bundle.putBoolean(key, readableArray.getBoolean(idx));
          break;
        case Number:
          // Unlike map entries, array numbers are always stored as doubles, so 2 reads back as
          // 2.0.
          bundle.putDouble(key, readableArray.getDouble(idx));
          break;
        case String:
          bundle.putString(key, readableArray.getString(idx));
          break;
        case Map:
          bundle.putBundle(key, toBundle(readableArray.getMap(idx)));
          break;
        case Array:
          bundle.putBundle(key, toBundle(readableArray.getArray(idx)));
          break;
      }
    }

    return bundle;
  }


}
