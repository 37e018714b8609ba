/*
 * Lists categories from a private copy of the given list. Every row is an audio holder or every
 * row is a video holder, depending on the flag fixed at construction. Holders come from
 * ViewHolderFactory with the MediaActionListener and are bound to the category at their position.
 */
package org.pritetix.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.adapter.articlelist.media.AudioCategoryHolder;
import org.pritetix.adapter.articlelist.media.MediaActionListener;
import org.pritetix.adapter.articlelist.media.VideoCategoryHolder;
import org.pritetix.ui.holder.ViewHolderFactory;
import org.pritetix.frd.R;
import org.pritetix.model.entity.Category;

public class CategoryPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


  private List<Category>       categories;
  private boolean              audio;
  private MediaActionListener  mediaListener;

  public CategoryPagerAdapter(boolean audio, List<Category> categories, MediaActionListener listener) {
    this.categories = new ArrayList<>(categories);
    this.audio = audio;
    this.mediaListener = listener;
    // Stable ids are the category ids, so a category id must not appear twice in the list.
    setHasStableIds(true);
  }

  @Override
  public int getItemCount() {
    return categories.size();
  }

  @Override
  public long getItemId(int position) {
    return categories.get(position).getId();
  }

  @Override
  public int getItemViewType(int position) {
    // Every row has the same type; only the audio flag chooses which.
    return audio ? R.layout.item_show_pager_audio : R.layout.item_show_pager_video;
  }
  
  public void replaceCategories(List<Category> categories) {
    this.categories.clear();
    this.categories.addAll(categories);
    // Replaces the contents of the private copy and refreshes all rows.
    notifyDataSetChanged();
  };



  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast matches the holder that onCreateViewHolder built for the same flag.
    if (audio) {
      ((AudioCategoryHolder)holder).bind(categories.get(position));
    } else {
      ((VideoCategoryHolder)holder).bind(categories.get(position));
    }

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (audio) {
      return ViewHolderFactory.createAudioCategoryHolder(inflater, parent, mediaListener);
    }
    return ViewHolderFactory.createVideoCategoryHolder(inflater, parent, mediaListener);
  }

}
