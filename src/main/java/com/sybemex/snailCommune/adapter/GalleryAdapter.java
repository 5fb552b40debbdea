/*
 * Lists local images in a grid and lets the user pick one picture or several. In single mode a tap
 * copies the image to a new file in the background, posts a SelectPicEvent and finishes the
 * GalleryActivity. In multiple mode a tap toggles the item's selected flag, keeps the adapter-wide
 * lastSelctedPics list in step and hands the whole list to the callback. setItem reads
 * isActionMultiplePick when it binds a row, and each click reads it again.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.activity.community.GalleryActivity;
import com.sybemex.snailCommune.jobs.SimpleBackgroundTask;
import com.sybemex.snailCommune.model.GalleryInfo;
import com.sybemex.snailCommune.model.events.SelectPicEvent;
import com.sybemex.snailCommune.util.FileUtils;
import com.sybemex.snailCommune.util.ProgressDialogUtil;
import com.sybemex.snailCommune.widget.community.album.Bimp;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GalleryAdapter extends SnailAdapterViewAdapter<GalleryInfo, GalleryAdapter.ViewHolder>{

	private boolean isActionMultiplePick;
	/**
	 * Caps the combined size of Bimp.drr and lastSelctedPics. With 5 entries in Bimp.drr, three
	 * picks here succeed and the fourth is refused, because 5 + 3 >= 8.
	 */
	private static final int MAXSELECTEDCOUNT = 8;
	public GalleryAdapter(Context context, int resource, List<GalleryInfo> items, ISnailAdapterCallback<GalleryInfo> callback) {
		super(context, resource, items, callback);
	}

	public void showToast(BaseActivity context,String msg){
        BaseActivity.showToast(context, msg);
    }
	
	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}
	
	/**
	 * Equals 1024 * 1024 bytes; a GIF larger than this is refused, and one of exactly this size is
	 * accepted.
	 */
	private static final int MB = 1048576;
	/**
	 * Shared by every view holder of this adapter, so it gathers picks from all rows and is passed
	 * whole to the callback after each toggle.
	 */
	private List<GalleryInfo> lastSelctedPics = new ArrayList<GalleryInfo>();
	final class ViewHolder  extends SnailAdapterViewHolder<GalleryInfo>{
		@Bind(R.id.root_layout)
		RelativeLayout mLayout;
		@Bind(R.id.image)
		ImageView mImage;
		@Bind(R.id.isselected)
		ImageView mCheckBox;

		@Override
		public void setItem(int position, final GalleryInfo item) {
			Glide.with(mContext)
			.load("file://" + item.getImagePath())
			.crossFade()
			.into(mImage);
			
			// The icon is set from the item's flag on every bind, so a recycled row shows the
			// state of its new item rather than the previous one.
			mCheckBox.setVisibility(isActionMultiplePick ? View.VISIBLE : View.GONE);
			mCheckBox.setImageResource(item.isSeleted() ? R.drawable.selected_icon:R.drawable.unselected_icon);
			
			mLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isActionMultiplePick){
						multiSelected(item);
					}else{
						singleMult(item);
					}
				}
			});
		}
		
		// Copies the picked image to a temp file in the background, posts it and closes the gallery
		private void singleMult(final GalleryInfo item) {
			// Only a GalleryActivity context is handled; with any other context the tap does
			// nothing.
			if(getContext() instanceof GalleryActivity){
				final GalleryActivity activity = (GalleryActivity) getContext();
				final FileUtils fileUtils = FileUtils.getInstance();
				final String picPath = fileUtils.getFilePathByFileName(activity, UUID.randomUUID().toString());
				final ProgressDialogUtil dialogUtil = new ProgressDialogUtil(activity, "处理中...", false);
				dialogUtil.showLoading();
				new SimpleBackgroundTask<Void>(activity)
				{

					@Override
					protected Void onRun() 
					{
						// Clearing runs before the save, so the file written to picPath next is
						// not among what gets cleared.
						fileUtils.deleteTempFiles(GalleryAdapter.this.getContext());
						Bitmap bitmap = Bimp.decodeBitmapFromFile(item.getImagePath());
						Bimp.saveBitmapToLocal(bitmap, picPath);
						return null;
					}

					@Override
					protected void onSuccess(Void result) 
					{
						dialogUtil.disimss();
						EventBus.getDefault().post(new SelectPicEvent(picPath, true));
						activity.finish();
					}
				}.execute();
			}
		}

		private void multiSelected(GalleryInfo item) {
			if(!item.isSeleted()){
				// Only adding is checked against the cap; deselecting skips this branch, so a full
				// selection can always shrink.
				if(Bimp.drr.size()+lastSelctedPics.size() >= MAXSELECTEDCOUNT){
					showToast((BaseActivity) getContext(),getContext().getString(R.string.community_gallery_selected_picture_max_count));
					return ;
				}
				// Only paths ending in lowercase .gif are size-checked; other images are accepted
				// at any size.
				if(item.getImagePath().endsWith(".gif")){
					long fileSize = new FileUtils().getFileSize(new File(item.getImagePath()));
					if(fileSize>MB){
						showToast((BaseActivity) getContext(),getContext().getString(R.string.community_gallery_selected_picture_max_size));
						return ;
					}
				}
				mCheckBox.setImageResource(R.drawable.selected_icon);
				item.setIsSeleted(true);
				lastSelctedPics.add(item);
			}else{
				mCheckBox.setImageResource(R.drawable.unselected_icon);
				lastSelctedPics.remove(item);
				item.setIsSeleted(false);
			}
			selectedItems(lastSelctedPics);
		}

		@Override
		public View getConvertView(GalleryInfo item) {
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image_grid, null);
			ButterKnife.bind(this, convertView);
			return convertView;
		}
	}

}
