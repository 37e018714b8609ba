/*
 * Presenter with no view contract or state; onCreate only passes through to BaseViewModel.
 */
package org.pritetix.presenter2;

import android.os.Bundle;

import org.pritetix.ui.base.BaseViewModel;

public class DefaultScreenPresenter extends BaseViewModel {
  @Override
  public void onCreate(Bundle arguments, Bundle savedInstanceState) {
    super.onCreate(arguments, savedInstanceState);
  }
}
