/*
 * Offers share targets for a URL and a title: Facebook, Twitter, VK, email and a generic share
 * intent. newInstance stores both strings in the arguments; each click handler reads them, calls
 * the matching ShareUtils method with the host activity, then dismisses the dialog. The VK row is
 * shown only when the primary service enables VK sharing.
 */
package org.pritetix.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.pritetix.frd.R;
import org.pritetix.repository.ServicePreferences;
import org.pritetix.utils.ShareUtils;

public class SharePickerDialogFragment extends DialogFragment {

    /**
     * The arguments are read at click time rather than cached, so they come from the bundle the
     * fragment restores after it is recreated.
     */
    private void onFacebookClick(View v) {
        ShareUtils.shareOnFacebook(getActivity(), getArguments().getString("ARG_URL"), getArguments().getString("ARG_TITLE"));

        dismiss();
    }

    private void onTwitterClick(View v) {
        ShareUtils.shareOnTwitter(getActivity(), getArguments().getString("ARG_URL"), getArguments().getString("ARG_TITLE"));

        dismiss();
    }

    private void onVkontakteClick(View v) {
        ShareUtils.shareOnVk(getActivity(), getArguments().getString("ARG_URL"), getArguments().getString("ARG_TITLE"));

        dismiss();
    }

    private void onEmailClick(View v) {
        ShareUtils.shareByEmail(getActivity(), getArguments().getString("ARG_URL"), getArguments().getString("ARG_TITLE"));

        dismiss();
    }

    private void onOtherClick(View v) {
        ShareUtils.shareViaIntent(getActivity(), getArguments().getString("ARG_URL"), getArguments().getString("ARG_TITLE"));

        dismiss();
    }

    public static SharePickerDialogFragment newInstance(String url, String title) {
        SharePickerDialogFragment fragment = new SharePickerDialogFragment();
        Bundle bundle = new Bundle();
        // Stored with putSerializable but read with getString; both work because the stored values
        // are Strings.
        bundle.putSerializable("ARG_TITLE", title);
        bundle.putSerializable("ARG_URL", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The parent is null because the AlertDialog attaches the view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_share_app_picker_dialog, null);

        view.findViewById(R.id.fragment_share_app_picker_dialog_facebook).setOnClickListener(this::onFacebookClick);
        view.findViewById(R.id.fragment_share_app_picker_dialog_twitter).setOnClickListener(this::onTwitterClick);
        // When VK sharing is disabled, the row is hidden and no click listener is attached to it.
        if (ServicePreferences.getPrimaryService().isEnableSharingVkontakte()) {
            view.findViewById(R.id.fragment_share_app_picker_dialog_vkontakte).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragment_share_app_picker_dialog_vkontakte).setOnClickListener(this::onVkontakteClick);
        } else {
            view.findViewById(R.id.fragment_share_app_picker_dialog_vkontakte).setVisibility(View.GONE);
        }
        view.findViewById(R.id.fragment_share_app_picker_dialog_email).setOnClickListener(this::onEmailClick);
        view.findViewById(R.id.fragment_share_app_picker_dialog_other).setOnClickListener(this::onOtherClick);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }
}
