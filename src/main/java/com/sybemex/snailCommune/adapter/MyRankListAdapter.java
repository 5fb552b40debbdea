/*
 * Provides the common adapter for the rank lists. Each subclass supplies onBindViewHolder for its
 * item type M. This class limits the list to 20 rows, inflates the item_distance row for every
 * holder and binds the row's five views through ButterKnife in the holder's constructor.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.sybemex.snailCommune.R;

public abstract class MyRankListAdapter<M> extends RecyclerArrayAdapter<M, MyRankListAdapter.ViewHolder> {

  protected Context mContext;

  public MyRankListAdapter(Context context) {
    super();
    this.mContext = context;
  }

  // shows at most the top 20 entries
  @Override
  public int getItemCount() {
    // Caps the row count at 20: a list of 35 items shows 20 rows and a list of 7 shows 7.
    // Positions passed to onBindViewHolder therefore stay within 0 to 19.
    return super.getItemCount() < 20 ? super.getItemCount() : 20;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing parent with attachToRoot false gives the row the parent's layout params while
    // leaving RecyclerView to add the view itself.
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.item_distance, parent, false);
    MyRankListAdapter.ViewHolder vh = new MyRankListAdapter.ViewHolder(view);
    return vh;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.rank_img)
    ImageView mRankIcon;
    @Bind(R.id.head_img)
    ImageView mAvatar;
    @Bind(R.id.nickname_txt)
    TextView mNickName;
    @Bind(R.id.distance_txt)
    TextView mDistance;
    @Bind(R.id.distance_km)
    TextView mDistancekm;

    private ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
