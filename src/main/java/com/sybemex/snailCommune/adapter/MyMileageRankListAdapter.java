/*
 * Fills each mileage rank row from a MileageInfo item in the shared rank row layout. It loads the
 * avatar from the small head picture URL with a default head drawable, picks the rank badge by
 * position, and writes the nickname and the mileage as text.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.logic.PicManager;
import com.sybemex.snailCommune.model.rank.MileageInfo;

import java.lang.reflect.Field;

public class MyMileageRankListAdapter extends MyRankListAdapter<MileageInfo> {

  public MyMileageRankListAdapter(Context context) {
    super(context);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    MileageInfo mileageInfo = getItem(position);
    PicManager.loadImage(holder.mAvatar, mileageInfo.getHeadSmallPicUrl(), R.drawable.default_head);

    // rank icons are looked up by name: no_1, no_2, ...
    try {
      Class<R.drawable> c = R.drawable.class;
      // Position is zero-based, so position 0 looks up drawable no_1 and position 19 looks up
      // no_20. If no field has that name, the NoSuchFieldException is printed and the badge image
      // is not set for this row.
      Field field = c.getField("no_" + (position + 1));
      holder.mRankIcon.setImageResource(field.getInt(new R.drawable()));
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    }
    holder.mNickName.setText(mileageInfo.getNickname());
    holder.mDistance.setText(String.valueOf(mileageInfo.getMileage()));
  }
}
