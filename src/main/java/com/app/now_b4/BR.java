/*
 * Integer ids for bindable variables; viewModel (1) selects each binding's view model.
 */
package com.app.now_b4;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
