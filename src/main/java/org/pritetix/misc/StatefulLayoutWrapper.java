/*
 * Forwards state and display calls to a SimpleStatefulLayout while tolerating a null layout. With
 * a null layout every call does nothing and getState returns an empty string.
 */
package org.pritetix.misc;

import cz.kinst.jakub.view.SimpleStatefulLayout;

public class StatefulLayoutWrapper {

    private SimpleStatefulLayout layout;

    public StatefulLayoutWrapper(SimpleStatefulLayout layout) {
        this.layout = layout;
    }

    public String getState() {
        if (layout == null) {
            return "";
        }

        return layout.getState();
    }

    /**
     * Takes a value from getState, so the state shown before can be applied again.
     */
    public void restoreState(String state) {
        if (layout == null) {
            return;
        }

        layout.setState(state);
    }

    public void showProgress() {
        if (layout == null) {
            return;
        }

        layout.showProgress();
    }

    public void showEmpty() {
        if (layout == null) {
            return;
        }

        layout.showEmpty();
    }

    public void showOffline() {
        if (layout == null) {
            return;
        }

        layout.showOffline();
    }

    public void showContent() {
        if (layout == null) {
            return;
        }

        layout.showContent();
    }

}
