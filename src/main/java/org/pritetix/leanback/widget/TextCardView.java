/*
 * A focusable leanback card with a title and a description over a content view. It is inflated
 * from a layout passed to the constructor, or from the default text card layout otherwise. The
 * child views are looked up once by id after inflation, and the setters only change those views.
 */
package org.pritetix.leanback.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import org.pritetix.frd.R;

public class TextCardView extends BaseCardView {
	private View contentView;
	private TextView titleView;
	private TextView descriptionView;

	public TextCardView(Context context) {
		this(context, R.layout.tv_text_card_view);
	}

	protected void inflateLayout(int layoutResourceId) {
		setFocusable(true);
		setFocusableInTouchMode(true);

		LayoutInflater.from(getContext()).inflate(layoutResourceId, this);
		contentView = findViewById(R.id.content);

		titleView = findViewById(R.id.title_text);
		descriptionView = findViewById(R.id.description);
	}

	public void setContentSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		// Only the content view's size is set; the params are reassigned so it lays out again.
		contentView.setLayoutParams(layoutParams);
	}

	public void setDescriptionText(CharSequence description){
		descriptionView.setText(description);
	}

	private void showTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitleText(final CharSequence title) {
		// The title is set later from the view's message queue, whereas the description is set at
		// once.
		titleView.post(() -> showTitle(title));
	}

	public TextCardView(Context context, int layoutResourceId) {
		super(context);
		inflateLayout(layoutResourceId);
	}
}
