package org.pritetix.presenter2;

import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;

/**
 * View model of the My News tab host (MyNewsFragment). Its tabs load their own content, so the
 * host keeps only the state every screen has.
 */
public class MyNewsViewModel extends BaseViewModel<StatefulView> {
}
