/*
 * Fills each wealth rank row from a WealthInfo item in the same way as the mileage list: it loads
 * the avatar and picks the no_N badge by position. It then writes the wealth value into the
 * distance text view and hides the kilometre label, since wealth is not a distance.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.view.View;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.model.rank.WealthInfo;

import java.lang.reflect.Field;

public class MyWealthRankListAdapter extends MyRankListAdapter<WealthInfo> {

  public MyWealthRankListAdapter(Context context) {
    super(context);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    WealthInfo wealthInfo= getItem(position);
    PicManager.loadImage(holder.mAvatar, wealthInfo.getHeadSmallPicUrl(), R.drawable.default_head);

    // rank icons are looked up by name: no_1, no_2, ...
    try {
      Class<R.drawable> c = R.drawable.class;
      // Position 0 maps to drawable no_1. An unknown name throws NoSuchFieldException, which is
      // printed, and the badge is not set for this row.
      Field field = c.getField("no_" + (position + 1));
      holder.mRankIcon.setImageResource(field.getInt(new R.drawable()));
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
    holder.mNickName.setText(wealthInfo.getNickname());
    holder.mDistance.setText(String.valueOf(wealthInfo.getWealth()));
    //kilometer
    holder.mDistancekm.setVisibility(View.GONE);
  }
}
