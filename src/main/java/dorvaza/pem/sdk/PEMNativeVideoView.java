/*
 * Plays a PEMSDK session on a GLSurfaceView and draws its RGB565 frames as an OpenGL ES 1.x
 * texture. setVideoInfo or setVideoURI opens a new PEMSDK, attaches the view's own listeners and
 * logs in; onPrepared moves the view to prepared and plays if start() was already asked for. Each
 * frame is copied into Texture2D and a render is requested; the renderer uploads and draws it on
 * the GL thread, both sides locking the same pixel buffer. mCurrentState holds where the session
 * is and mTargetState what callers asked for, so start() before preparation, or across pause and
 * resume, is carried out later.
 */
package dorvaza.pem.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Display the video stream parsed by PEM SDK
 */
public class PEMNativeVideoView extends GLSurfaceView {
    private Context mContext;

    /**
     * User listeners; the view's own listeners below call these and then do the view's work.
     */
    private PEMSDK.OnCompletionListener mOnCompletionListener;
    private PEMSDK.OnPreparedListener mOnPreparedListener;
    private PEMSDK.OnFrameUpdateListener mOnFrameUpdateListener;
    private PEMSDK.OnVideoSizeChangedListener mOnSizeChangedListener;
    private PEMSDK.OnErrorListener mOnErrorListener;

    // mCurrentState is a VideoView object's current state.
    // mTargetState is the state that a method caller intends to reach.
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * mCurrentState is only set to STATE_PLAYING by start() on a prepared session; mTargetState
     * survives reopening so deferred starts still happen.
     */
    private int mCurrentState;
    private int mTargetState;

    private PEMSDK mPEMSDK;
    private PEMInfo mPEMInfo;
    /**
     * Kept so each new PEMSDK created by openVideo gets the same cache time.
     */
    private int mCacheTime = 200;
    private boolean isAudio = false;
    /**
     * Set by capture() and cleared after the next frame is saved, so one call writes one file.
     */
    private boolean iscapture = false;
    /**
     * Last positive video size reported by the SDK; zero until the first size callback.
     */
    private int mVideoWidth, mVideoHeight;

    private String filepath;

    private Texture2D mTexture2d;

    /**
     * The user listener is called first, even for a null buffer; the frame is then copied into the
     * texture, which drops it if no size has yet been reported.
     */
    private PEMSDK.OnFrameUpdateListener mFrameUpdateListener = new PEMSDK.OnFrameUpdateListener() {

        @Override
        public void onFrameUpdate(PEMSDK pemsdk, byte[] buffer) {
            if (mOnFrameUpdateListener != null)
                mOnFrameUpdateListener.onFrameUpdate(pemsdk, buffer);
            if (buffer == null) {
                return;
            }
            mTexture2d.setPixels(buffer);
            if (iscapture) {
                // The buffer is read as RGB565, 2 bytes per pixel, so it must hold at least
                // width*height*2 bytes for the current video size.
                Bitmap bitmap = Bitmap.createBitmap(mVideoWidth,
                        mVideoHeight, Bitmap.Config.RGB_565);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer, 0,
                        buffer.length));
                _capture(bitmap);
                iscapture = false;
            }

            // Needed because the view renders only on request (RENDERMODE_WHEN_DIRTY).
            requestRender();
        }
    };

    /**
     * Stops the session but keeps it; the completed state still counts as a playback state, so a
     * later start() replays on the same PEMSDK, while onResume does not restart since the target
     * is no longer playing.
     */
    private PEMSDK.OnCompletionListener mCompletionListener = new PEMSDK.OnCompletionListener() {

        @Override
        public void onCompletion(PEMSDK pemsdk) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mPEMSDK != null) {
                mPEMSDK.stop();
            }
            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(pemsdk);
        }

    };

    /**
     * The error state makes start() a no-op until the video is reopened; the dialog's button
     * reports completion to the user listener with mPEMSDK, which may be null.
     */
    private PEMSDK.OnErrorListener mErrorListener = new PEMSDK.OnErrorListener() {

        @Override
        public void onError(final PEMSDK pemsdk, int what, Exception e) {
            mCurrentState = STATE_ERROR;
            if (mOnErrorListener != null)
                mOnErrorListener.onError(pemsdk, what, e);

            /* Pop up an error dialog so the user knows whats up. */
            new AlertDialog.Builder(mContext)
                    .setTitle(android.R.string.VideoView_error_title)
                    .setMessage("错误" + what)
                    .setPositiveButton(android.R.string.VideoView_error_button,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    /*
                                     * Inform the completion listener that the
                                     * video is over.
                                     */
                                    if (mOnCompletionListener != null) {
                                        mOnCompletionListener
                                                .onCompletion(mPEMSDK);
                                    }
                                }
                            }).setCancelable(false).show();
        }

    };

    /**
     * Completes a start() requested while the session was still preparing.
     */
    private PEMSDK.OnPreparedListener mPreparedListener = new PEMSDK.OnPreparedListener() {

        @Override
        public void onPrepared(PEMSDK pemsdk) {
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null)
                mOnPreparedListener.onPrepared(pemsdk);
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }

    };

    private PEMSDK.OnVideoSizeChangedListener mSizeChangedListener = new PEMSDK.OnVideoSizeChangedListener() {

        @Override
        public void onRectUpdate(PEMSDK pemsdk, int width, int height) {
            if (mOnSizeChangedListener != null)
                mOnSizeChangedListener.onRectUpdate(pemsdk, width, height);
            // Non-positive or unchanged sizes are ignored, so the texture buffer is reallocated
            // only on a real size change; e.g. 640x480 allocates a 1024x512 texture.
            if (width > 0 && height > 0
                    && (mVideoWidth != width || mVideoHeight != height)) {
                mVideoWidth = width;
                mVideoHeight = height;
                mTexture2d.setTextureSize(width, height);
            }
        }

    };

    public PEMNativeVideoView(Context context) {
        this(context, null);
    }

    public PEMNativeVideoView(Context context, AttributeSet attrs) {
        // setRenderMode is called after initVideoView because GLSurfaceView only accepts it once a
        // renderer is set.
        super(context, attrs);
        mContext = context;
        initVideoView();
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private void initVideoView() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // The renderer checks for a null texture, since Texture2D is created after setRenderer.
        setRenderer(new MyRenderer());
        mTexture2d = new Texture2D();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    /**
     * 
     * @param l The callback that will be run while each video frame shown
     */
    public void setOnFrameUpdateListener(PEMSDK.OnFrameUpdateListener l) {
        mOnFrameUpdateListener = l;
    }

    /**
     * Register a callback to be invoked when playback completes.
     * 
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(PEMSDK.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or
     * setup. An error dialog is shown to the user in any case.
     * 
     * @param l The callback that will be run
     */
    public void setOnErrorListener(PEMSDK.OnErrorListener l) {
        mOnErrorListener = l;
    }

    /**
     * Register a callback to be invoked when the media file is loaded and ready
     * to go.
     * 
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(PEMSDK.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    /**
     * Register a callback to be invoked when the media file's size changes.
     * 
     * @param l The callback that will be run
     */
    public void setOnVideoSizeChangedListener(PEMSDK.OnVideoSizeChangedListener l) {
        mOnSizeChangedListener = l;

    }


    /**
     * Writes the frame as a JPEG at quality 100, replacing any existing file at filepath; runs on
     * the thread delivering frames.
     */
    private void _capture(Bitmap bitmap) {
        File f = new File(filepath);
        try {
            f.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored for sessions opened later and applied at once to an open one.
     */
    public void setCacheTime(int cacheTime) {
        this.mCacheTime = cacheTime;
        if (this.mPEMSDK != null) {
            this.mPEMSDK.setCacheTime(cacheTime);
        }
    }

    /**
     * Capture the current frame of the video to file according to given <tt>filepath</tt>
     * @param filepath the file path to save capture frame
     */
    public void capture(String filepath) {
        // Only records the request; the file is written from the next frame delivered while
        // playing.
        if (mCurrentState == STATE_PLAYING) {
            this.iscapture = true;
            this.filepath = filepath;
        }
    }

    public void switchScaleType() {
        mTexture2d.switchScaleType();
    }

    public void setScaleType(int scaleType) {
        mTexture2d.setScaleType(scaleType);
    }

    /**
     * Broadcasts a pause command to the music service, then releases any old session without
     * clearing mTargetState. Listeners are attached before init and login, and the state is
     * PREPARING until onPrepared arrives.
     */
    private void openVideo() {
        if (mPEMInfo != null) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            mContext.sendBroadcast(i);
            release(false);
            // we shouldn't clear the target state, because somebody might have
            // called start() previously
            mPEMSDK = new PEMSDK();
            mPEMSDK.setOnCompletionListener(mCompletionListener);
            mPEMSDK.setOnErrorListener(mErrorListener);
            mPEMSDK.setOnFrameUpdateListener(mFrameUpdateListener);
            mPEMSDK.setOnPreparedListener(mPreparedListener);
            mPEMSDK.setOnVideoSizeChangedListener(mSizeChangedListener);
            mCurrentState = STATE_PREPARING;
            mPEMSDK.init();
            mPEMSDK.setCacheTime(this.mCacheTime);
            mPEMSDK.login(mPEMInfo.addr, mPEMInfo.port,
                    mPEMInfo.userName,
                    mPEMInfo.passWord);

        }
    }

    /**
     * Plays at once when prepared or completed, using the device and channel names from the
     * PEMInfo and the audio flag; otherwise only the intent is recorded for onPrepared or
     * onResume.
     */
    public void start() {
        if (isInPlaybackState()) {
            mCurrentState = STATE_PLAYING;
            mPEMSDK.play(mPEMInfo.devName,
                    mPEMInfo.chaName, isAudio);
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Returns to prepared rather than idle, so start() can play again without reopening.
     */
    public void stop() {
        if (mCurrentState == STATE_PLAYING) {
            mPEMSDK.stop();
            mCurrentState = STATE_PREPARED;
        }
        mTargetState = STATE_IDLE;
    }

    /**
     * Also true when play is only requested and not yet started.
     */
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING
                || mTargetState == STATE_PLAYING;

    }

    /**
     * Set video information for the player.
     * 
     * @param pemInfo {@link PEMInfo} describe the video information
     */
    public void setVideoInfo(PEMInfo pemInfo) {
        // Each call replaces the PEMInfo and reopens, dropping any current session.
        mPEMInfo = pemInfo;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Set video url.
     * 
     * @param url The url of the video.
     */
    public void setVideoURI(String url) {
        try {
            // A decode failure goes to the view's error listener with a null PEMSDK and code 0,
            // which also shows the error dialog.
            PEMUrl u = PEMUrl.Decode(url);
            setVideoInfo(u.info);
        } catch (Exception e) {
            this.mErrorListener.onError(null, 0, e);
        }
    }

    /**
     * True for prepared, playing and completed states.
     */
    private boolean isInPlaybackState() {
        return (mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);

    }

    /**
     * 释放占有的系统资源
     * 
     * @param cleartargetstate 设置为true清除目标状态
     */
    private void release(boolean cleartargetstate) {
        // Does nothing when no session exists; cleartargetstate is false when reopening and true
        // when the view leaves its window.
        if (mPEMSDK != null) {
            mPEMSDK.release();
            mPEMSDK = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void enableAudio(boolean isAudioEnable) {
        // Read by start(), so it applies to the next play call.
        isAudio = isAudioEnable;
    }

    public boolean isAudio() {
        return isAudio;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTargetState == STATE_PLAYING) {
            start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop() sets the target to idle, so the earlier target is saved and restored to let
        // onResume start again.
        int targetState = mTargetState;
        stop();
        mTargetState = targetState;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the target too, so nothing restarts after the view is detached.
        release(true);
        super.onDetachedFromWindow();
    }

    private class MyRenderer implements Renderer {

        /**
         * Skips drawing until setPixels marks a new frame; draw clears that mark, so each frame is
         * drawn once.
         */
        public void onDrawFrame(GL10 gl) {
            if (mTexture2d == null || !mTexture2d.isCanDraw()) {
                return;
            }
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();
            mTexture2d.draw(gl, 0, 0);
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);

            // Select the projection matrix
            gl.glMatrixMode(GL10.GL_PROJECTION);

            // Reset the projection matrix
            gl.glLoadIdentity();

            // 2D projection in surface pixel coordinates, origin at top left
            GLU.gluOrtho2D(gl, 0.0f, width, height, 0.0f);

            // Select the modelview matrix
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            // Reset the modelview matrix
            gl.glLoadIdentity();
            if (mTexture2d != null) {
                // Surface size feeds the scale and centring math in Texture2D.
                mTexture2d.setSurfaceSize(width, height);
            }
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            // Fastest Perspective
            // Calculations
            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);

            // Sets the background
            // colour to black.
            gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

            // Enables Smooth Colour
            // Shading.
            gl.glShadeModel(GL10.GL_SMOOTH);

            // Sets the Clear Depth
            // value to 1.
            gl.glClearDepthf(1.0f);

            // Enables Depth
            // Testing.
            gl.glEnable(GL10.GL_DEPTH_TEST);

            // The Type Of Depth
            // Testing.
            gl.glDepthFunc(GL10.GL_LEQUAL);
        }

    }

    /**
     * Creating a video from a two-dimensional array
     */
    public class Texture2D {

        /**
         * mStep is bytes per video row at 2 bytes per pixel; the Pow2 values are the power-of-two
         * texture holding the video, e.g. 640 wide gives step 1280, texture width 1024 and texture
         * step 2048.
         */
        private int mWidth, mPow2Width;
        private int mHeight, mPow2Height;
        private int mStep, mPow2Step;

        /**
         * Two-dimensional array stored above
         */
        private ByteBuffer drawBuffer;

        /**
         * coordinates of the matrix
         */
        private Buffer coordBuffer;

        /**
         * verticle
         */
        private Buffer verticleBuffer;

        /**
         * Texture ID
         */
        private int textureId = 0;

        private float maxU = 1f;

        private float maxV = 1f;

        /**
         * One of Origin, FullScreen or Scaling; other values behave as Origin.
         */
        private int scaleType = 0;

        private boolean candraw = false;

        public static final int Origin = 0;
        public static final int FullScreen = 1;
        public static final int Scaling = 2;

        private int offsetX = 0;
        private int offsetY = 0;

        int surfaceWidth;
        int surfaceHeight;

        float mScaleX = 1.0f;
        float mScaleY = 1.0f;

        /**
         * Cycles Origin to FullScreen to Scaling and back.
         */
        public void switchScaleType() {
            setScaleType((this.scaleType + 1) % 3);
        }

        public void setScaleType(int scaleType) {
            this.scaleType = scaleType;
            createScale();
            createVerticle();
        }

        /**
         * Smallest power of two at least size, for size > 0; e.g. 640 gives floor(log2) 9, 512 <
         * 640, so 1024, and 512 gives 512 even if the log rounds down to 8.
         */
        public int pow2(int size) {
            int small = (int) (Math.log(size) / Math.log(2));
            return (1 << small) >= size ? (1 << small) : (1 << (small + 1));
        }

        int srcpos, despos;

        /**
         * Transfer buffer store two-dimensional array
         * 
         * @param buffer
         */
        public void setPixels(byte[] buffer) {
            // Copies row by row into the padded buffer: row i goes from i*mStep in the source to
            // i*mPow2Step in the texture. The lock keeps draw from uploading a half-copied frame.
            if (drawBuffer == null) {
                return;
            }
            synchronized (drawBuffer) {
                srcpos = 0;
                despos = 0;
                drawBuffer.rewind();
                for (int i = 0; i < mHeight; i++) {
                    despos = mPow2Step * i;
                    srcpos = mStep * i;
                    drawBuffer.position(despos);
                    drawBuffer.put(buffer, srcpos, mStep);
                }
                drawBuffer.rewind();
                candraw = true;
            }
        }

        public boolean isCanDraw() {
            return candraw;
        }

        /**
         * Set the texture's width and height
         * 
         * @param width
         * @param height
         */
        public void setTextureSize(int width, int height) {
            // For 640x480 the direct buffer is 1024*512*2 = 1,048,576 bytes in native order;
            // scale, vertices and texture coordinates are all rebuilt because each depends on the
            // video size.
            mWidth = width;
            mHeight = height;
            mStep = mWidth * 2;
            mPow2Width = pow2(width);
            mPow2Height = pow2(height);
            mPow2Step = mPow2Width * 2;
            drawBuffer = ByteBuffer.allocateDirect(mPow2Width * mPow2Height * 2);
            drawBuffer.order(ByteOrder.nativeOrder());
            createScale();
            createVerticle();
            createCoord();
        }

        /**
         * Called from onSurfaceChanged on the GL thread; texture coordinates do not depend on the
         * surface, so only scale and vertices are rebuilt.
         */
        public void setSurfaceSize(int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            createScale();
            createVerticle();
        }

        /**
         * FullScreen stretches each axis; Scaling keeps the aspect ratio using the tighter axis,
         * e.g. surface 1280x720 and video 640x480: 1280*480 > 640*720, so scale is 720/480 = 1.5
         * and the image is 960x720.
         */
        private void createScale() {
            switch (scaleType) {
            case FullScreen:
                mScaleX = (float) surfaceWidth / mWidth;
                mScaleY = (float) surfaceHeight / mHeight;
                break;
            case Scaling:
                float scaling = (surfaceWidth * mHeight) > (mWidth * surfaceHeight) ? (float) surfaceHeight
                        / mHeight : (float) surfaceWidth / mWidth;
                mScaleX = mScaleY = scaling;
                break;
            case Origin:
            default:
                mScaleX = mScaleY = 1.0f;
                break;
            }
        }

        /**
         * Create texture coordinates
         */
        private void createCoord() {
            // Only the video part of the padded texture is sampled; 640x480 in 1024x512 gives maxU
            // 0.625 and maxV 0.9375. The order top-left, top-right, bottom-left, bottom-right
            // matches the vertex order for the triangle strip.
            maxU = (float) mWidth / mPow2Width;
            maxV = (float) mHeight / mPow2Height;
            float coordArr[] = new float[] { 0.0f, 0.0f, maxU, 0.0f, 0.0f,
                    maxV, maxU, maxV };
            coordBuffer = bufferUtil(coordArr);
        }

        private void createVerticle() {
            // Offsets are in unscaled units so the image is centred after glScalef; e.g. (1280/1.5
            // - 640)/2 truncates to 106, which scales to x 159..1119 on a 1280 surface, and
            // offsetY is (720/1.5 - 480)/2 = 0.
            offsetX = (int) (((float) surfaceWidth / mScaleX - mWidth) / 2);
            offsetY = (int) (((float) surfaceHeight / mScaleY - mHeight) / 2);
            float[] verticleArr = new float[] { offsetX, offsetY,// top left
                    (mWidth + offsetX), offsetY,// top right
                    offsetX, (mHeight + offsetY),// bottom left
                    (mWidth + offsetX),// bottom right
                    (mHeight + offsetY),
            };
            verticleBuffer = bufferUtil(verticleArr);
        }

        /**
         * There are some points to be attentive
         * 1.Buffer call rewind before recycling
         * 2.new ByteBuffer set the byte arrangement
         * 
         * @param gl
         * @param x
         * @param y
         */
        public void draw(GL10 gl, float x, float y) {
            // Returns until a video size has allocated the buffer.
            if (drawBuffer == null) {
                return;
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            // Enable the vertex and texture coordinate
            // state
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // Generate the texture once
            if (textureId == 0) {
        		Log.v("","bindPixels");
                int[] textures = new int[1];
                gl.glGenTextures(1, textures, 0);
                textureId = textures[0];

            }
            // Bind the previously generated texture
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            synchronized (drawBuffer) {
            	long t1 = System.currentTimeMillis();
                // glScalef applies to the modelview matrix that onDrawFrame has just reset, so the
                // scale does not build up between frames.
                gl.glScalef(mScaleX, mScaleY, 1);
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, mPow2Width,
                        mPow2Height, 0, GL10.GL_RGB,
                        GL10.GL_UNSIGNED_SHORT_5_6_5, drawBuffer);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
                // Point to our buffers
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
                        coordBuffer);
                gl.glVertexPointer(2, GL10.GL_FLOAT, 0, verticleBuffer);
                // Draw the vertices as triangle strip
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0,
                        4);
                long t2 = System.currentTimeMillis();
                // Disable the client state before
                // leaving
                gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                long t3 = System.currentTimeMillis();
                gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glDisable(GL10.GL_TEXTURE_2D);
                // Marks the frame consumed so onDrawFrame skips until setPixels delivers another.
                candraw = false;
                long t4 = System.currentTimeMillis();
                Log.v("gl", "draw:"+(t2-t1)+","+(t3-t2)+","+(t4-t3)+",total="+(t4-t1));
            }
        }

        /**
         * Transform float array to the Buffer object
         * 
         * @param arr
         * @return
         */
        public Buffer bufferUtil(float[] arr) {
            // Four bytes per float in a direct, native-order buffer as the GL pointer calls
            // expect; the position is reset so GL reads from the first value.
            ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 4);
            qbb.order(ByteOrder.nativeOrder());
            FloatBuffer mBuffer = qbb.asFloatBuffer();
            mBuffer.put(arr);
            mBuffer.position(0);
            return mBuffer;
        }
    }

}
