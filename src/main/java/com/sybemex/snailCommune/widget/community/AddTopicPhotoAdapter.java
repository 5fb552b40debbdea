/*
 * Backs a grid of photos picked for a new topic, with a trailing add slot until eight photos are
 * held. The picked paths, decoded bitmaps and a processed count live in static fields of Bimp.
 * refresh decodes any new paths on a worker thread and posts to a handler, so the grid redraws on
 * the adapter's thread. Tapping a photo or its delete icon removes it from those static lists, and
 * tapping the add slot offers the album picker or the camera.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.community.AddTopicActivity;
import com.sybemex.snailCommune.activity.community.GalleryActivity;
import com.sybemex.snailCommune.activity.login.PhotoDialog;
import com.sybemex.snailCommune.util.ListUtil;
import com.sybemex.snailCommune.util.album.AlbumFileUtils;
import com.sybemex.snailCommune.widget.community.album.Bimp;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AddTopicPhotoAdapter extends BaseAdapter {

    private Context mContext;
    private List<Bitmap> mImgList;

    public AddTopicPhotoAdapter(Context mContext, List<Bitmap> imgList) {
        this.mContext = mContext;
        this.mImgList = imgList;
    }

    @Override
    public int getCount() {
        // An empty list gives zero cells, so no add slot shows. With 3 photos the count is 4; with
        // 8 it stays 8 because the add slot is dropped.
        int ret = 0;
        if (!ListUtil.isEmpty(mImgList)) {
            if (mImgList.size() == 8) {
                ret = mImgList.size();
            } else {
                ret = mImgList.size() + 1;
            }
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return mImgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	/**
	 * Built without a looper argument, so it runs on the thread that created the adapter. Message
	 * 1 only asks the grid to reload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
    public void refresh() {
        new Thread(new Runnable() {
			@Override
            public void run() {
                // Works through Bimp.drr from index Bimp.max until max catches up with the list
                // size. It posts a redraw after each decoded photo and once more at the end.
                while (true) {
                    if (Bimp.max == Bimp.drr.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        try {
                            String path = Bimp.drr.get(Bimp.max);
                            System.out.println(path);
                            Bitmap bm = Bimp.revitionImageSize(path);
                            // 添加到已选中的集合中去
                            Bimp.bmp.add(bm);
                            // Keeps the file name between the last slash and the last dot, so a
                            // path ending in /photos/img_01.jpg is saved as img_01.
                            String newStr = path.substring(
                                    path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                            AlbumFileUtils.saveBitmap(bm, "" + newStr);
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {

                            e.printStackTrace();
                            // A path that fails to decode is removed instead of counted. This
                            // shrinks the list, so the next pass either reaches the end or tries
                            // the following path at the same index.
                            Bimp.drr.remove(Bimp.max);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_topic_grid, null);
            holder.delImg = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.topicImg = (ImageView) convertView.findViewById(R.id.img_topic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //如果图片数组的长度与位置相同说明是最后一张空白的 或者长度为8，说明是第9张(此时不用看是谁)
        if (mImgList.size() == position && mImgList.size() != 8) {
            holder.delImg.setVisibility(View.GONE);
            //添加占位图
            holder.topicImg.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_addpic_unfocused));
        } else {
            holder.delImg.setVisibility(View.VISIBLE);
            holder.topicImg.setImageBitmap(mImgList.get(position));
        }

        // Listeners are set on every bind because a recycled cell must capture its current
        // position.
        holder.delImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The bitmap, its path and the processed count are reduced together, so the three
                // stay aligned for later refresh runs.
                Bimp.bmp.remove(position);
                Bimp.drr.remove(position);
                Bimp.max--;
                notifyDataSetChanged();
            }
        });

        holder.topicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position equal to the list size is the add slot; a tap anywhere else removes
                // that photo.
                if (position == mImgList.size()) {
                    final PhotoDialog photoDialog = new PhotoDialog(mContext, R.style.menuDialog);
                    photoDialog.show();
                    photoDialog.setAlbumListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            photoDialog.dismiss();
                            Intent intent = new Intent(mContext, GalleryActivity.class);
                            intent.setAction("multiple_pick");
                            mContext.startActivity(intent);
                        }
                    });

                    photoDialog.setTakePhotoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            photoDialog.dismiss();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // The timestamped name is stored in a static field of AddTopicActivity
                            // and joined with that activity's temp directory to give the camera
                            // its output file.
                            AddTopicActivity.addTopicCameraName = "add_topic_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                                    AddTopicActivity.tempImgFileDirectoryPath,
                                    AddTopicActivity.addTopicCameraName)));
                            // The camera is launched for a result with request code 99 only when
                            // the context is an AddTopicActivity; any other context gets no
                            // camera.
                            if (mContext instanceof AddTopicActivity) {
                                ((AddTopicActivity) mContext).startActivityForResult(intent, 99);
                            }
                        }
                    });
                } else {
                    Bimp.bmp.remove(position);
                    Bimp.drr.remove(position);
                    Bimp.max--;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView delImg;
        ImageView topicImg;
    }
}
