package org.pritetix.misc;

import cz.kinst.jakub.view.SimpleStatefulLayout;

/**
 * Every call does nothing without a layout, and getState then returns "". State strings go
 * straight to the layout.
 */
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

    public void setState(String state) {
        if (layout == null) {
            return;
        }

        layout.setState(state);
    }

    public void showLoading() {
        if (layout == null) {
            return;
        }

        layout.i();
    }

    public void showEmpty() {
        if (layout == null) {
            return;
        }

        layout.j();
    }

    public void showError() {
        if (layout == null) {
            return;
        }

        layout.k();
    }

    public void showContent() {
        if (layout == null) {
            return;
        }

        layout.l();
    }

}
