/*
 * Lists media progress wrappers from a private copy of the given list, with stable ids taken from
 * each wrapped media. In audio mode rows use ArticleMediaItemHolder, otherwise the compact holder,
 * and both are built by ViewHolderFactory with the same MediaActionListener. The audio flag is
 * fixed at construction, so all rows share one kind.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.adapter.articlelist.media.ArticleMediaItemCompactHolder;
import org.pritetix.adapter.articlelist.media.ArticleMediaItemHolder;
import org.pritetix.adapter.articlelist.media.MediaActionListener;
import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.frd.R;
import org.pritetix.model.entity.MediaProgressWrapper;

public class ContinueWatchingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private List<MediaProgressWrapper> wrappers;
  private MediaActionListener listener;
  private boolean audio;

  public ContinueWatchingAdapter(boolean audio, List<MediaProgressWrapper> wrappers, MediaActionListener listener) {
    this.wrappers = new ArrayList<>(wrappers);
    this.audio = audio;
    this.listener = listener;
    // Ids are the wrapped media ids, so the same media listed twice would share an id.
    setHasStableIds(true);
  }

  @Override
  public int getItemCount() {
    return wrappers.size();
  }

  @Override
  public long getItemId(int position) {
    return wrappers.get(position).getMedia().getId();
  }

  @Override
  public int getItemViewType(int position) {
    // One type for every row, chosen by the audio flag.
    return audio ? R.layout.item_continue_watching_pager_audio : R.layout.item_continue_watching_pager_video;
  }
  
  
  public void updateWrappers(List<MediaProgressWrapper> wrappers) {
    this.wrappers.clear();
    // Refills the private copy in place and refreshes all rows.
    this.wrappers.addAll(wrappers);
    notifyDataSetChanged();
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (audio) {
      ((ArticleMediaItemHolder)holder).bind(wrappers.get(position));
    } else {
      ((ArticleMediaItemCompactHolder)holder).bind(wrappers.get(position));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return !audio
        ? ViewHolderFactory.createArticleMediaItemCompactHolder(inflater, parent, listener)
        : ViewHolderFactory.createArticleMediaItemHolder(inflater, parent, listener);
  }
}
