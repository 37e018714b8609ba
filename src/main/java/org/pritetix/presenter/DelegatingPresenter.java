/*
 * Adapts AudioItemViewHolder to a Leanback Presenter. Every holder it creates shares the listener,
 * card layout, focusable and expanded settings given to the constructor, and binding and unbinding
 * go straight to that holder. Bound items must be AudioItemViewHolder.SelectableAudio, because
 * onBindViewHolder casts to it.
 */
package org.pritetix.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import org.pritetix.ui.audioitem.AudioItemViewHolder;

public class DelegatingPresenter extends Presenter {

    private AudioItemViewHolder.AudioItemActions listener;
    private boolean expanded;
    private boolean focusable;
    private int cardLayout;

    public DelegatingPresenter(AudioItemViewHolder.AudioItemActions listener, int cardLayout, boolean focusable,
                               boolean expanded) {
        this.listener = listener;
        this.cardLayout = cardLayout;
        this.focusable = focusable;
        this.expanded = expanded;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // A new inflater is built from the parent's context for each holder, so the card takes
        // that context's theme.
        return AudioItemViewHolder.create(inflater, viewGroup, cardLayout, listener, focusable, expanded);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        AudioItemViewHolder vh = (AudioItemViewHolder) viewHolder;
        vh.bind((AudioItemViewHolder.SelectableAudio) item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        AudioItemViewHolder vh = (AudioItemViewHolder) viewHolder;
        vh.unbind();
    }
}
