package org.pritetix.ui.base;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import eu.inloop.viewmodel.d_2;

/**
 * Views that expose a SimpleStatefulLayout, which BaseViewModel.getStateHelper wraps to switch
 * layouts.
 */
public interface StatefulView extends d_2 {
    boolean isLoaded();

    SimpleStatefulLayout getStatefulLayout();
}
