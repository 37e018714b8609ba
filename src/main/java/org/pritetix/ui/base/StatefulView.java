/*
 * View contract reporting whether it is loaded and supplying its SimpleStatefulLayout.
 */
package org.pritetix.ui.base;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import eu.inloop.viewmodel.IView;

public interface StatefulView extends IView {
    boolean isLoaded();

    SimpleStatefulLayout getStatefulLayout();
}
