/*
 * Shows a full-screen leanback error page whose text comes from a string resource id kept in the
 * fragment arguments. showError builds the fragment through createWithMessage and swaps it into
 * the given container. onCreate then calls setupError, which sets the title, the sad-cloud image,
 * the message and a back button that finishes the host activity.
 */
package org.pritetix.leanback.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import org.pritetix.frd.R;

public class ErrorFragment extends androidx.leanback.app.ErrorSupportFragment {
    public static int showError(FragmentActivity activity, int message, int containerId) {
        activity.getWindow().getDecorView();
        // Returns the id that FragmentTransaction.commit gives back, after replacing whatever
        // fragment the container held.
        return activity.getSupportFragmentManager().beginTransaction().replace(containerId, createWithMessage(message), null).commit();
    }

    private static ErrorFragment createWithMessage(int messageRes) {
        ErrorFragment errorFragment = new ErrorFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("message", messageRes);
        errorFragment.setArguments(arguments);
        return errorFragment;
    }

    private void onCloseClicked(View view) {
        requireActivity().finish();
    }

    private void setupError() {
        setTitle(getResources().getString(R.string.app_name));
        setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.lb_ic_sad_cloud, requireContext().getTheme()));
        String messageString;
        try {
            // A message id that does not resolve to a string throws NotFoundException, so the
            // generic error text is shown instead.
            messageString = getResources().getString(getArguments().getInt("message", R.string.tv_common_error));
        } catch (Resources.NotFoundException e) {
            messageString = getResources().getString(R.string.tv_common_error);
        }
        setMessage(messageString);
        setDefaultBackground(true);
        setButtonText(getResources().getString(R.string.tv_back));
        setButtonClickListener(view -> ErrorFragment.this.onCloseClicked(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupError();
    }
}
