package com.zalrilin.qile.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalrilin.qile.listener.VideoViewListener;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;

/**
 * @类名 LoadVideoView
 * @包名 com.zalrilin.qile.view
 * @简述 加载视频播放视图
 */
public class LoadVideoView extends SurfaceView {

    private Uri uri; // 视频资源路径
    private AssetFileDescriptor afd; // 视频资源
    private SurfaceHolder holder; // 视图持有者
    private MediaPlayer mPlayer; // 播放器
    private boolean surfaceCreated; // 记录当前holder所在的画布是否已经创建好了。
    private int position;
    private Context mContext;
    private VideoViewListener videoViewListener;

    /** 视图持有者回调接口 */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        //当SurfaceView销毁时回调的方法
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.i("LoadVideoView", "执行了surfaceDestroyed");
            // Once the surface is gone, the player is reset to its idle state, which drops its
            // data source. resume() then checks this flag to decide whether to set the source
            // again instead of just calling start().
            surfaceCreated = false;
            if (mPlayer != null) {
                mPlayer.stop();// 停止播放视频。
                mPlayer.reset();// 重置为初始状态
            }
        }

        //当SurfaceView创建时回调的方法
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.i("LoadVideoView", "执行了surfaceCreated");
            surfaceCreated = true;
            // mPlayer is set to null by release() after completion: nothing is left to show.
            // prepare() needs a data source already set through setVideoSource.
            if (mPlayer == null)
                return;
            mPlayer.setDisplay(holder);// 将播放的视频显示到holder中
            try {
                mPlayer.prepare(); // 进入到准备状态
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onCompletionListener.onCompletion(mPlayer);// 无法播放，按播放结束处理
            } catch (IOException e) {
                e.printStackTrace();
                onCompletionListener.onCompletion(mPlayer);// 无法播放，按播放结束处理
            }
        }

        //当SurfaceView发生改变时回调的方法
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.i("LoadVideoView", "执行了surfaceChanged");
        }

    };

    /** 播放准备监听器 */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtil.i("LoadVideoView", "执行了MediaPlayer : onPrepared");
            int wWidth = getWidth();
            int wHeight = getHeight();
            int vWidth = mPlayer.getVideoWidth();
            int vHeight = mPlayer.getVideoHeight();
            LogUtil.i("LoadVideoView", "1wWidth = " + wWidth + " ,wHeight = " + wHeight + " ,vWidth = " + vWidth + " ,vHeight = " + vHeight);
            // Scales the video to fit inside the view while keeping its aspect ratio. For example,
            // a 1920x1080 video in a 1080x1920 view gives wRatio 1.78 and hRatio 0.56, so the
            // divisor is 1.78 and the surface becomes 1080x608. If the view has not been laid out
            // yet, the width and height are 0 and the ratios become infinite.
            float wRatio = (float) vWidth / wWidth;
            float hRatio = (float) vHeight / wHeight;
            // 选择大的一个进行缩放
            float ratio = Math.max(wRatio, hRatio);
            vWidth = (int) Math.ceil(vWidth / ratio);
            vHeight = (int) Math.ceil(vHeight / ratio);
            LogUtil.i("LoadVideoView", "2wWidth = " + wWidth + " ,wHeight = " + wHeight + " ,vWidth = " + vWidth + " ,vHeight = " + vHeight);
            // 设置surfaceView的大小
            getHolder().setFixedSize(vWidth, vHeight);
            // position holds the point saved by pause(), so a rebuilt surface resumes from there.
            // On first playback it is 0.
            mPlayer.seekTo(position);// 指定位置进行播放。
            mPlayer.start();// 播放
        }
    };

    /** 完成监听器 */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtil.i("LoadVideoView", "执行了MediaPlayer : onCompletion");
            // The player is released before the listener is notified. After this, mPlayer is null
            // and the public methods do nothing.
            release();
            // 如果获取到监听对象则进行回调
            if (videoViewListener != null) {
                videoViewListener.onVideoFinish();
            }
        }
    };

    /** 信息变换监听器 */
    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtil.i("LoadVideoView", "执行了MediaPlayer : onInfo");
            // Returning true only marks the info event as consumed. Playback is not affected
            // either way.
            return true;
        }
    };

    /** 错误回调监听器 */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.i("LoadVideoView", "执行了MediaPlayer : onError");
            // Returning false leaves the error unhandled, so the player then calls the completion
            // listener, which releases it and tells the listener that the video is over.
            return false;
        }
    };

    /** 构造函数 */
    public LoadVideoView(Context context) {
        super(context);
        mContext = context;
        // 加载播放器
        loadMediaPlayer();
        // 设置视图持有者
        setHolder();
    }

    /** 加载播放器 */
    private void loadMediaPlayer() {
        mPlayer = new MediaPlayer();
        // 当播放的时候保持屏幕明亮
        mPlayer.setScreenOnWhilePlaying(true);
        // 设置播放器的各个监听器
        mPlayer.setOnPreparedListener(onPreparedListener);
        mPlayer.setOnCompletionListener(onCompletionListener);
        mPlayer.setOnErrorListener(onErrorListener);
        mPlayer.setOnInfoListener(onInfoListener);
    }

    /** 设置视图持有者 */
    private void setHolder() {
        // 得到持有者对象
        holder = this.getHolder();
        // 持有者添加回调接口
        holder.addCallback(holderCallback);
        // The push-buffers type is set explicitly, as older platform versions require it for the
        // player to render onto this surface.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setZOrderMediaOverlay(true);// 将显示内容输出到整个窗口的最上层(依然是播放)
    }

    /** 
     * 设置视频播放监听对象
     * 用来监听播放的结束
     * @param listener
     */
    public void setVideoViewListener(VideoViewListener listener) {
        videoViewListener = listener;
    }

    /** 
     * 设置视频资源路径
     * @param uri 视频路径
     */
    public void setVideoSource(Uri uri) {
        this.uri = uri;
        try {
            mPlayer.setDataSource(mContext, this.uri);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 
     * 设置视频资源
     * @param afd 视频资源描述符
     */
    public void setVideoSource(AssetFileDescriptor afd) {
        this.afd = afd;
        try {
            mPlayer.setDataSource(this.afd.getFileDescriptor(), this.afd.getStartOffset(), this.afd.getLength());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 暂停 */
    public void pause() {
        LogUtil.i("LoadVideoView", "执行了pause");
        if (mPlayer == null)
            return;
        // The position is saved so that onPrepared can seek back to it if the surface is
        // recreated.
        position = mPlayer.getCurrentPosition();// 得到当前的播放点
        mPlayer.pause();
    }

    /** 恢复播放 */
    public void resume() {
        LogUtil.i("LoadVideoView", "执行了resume");
        if (mPlayer == null)
            return;
        if (surfaceCreated) {
            mPlayer.start();
        } else if (uri != null) {
            setVideoSource(uri);
        } else if (afd != null) {
            setVideoSource(afd);
        }
    }

    /**  停止播放 */
    public void stop() {
        LogUtil.i("LoadVideoView", "执行了stop");
        if (mPlayer == null)
            return;
        mPlayer.stop();
    }

    /**  释放资源 */
    private void release() {
        if (mPlayer != null)
            mPlayer.release();
        mPlayer = null;
        uri = null;
        try {
            if (afd != null) {
                // The descriptor is closed only here, when playback completes or the view is
                // removed. Until then the view keeps it open, because resume() may set it as the
                // source again.
                afd.close();
                afd = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 视图移除时释放播放器和视频资源
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    // 拦截所有的触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so that nothing below this view receives it.
        return true;
    }

}
