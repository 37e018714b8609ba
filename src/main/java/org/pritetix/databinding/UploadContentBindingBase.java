/*
 * Holds the views of the upload form and the UploadPresenter bound to it. The constructor stores
 * each view it is given, and a subclass supplies setViewModel. getViewModel returns whatever the
 * viewModel field holds, which is null until a subclass stores a presenter, since nothing here
 * writes it.
 */
package org.pritetix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import org.pritetix.presenter2.UploadPresenter;

/**
 * Views of the upload form (layout fragment_upload_content): the file's preview with the button that
 * chooses a file while none is chosen (removeButton), then the chosen file's bar that chooses another
 * (cancelLayout) with its remove button (resetButton), the title, description, name and contact
 * fields, the send button and the terms link. Bound to an UploadPresenter.
 */
public abstract class UploadContentBindingBase extends ViewDataBinding {

    public final Button removeButton;
    public final ImageView statusIcon;
    public final ImageView previewImage;
    public final EditText descriptionEdit;
    public final EditText sourceEdit;
    public final TextInputLayout descriptionLayout;
    public final TextInputLayout sourceLayout;
    public final TextInputLayout authorLayout;
    public final TextInputLayout titleLayout;
    public final EditText authorEdit;
    public final EditText titleEdit;
    public final RelativeLayout cancelLayout;
    public final Button resetButton;
    public final Button sendButton;
    public final TextView eulaButton;
    public final SimpleStatefulLayout containerLayout;
    public final TextView textView2;

    /**
     * Protected so that a subclass's setViewModel can store the presenter here, because nothing in
     * this class assigns it.
     */
    @Nullable
    protected UploadPresenter viewModel;

    /**
     * The views come in already found, in the order of the parameters, and localFieldCount tells
     * the base class how many observable slots to keep. Nothing is checked, so each field holds
     * exactly what the caller passed, null included.
     */
    protected UploadContentBindingBase(Object bindingComponent, View root, int localFieldCount, Button removeButton,
                                       ImageView statusIcon, ImageView previewImage, EditText descriptionEdit, EditText sourceEdit,
                                       TextInputLayout descriptionLayout, TextInputLayout sourceLayout, TextInputLayout authorLayout,
                                       TextInputLayout titleLayout, EditText authorEdit, EditText titleEdit, RelativeLayout cancelLayout,
                                       Button resetButton, Button sendButton, TextView eulaButton,
                                       SimpleStatefulLayout containerLayout, TextView textView2) {
        super(bindingComponent, root, localFieldCount);
        this.removeButton = removeButton;
        this.statusIcon = statusIcon;
        this.previewImage = previewImage;
        this.descriptionEdit = descriptionEdit;
        this.sourceEdit = sourceEdit;
        this.descriptionLayout = descriptionLayout;
        this.sourceLayout = sourceLayout;
        this.authorLayout = authorLayout;
        this.titleLayout = titleLayout;
        this.authorEdit = authorEdit;
        this.titleEdit = titleEdit;
        this.cancelLayout = cancelLayout;
        this.resetButton = resetButton;
        this.sendButton = sendButton;
        this.eulaButton = eulaButton;
        this.containerLayout = containerLayout;
        this.textView2 = textView2;
    }

    /**
     * Left to a subclass, which also decides how a new presenter is shown in these views.
     */
    public abstract void setViewModel(@Nullable UploadPresenter viewModel);

    @Nullable
    public UploadPresenter getViewModel() {
        return viewModel;
    }
}
