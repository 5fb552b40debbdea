/*
 * A SurfaceView that drives one PEMSDK session and draws its decoded frames. Both setVideoInfo and
 * surface creation call openVideo, but only the second of the two actually starts anything: it
 * releases any previous SDK, wires the private forwarding listeners and logs in. The prepared
 * callback then starts playback if start() was requested earlier. Size reports create an RGB_565
 * bitmap and a scale-and-center matrix, and each frame is copied into that bitmap and painted onto
 * the surface. mCurrentState and mTargetState are shared across these callbacks and the public
 * methods.
 */
package dorvaza.pem.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import dorvaza.pem.sdk.PEMSDK.OnCompletionListener;
import dorvaza.pem.sdk.PEMSDK.OnErrorListener;
import dorvaza.pem.sdk.PEMSDK.OnFrameUpdateListener;
import dorvaza.pem.sdk.PEMSDK.OnPreparedListener;
import dorvaza.pem.sdk.PEMSDK.OnVideoSizeChangedListener;
import dorvaza.pem.sdk.PEMSDK.PTZCommand;

/**
 * 视频显示SurfaceView，可放置在layout里面，达到绝对布局目的
 * 1.初始化并登陆，2.设置播放信息并自动播放
 */
public class PEMVideoView extends SurfaceView {
	/**
	 * Recreated by every openVideo and set to null by release, so every forwarding method below
	 * checks it for null.
	 */
	private PEMSDK mPEMSDK; // PEMSDK对象，监听相关请求

	private SurfaceHolder mSurfaceHolder; // SurfaceHolder用来绘图
	private Bitmap mBitmap; // Bitmap对象用来显示数据
	private Matrix mMatrix; // 用于缩放视频
	private Paint mPaint; // 用于绘制视频帧
	private String filepath; // 抓拍文件路径

	private int mVideoWidth; // 视频宽度
	private int mVideoHeight; // 视频高度
	private int mSurfaceWidth; // SurfaceView的宽度
	private int mSurfaceHeight; // SurfaceView的高度

	private Context mContext;
	private PEMInfo mPEMInfo = null; // 视频信息

	private float scale; // 缩放比例
	private int mCacheTime = 200; // 缓冲时长，默认200
	/**
	 * mCurrentState follows the SDK session, while mTargetState records what the caller asked for.
	 * A start() made before login finishes is therefore remembered and carried out in onPrepared.
	 */
	private int mCurrentState; // 播放状态
	private int mTargetState;

	private static final int STATE_ERROR = -1; // 播放出错
	private static final int STATE_IDLE = 0; // 初始化（未监听）
	private static final int STATE_PREPARING = 1; // 正在登录
	private static final int STATE_PREPARED = 2; // 已登陆（未播放）
	private static final int STATE_PLAYING = 3; // 正在播放
	private static final int STATE_PLAYBACK_COMPLETED = 5; // 播放完成，或异常

	/**
	 * Defaults to true, and createMatrix forces it back to true whenever the video is larger than
	 * the surface. setFullScreen(false) therefore only sticks for videos that fit.
	 */
	private boolean isfull = true; // 是否全屏（横向或纵向全屏）
	private boolean filter = true; // 绘制时是否对位图进行滤波
	private boolean isAudio = false; // 是否开启音频
	/**
	 * Set by capture() and cleared once the next drawn frame has been written to filepath.
	 */
	private boolean iscapture = false; // 是否抓拍图片

	private OnFrameUpdateListener mOnFrameUpdateListener; // 当前帧数据回调监听接口
	private OnCompletionListener mOnCompletionListener; // 播放完成并退出回调接口
	private OnErrorListener mOnErrorListener; // 播放错误回调接口
	private OnPreparedListener mOnPreparedListener; // 登录成功回调接口
	private OnVideoSizeChangedListener mOnSizeChangedListener; // 视频尺寸变化回调接口

	/**
	 * 帧监听器，在回调不为空的情况下，再将通知告诉回调，最后显示在本控件
	 */
	private OnFrameUpdateListener mFrameUpdateListener = new OnFrameUpdateListener() {
		// The outer listener receives every raw frame first, including frames that arrive before
		// any bitmap exists.
		public void onFrameUpdate(PEMSDK mPEMSDK, byte[] frame) {

			if (mOnFrameUpdateListener != null) {
				mOnFrameUpdateListener.onFrameUpdate(mPEMSDK, frame);
			}
			// mBitmap exists only after a positive size report, so earlier frames are forwarded
			// but not drawn. Bitmap.copyPixelsFromBuffer throws if the buffer holds fewer bytes
			// than the bitmap; at 2 bytes per RGB_565 pixel, a 640x480 video needs 614400 bytes.
			if (mSurfaceHolder != null && frame != null && mBitmap != null) {
				// 赋予帧数据
				mBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame, 0,
						frame.length));
				Canvas c = null;
				// Runs after the pixel copy, so the saved image is the frame that has just
				// arrived. The copy spans the full video size with an identity matrix, so it is
				// unscaled.
				if (iscapture) {
					Bitmap captureBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mVideoWidth,
							mVideoHeight, new Matrix(), true);
					_capture(captureBitmap);
					iscapture = false;
				}

				// 显示帧数据
				c = mSurfaceHolder.lockCanvas();

				if (c != null) {
					// Clearing to black fills the bands the centered matrix leaves uncovered when
					// the aspect ratios differ.
					c.drawRGB(0, 0, 0);
					c.drawBitmap(mBitmap, mMatrix, mPaint);
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	};

	private OnCompletionListener mCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(PEMSDK pemsdk) {
			// Marks completion before stopping the SDK, so the state no longer reports playing.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			if (mPEMSDK != null) {
				mPEMSDK.stop();
			}
			// 如果控件上接有完成回调，回调控件上的回调函数
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(pemsdk);
			}
		}
	};

	private OnErrorListener mErrorListener = new OnErrorListener() {
		@Override
		public void onError(PEMSDK pemsdk, int err, Exception e) {
			// Without an outer error listener, a non-cancelable dialog shows the numeric code.
			// Pressing its button reports completion instead.
			mCurrentState = STATE_ERROR;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(pemsdk, err, e);
			} else {
				/* No error handler has been supplied, show an error dialog. */
				new AlertDialog.Builder(mContext)
						.setTitle(android.R.string.VideoView_error_title)
						.setMessage("错误" + err)
						.setPositiveButton(
								android.R.string.VideoView_error_button,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										/*
										 * If we get here, there is no onError
										 * listener, so at least inform them
										 * that the video is over.
										 */
										if (mOnCompletionListener != null) {
											// Passes the mPEMSDK field, which is null when the
											// error came from a failed setVideoURI decode.
											mOnCompletionListener
													.onCompletion(mPEMSDK);
										}
									}
								}).setCancelable(false).show();
			}
		}
	};

	private OnPreparedListener mPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(PEMSDK mPEMSDK) {
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mPEMSDK);
			}

			// 如果登录成功，自动开始播放
			if (mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private OnVideoSizeChangedListener mSizeChangedListener = new OnVideoSizeChangedListener() {
		@Override
		public void onRectUpdate(PEMSDK mPEMSDK, int w, int h) {
			if (mOnSizeChangedListener != null) {
				mOnSizeChangedListener.onRectUpdate(mPEMSDK, w, h);
			}

			// The outer listener sees every report, but only positive sizes reach the bitmap and
			// matrix.
			if (w <= 0 || h <= 0) {
				return;
			}
			// 记录视频宽度和高度，重新创建Bitmap
			if (mVideoWidth != w || mVideoHeight != h) {
				mVideoWidth = w;
				mVideoHeight = h;
				mBitmap = Bitmap.createBitmap(w, h, Config.RGB_565);
				// 通知有视频流来了，重新调整视频大小
				createMatrix();
				setFilterBitmap(filter);
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public PEMVideoView(Context context) {
		this(context, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性设置
	 */
	public PEMVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性设置
	 * @param defStyle
	 *            默认属性
	 */
	public PEMVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}

	/**
	 * 初始化显示界面
	 */
	private void initVideoView() {
		// Zero until the SDK reports a size, so no bitmap exists yet.
		mVideoWidth = 0;
		mVideoHeight = 0;
		// The surface callbacks record the surface size and trigger openVideo and release.
		getHolder().addCallback(mSHCallback);
		getHolder().setKeepScreenOn(true);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	/**
	 * 添加帧数据监听回调接口
	 * 
	 * @param l
	 *            帧数据监听回调接口
	 */
	public void setOnFrameUpdateListener(OnFrameUpdateListener l) {
		mOnFrameUpdateListener = l;
	}

	/**
	 * 添加播放完成监听回调接口
	 * 
	 * @param l
	 *            播放完成监听回调接口
	 */
	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/**
	 * 设置错误监听接口
	 * 
	 * @param l
	 *            错误监听接口
	 */
	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * 设置登录成功回调监听接口
	 * 
	 * @param l
	 *            登录成功回调监听接口
	 */
	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	/**
	 * 设置视频尺寸变化回调接口
	 * 
	 * @param l
	 *            视频尺寸变化回调接口
	 */
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnSizeChangedListener = l;
	}

	/**
	 * 将图像保存为JPEG文件
	 */
	private void _capture(Bitmap bmp) {
		// Writes a JPEG at quality 100. An IOException is only printed, so a failed capture is
		// silent to the caller.
		File f = new File(filepath);
		try {
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置协议缓冲时长
	 * 
	 * @param cacheTime
	 *            缓冲时长
	 */
	public void setCacheTime(int cacheTime) {
		// Stored for the next openVideo and applied at once if a session already exists.
		mCacheTime = cacheTime;
		if (mPEMSDK != null) {
			mPEMSDK.setCacheTime(cacheTime);
		}
	}

	/**
	 * 捕捉当前图像
	 * 
	 * @param filepath
	 *            文件路径
	 */
	public void capture(String filepath) {
		// Only arms the capture; the frame callback does the save. Calls made while not playing
		// are ignored.
		if (mCurrentState == STATE_PLAYING) {
			iscapture = true;
			this.filepath = filepath;
		}
	}

	/**
	 * 创建视频的缩放类
	 */
	private void createMatrix() {
		if (mMatrix == null) {
			mMatrix = new Matrix();
		} else {
			mMatrix.reset();
		}
		// 视频大于SurfaceView控件时必须缩放
		if ((mSurfaceHeight < mVideoHeight) || (mSurfaceWidth < mVideoWidth)) {
			isfull = true;
		}
		if (isfull) { // 如需要横向或纵向充满SurfaceView控件
			if (mSurfaceWidth * mVideoHeight > mVideoWidth * mSurfaceHeight) {
				scale = (float) mSurfaceHeight / (float) mVideoHeight;
			} else {
				scale = (float) mSurfaceWidth / (float) mVideoWidth;
			}
			// Filtering is turned on when scaling and off at scale 1, overwriting any earlier
			// setFilterBitmap choice.
			setFilterBitmap(true);
		} else { // 无缩放
			scale = 1.0f;
			setFilterBitmap(false);
		}
		// 计算居中所需的偏移量
		float x = (mSurfaceWidth - mVideoWidth * scale) * 0.5f;
		float y = (mSurfaceHeight - mVideoHeight * scale) * 0.5f;
		// 移动到SurfaceView当前中心点
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(x, y);
	}

	/**
	 * 设置绘制时是否对位图进行滤波
	 * 
	 * @param filter
	 *            是否滤波
	 */
	public void setFilterBitmap(boolean filter) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		this.filter = filter;
		if (filter) {
			mPaint.setFilterBitmap(true);
		} else {
			// Paint.reset clears every paint setting, not just bitmap filtering.
			mPaint.reset();
		}
	}

	/**
	 * 查询当前是否对位图进行滤波
	 * 
	 * @return 是否滤波
	 */
	public boolean isFilterBitmap() {
		return filter;
	}

	/**
	 * 查询当前是否是全屏播放
	 * 
	 * @return 是否全屏播放
	 */
	public boolean isFullScreen() {
		return isfull;
	}

	/**
	 * 设置是否全屏播放
	 * 
	 * @param isfull
	 *            是否全屏播放
	 */
	public void setFullScreen(boolean isfull) {
		this.isfull = isfull;
		// Outside the playing state, the new mode takes effect at the next createMatrix, on a
		// surface change or a new video size.
		if (mCurrentState == STATE_PLAYING) {
			createMatrix();
		}
	}

	/**
	 * 以下两种情况调用： 1.新的播放地址 2.SurfaceHolder创建回调函数调用
	 */
	private void openVideo() {
		// The video info and the surface can arrive in either order; whichever comes second
		// triggers the login.
		if (mPEMInfo == null || mSurfaceHolder == null) {
			// 如果视频信息和SurfaceHolder对象未传入，不操作
			return;
		}

		// 通知系统音乐服务暂停播放
		Intent i = new Intent("com.android.music.musicservicecommand");
		// Asks the system music service to pause, by broadcast, before the stream starts.
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);

		// Passing false keeps mTargetState, so a pending start() survives reopening with new info.
		release(false); // 释放之前播放的SDK对象

		mPEMSDK = new PEMSDK(); // 重新创建SDK对象
		// 监听控件需转发
		mPEMSDK.setOnCompletionListener(mCompletionListener);
		mPEMSDK.setOnErrorListener(mErrorListener);
		mPEMSDK.setOnFrameUpdateListener(mFrameUpdateListener);
		mPEMSDK.setOnPreparedListener(mPreparedListener);
		mPEMSDK.setOnVideoSizeChangedListener(mSizeChangedListener);

		// 状态设置为登录状态（尚未返回成功或失败）
		mCurrentState = STATE_PREPARING;
		// The SDK is initialized, given the cache time and only then logged in. The result comes
		// back through onPrepared or onError.
		mPEMSDK.init();
		mPEMSDK.setCacheTime(mCacheTime);
		mPEMSDK.login(mPEMInfo.addr, mPEMInfo.port, mPEMInfo.userName,
				mPEMInfo.passWord);
	}

	/**
	 * 开始播放视频
	 */
	public void start() {
		// The playback states are PREPARED, PLAYING and PLAYBACK_COMPLETED, so calling start()
		// while already playing calls play again. Audio follows isAudio as of this call.
		if (isInPlaybackState()) {
			mCurrentState = STATE_PLAYING;
			mPEMSDK.play(mPEMInfo.devName, mPEMInfo.chaName, isAudio);
		}
		mTargetState = STATE_PLAYING;
	}

	/**
	 * 停止采集，停止播放视频
	 */
	public void stop() {
		// Stops only the stream; the login session stays open, so start() can resume without
		// logging in again.
		if (mCurrentState == STATE_PLAYING) {
			mPEMSDK.stop();
			mCurrentState = STATE_PREPARED;
		}
		mTargetState = STATE_PREPARED;
	}

	/**
	 * 当前是否正在播放
	 * 
	 * @return 是否正在播放或等待播放
	 */
	public boolean isPlaying() {
		// Also true while a requested start is still waiting for login.
		return mCurrentState == STATE_PLAYING || mTargetState == STATE_PLAYING;
	}

	/**
	 * 设置信息
	 * 
	 * @param pemInfo
	 *            视频信息
	 */
	public void setVideoInfo(PEMInfo pemInfo) {
		mPEMInfo = pemInfo;
		// Does nothing yet if the surface has not been created; surfaceCreated opens it later.
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置了新的播放地址
	 * 
	 * @param url
	 *            地址
	 */
	public void setVideoURI(String url) {

		try {
			// A decode failure goes through the same error path with a null SDK and code 0, so the
			// dialog appears if no error listener is set.
			PEMUrl u = PEMUrl.Decode(url);
			setVideoInfo(u.info);
		} catch (Exception e) {
			mErrorListener.onError(null, 0, e);
		}
	}

	/**
	 * 是否已登录，可以开始播放
	 * 
	 * @return 是否可以播放
	 */
	private boolean isInPlaybackState() {
		// Excludes only the error, idle and logging-in states.
		return (mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	/**
	 * SurfaceHolder回调函数，用于记录SurfaceView大小
	 */
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			// Recomputes scale and centering for the new surface size.
			mSurfaceWidth = w;
			mSurfaceHeight = h;
			createMatrix();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// The holder must be stored before openVideo, which returns early while it is null.
			mSurfaceHolder = holder;
			Rect r = holder.getSurfaceFrame();
			mSurfaceWidth = r.width();
			mSurfaceHeight = r.height();
			openVideo();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Passing true clears the target, so a recreated surface logs in again but does not
			// auto-play until start() is called.
			release(true);
			mSurfaceHolder = null;
		}
	};

	/**
	 * 释放SDK对象
	 * 
	 * @param cleartargetstate
	 *            是否清除目标状态
	 */
	private void release(boolean cleartargetstate) {
		// A no-op when there is no session, which leaves both states unchanged.
		if (mPEMSDK != null) {
			mPEMSDK.release();
			mPEMSDK = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
		}
	}

	/**
	 * 是否开启音频
	 * 
	 * @param isAudioEnable
	 *            是否开启音频
	 */
	public void enableAudio(boolean isAudioEnable) {
		// Only read by start(), so a change applies at the next play.
		isAudio = isAudioEnable;
	}

	/**
	 * 音频是否开启
	 * 
	 * @return 音频状态
	 */
	public boolean isAudio() {
		return isAudio;
	}

	/**
	 * 录像，开始录像
	 * 
	 * @param filepath
	 *            文件路径
	 */
	public void startRecode(String filepath) {
		// Like the other forwarding methods, this silently does nothing when no session exists.
		if (mPEMSDK != null) {
			mPEMSDK.recordStart(filepath);
		}
	}

	/**
	 * 录像，停止录像
	 */
	public void stopRecode() {
		if (mPEMSDK != null) {
			mPEMSDK.recordStop();
		}
	}

	/**
	 * 获取当前网速
	 * 
	 * @return 网速（每秒接收的byte数据 byte/s）
	 */
	public int getNetSpeed() {
		// Returns 0 when no session exists.
		return mPEMSDK == null ? 0 : mPEMSDK.getNetSpeed();
	}

	/**
	 * 获取当前收到的数据总字节数
	 * 
	 * @return 数据总字节数
	 */
	public int getTotalBytes() {
		return mPEMSDK == null ? 0 : mPEMSDK.getTotalBytes();
	}

	/**
	 * 启动播放文件
	 * 
	 * @param filename
	 *            文件路径
	 * @param audiomode
	 *            模式，是否开启音频
	 */
	public void startPlayFile(String filename, boolean audiomode) {
		if (mPEMSDK != null) {
			mPEMSDK.startPlayFile(filename, audiomode);
		}
	}

	/**
	 * 关闭播放文件
	 */
	public void stopPlayFile() {
		if (mPEMSDK != null) {
			mPEMSDK.stopPlayFile();
		}
	}

	/**
	 * PTZ命令控制
	 * 
	 * @param ptzcmd
	 *            命令，参考PTZCommand
	 * @param action
	 *            动作，参考相关实现
	 */
	public void sendPTZCommand(PTZCommand ptzcmd, int action) {
		// Forwarded to the current session only; ignored when there is none.
		if (mPEMSDK != null) {
			mPEMSDK.sendPTZCommand(ptzcmd, action);
		}
	}
}
