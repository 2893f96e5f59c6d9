/*
 * Generic one-method callback that delivers a result of type T.
 */
package com.selvevia.android.callmec.common;

public interface ResultCallback<T> {
  void onResult(T t);
}
