/*
 * Base for data-bound fragments that are paired with a view model through
 * ViewModelBaseBindingFragment, and that act both as the stateful view and as the dialog button
 * listener. onViewCreated hands this fragment to the view model as its view, and onResume marks
 * the view model active, so subclasses that override either method must call super. Subclasses
 * supply setupContent and a toolbar screen. The base class sends titles to the hosting
 * BaseRfeActivity, stops the shared session manager on request and maps the toolbar home button to
 * finishing the activity.
 */
package org.pritetix.fragment.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import eu.inloop.viewmodel.binding.ViewModelBaseBindingFragment;
import org.pritetix.RfeApplication;
import org.pritetix.activity.base.BaseRfeActivity;
import org.pritetix.frd.R;
import org.pritetix.listeners2.DialogActionListener;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.ui.base.BaseViewModel;
import org.pritetix.ui.base.StatefulView;
import org.pritetix.utils.AppUtils;

public abstract class BaseFragment <B extends ViewDataBinding, VM extends BaseViewModel<V>, V extends StatefulView> extends ViewModelBaseBindingFragment<V, VM, B> implements StatefulView, DialogActionListener {

    public abstract void setupContent();

    public abstract ToolbarConfig.Screens getToolbarScreen();

    /**
     * Returns null instead of throwing when the host is not a BaseRfeActivity, which is why
     * callers such as setScreenTitle check for null.
     */
    public BaseRfeActivity getBaseActivity() {
        try {
            return (BaseRfeActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isLoaded() {
        // Reports loaded only on landscape tablets, judged from the context of getBinding()'s root view.
        return AppUtils.isLandscapeTablet(getBinding().getRoot().getContext());
    }

    /**
     * Stops playback through the application's session manager, and does nothing when no session
     * manager exists.
     */
    protected void releasePlayer() {
        if (RfeApplication.getInstance().getSessionManager() != null)
            RfeApplication.getInstance().getSessionManager().stop();
    }

    @Override
    public void onPositiveClick(Dialog dialog, int requestCode) {
        // Only request code 1256 is handled here; other codes are left to subclasses that override
        // this method.
        if (requestCode == 1256) {
            dialog.dismiss();
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog, int requestCode) {
    }

    @Override
    public void onNeutralClick(Dialog dialog, int requestCode) {

    }

    @Override
    public SimpleStatefulLayout getStatefulLayout() {
        // Returns null when getBinding() gives null, and also when the layout has no view with the
        // stateful_layout id.
        if (getBinding() == null)
            return null;
        return getBinding().getRoot().findViewById(R.id.stateful_layout);
    }

    public void setScreenTitle(String title) {
        // Skips the update when the host is not a BaseRfeActivity or when the title is null.
        if(getBaseActivity() != null && title != null) {
            getBaseActivity().setToolbarTitleText(title);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onOptionsItemSelected below would not receive the toolbar home item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button closes the whole host activity rather than popping this
                // fragment.
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        (getViewModel()).markActive();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Registers this fragment as the view model's view once the view exists; the cast to V
            // is unchecked.
            setModelView((V) this);
        } catch (ClassCastException e) {
            throw new ClassCastException(this.toString()
                    + " must implement corresponding view interface that extends IBaseView");
        }
    }
}
