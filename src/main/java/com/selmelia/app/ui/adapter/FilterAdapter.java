/*
 * Abstract RecyclerView adapter base that holds one item list and a search query, leaving view
 * creation and binding to subclasses. Items change either through direct edits, each followed by a
 * matching notify call, or through animateTo. animateTo turns the current list into a target list
 * by removals, then insertions, then moves, so RecyclerView can animate each step. Matching relies
 * on the items' equals, through contains and indexOf.
 */
package com.selmelia.app.ui.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.app.utils.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class FilterAdapter<DATA> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = FilterAdapter.class.getSimpleName();
  protected String query;
  private ArrayList<DATA> mList = new ArrayList<>();

  public void setQuery(String query) {
    this.query = query;
  }

  /**
   * Unlike insert, this redraws every row instead of signalling one insertion.
   */
  public void add(int index, DATA data) {
    mList.add(index, data);
    notifyDataSetChanged();
  }

  public void insert(int index, DATA data) {
    mList.add(index, data);
    notifyItemInserted(index);
  }

  public void add(DATA data) {
    mList.add(data);
    notifyDataSetChanged();
  }

  /**
   * A null collection is ignored and triggers no refresh.
   */
  public void addAll(Collection<DATA> dataList) {
    if (dataList != null) {
      mList.addAll(dataList);
      notifyDataSetChanged();
    }
  }

  public void clear() {
    mList.clear();
    notifyDataSetChanged();
  }

  public List<DATA> getList() {
    return mList;
  }

  public DATA getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // IDs come from hashCode, so equal items share an ID.
    return getItem(position).hashCode();
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  public int indexOfSearchQuery(String string) {
    AppLog.d(TAG, "String = >" + string);
    AppLog.d(TAG, "query = >" + query);
    AppLog.d(TAG, "===============================================================");
    // Case-insensitive search in the default locale; returns -1 for a null or empty query. For
    // example, "Hello World" with query "wor" gives 6.
    return !TextUtils.isEmpty(query) ? string.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault())) : -1;
  }

  public void animateTo(List<DATA> models) {
    applyAndAnimateRemovals(models);
    applyAndAnimateAdditions(models);
    applyAndAnimateMovedItems(models);
  }

  private void applyAndAnimateRemovals(List<DATA> newModels) {
    // Walks backward so that removing index i leaves the indices still to visit unchanged.
    for (int i = mList.size() - 1; i >= 0; i--) {
      final DATA model = mList.get(i);
      if (!newModels.contains(model)) {
        removeItem(i);
      }
    }
  }

  private void applyAndAnimateAdditions(List<DATA> newModels) {
    // After removals the list holds only target items, and by step i every earlier target item is
    // present, so with distinct items i never exceeds the list size.
    for (int i = 0, count = newModels.size(); i < count; i++) {
      final DATA model = newModels.get(i);
      if (!mList.contains(model)) {
        addItem(i, model);
      }
    }
  }

  private void applyAndAnimateMovedItems(List<DATA> newModels) {
    // Example: [A,B,C] to [C,A]. The removal pass gives [A,C] and the addition pass changes
    // nothing. Here A, wanted at 1, is found at 0 and moved, giving [C,A].
    for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
      final DATA model = newModels.get(toPosition);
      final int fromPosition = mList.indexOf(model);
      if (fromPosition >= 0 && fromPosition != toPosition) {
        moveItem(fromPosition, toPosition);
      }
    }
  }

  public DATA removeItem(int position) {
    final DATA model = mList.remove(position);
    notifyItemRemoved(position);
    return model;
  }

  public void addItem(int position, DATA model) {
    mList.add(position, model);
    notifyItemInserted(position);
  }

  public void moveItem(int fromPosition, int toPosition) {
    final DATA model = mList.remove(fromPosition);
    mList.add(toPosition, model);
    notifyItemMoved(fromPosition, toPosition);
  }
}
