/*
 * Records microphone audio to AMR-NB files and plays voice messages while animating their icon in
 * a chat list. ready chooses a new file path, start records to it, getAmplitude and
 * getAmplitudeEMA poll the level that updateDisplay shows, and stop ends the recording; mRecorder
 * is null whenever nothing is recording. playRecord first stops any earlier playback. A
 * main-looper handler then steps the icon's frames until playback completes or stopmMediaPlayer
 * puts the still image back.
 */
package com.sylavex.sec.message.facade;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.util.HttpXutils;
import com.sylavex.sec.common.util.StringUtil;
import com.sylavex.sec.common.view.pulltorefresh.PullToRefreshListView;
import com.sylavex.sec.component.core.facade.bean.MessageInfo;

import java.io.File;

/**
 * 用MediaRecorder录制.amr语音, 用MediaPlayer播放。录音存放在下载语音的同一目录(<包名>/audio)。
 */
public class AudioRecorderImpl implements AudioRecorderFacade {

	private static final String TAG = "AudioRecorderImpl";
	/** getMaxAmplitude(0~32767)除以此值, 得到 updateDisplay 用的0~12左右的比值 */
	private static final double AMPLITUDE_SCALE = 2700.0;
	/**
	 * The weight given to the newest sample in getAmplitudeEMA. For example, starting from 0 with
	 * a level of 10 the average goes to 6, and another 10 brings it to 8.4.
	 */
	private static final double EMA_FILTER = 0.6;
	/**
	 * Milliseconds between animation frames.
	 */
	private static final int FRAME_INTERVAL = 300;

	private static final int[] AMP_IMAGES = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
			R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };
	private static final int[] SEND_FRAMES = { R.drawable.chatto_voice_playing_f1,
			R.drawable.chatto_voice_playing_f2, R.drawable.chatto_voice_playing_f3 };
	private static final int[] ACCEPT_FRAMES = { R.drawable.accept_chatto_voice_playing_f1,
			R.drawable.accept_chatto_voice_playing_f2, R.drawable.accept_chatto_voice_playing_f3 };

	private Context mContext;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private String mFilePath;
	private double mEMA = 0.0;

	/**
	 * Bound to the main looper, so frame changes touch views on the UI thread whatever thread
	 * called playRecord.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 正在播放的消息的语音图标及其帧 */
	private ImageView mPlayingView;
	private int[] mPlayingFrames;
	private int mFrame;

	public AudioRecorderImpl(Context context) {
		this.mContext = context;
	}

	/**
	 * 准备新的录音文件路径
	 */
	@Override
	public void ready() {
		// Each call produces a new path stamped with the current milliseconds. start records to
		// whichever path was set last, so ready has to be called first.
		File dir = HttpXutils.getInstance().getOwnCacheDirectory(mContext,
				mContext.getPackageName() + "/audio");
		mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
	}

	@Override
	public void start() {
		// The average restarts at 0 for each recording. If setup fails, the recorder is released
		// and left null, so getAmplitude returns 0 and stop does nothing.
		mEMA = 0.0;
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			LoggerUtil.e(TAG, "record start failed", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	public String getFilePath() {
		return mFilePath;
	}

	@Override
	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 没有录到数据时stop会抛出异常
			LoggerUtil.e(TAG, "record stop failed", e);
		}
		// The recorder is released in every case, so the microphone is freed even when stop threw.
		mRecorder.release();
		mRecorder = null;
	}

	@Override
	public void deleteOldFile() {
		if (mFilePath != null) {
			// Deletes only the file at the most recent path set by ready.
			new File(mFilePath).delete();
		}
	}

	@Override
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// Example: a peak of 13500 since the previous call gives a ratio of 5.0.
		return mRecorder.getMaxAmplitude() / AMPLITUDE_SCALE;
	}

	@Override
	public double getAmplitudeEMA() {
		mEMA = EMA_FILTER * getAmplitude() + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}

	/**
	 * 比值每2级换一张音量图, 12及以上为最大
	 */
	@Override
	public void updateDisplay(ImageView volumeImg, double ratio) {
		// The cast happens before the division. A ratio of 5.9 gives 5 / 2 = 2, the third image;
		// any ratio of 12 or more gives 6, capped at the last of the seven images.
		int index = Math.min((int) ratio / 2, AMP_IMAGES.length - 1);
		volumeImg.setImageResource(AMP_IMAGES[index]);
	}

	/**
	 * 播放语音, 并让该消息的语音图标(tag为 消息id+send/accept)轮换播放帧
	 */
	@Override
	public void playRecord(String fileUrl, PullToRefreshListView refreshListView, MessageInfo info) {
		// Stopping first puts back the still icon of any message that is still playing.
		stopmMediaPlayer();
		if (StringUtil.isNullOrEmpty(fileUrl)) {
			return;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(fileUrl);
			// prepare is synchronous and blocks until the source is ready, including when the
			// source is a remote URL.
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopmMediaPlayer();
				}
			});
			mPlayer.start();
		} catch (Exception e) {
			LoggerUtil.e(TAG, "play failed: " + fileUrl, e);
			mPlayer.release();
			mPlayer = null;
			return;
		}
		boolean isSend = info.getDirection() == 1;
		// Direction 1 marks an outgoing message. The tag lookup can find no view, for example when
		// the row is not on screen, and the frame task then does nothing.
		mPlayingView = (ImageView) refreshListView.findViewWithTag(info.getId() + (isSend ? "send" : "accept"));
		mPlayingFrames = isSend ? SEND_FRAMES : ACCEPT_FRAMES;
		mFrame = 0;
		mHandler.post(mFrameTask);
	}

	@Override
	public void stopmMediaPlayer() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mHandler.removeCallbacks(mFrameTask);
		if (mPlayingView != null) {
			// The still image to put back is chosen by comparing the frame array reference.
			mPlayingView.setImageResource(mPlayingFrames == SEND_FRAMES ? R.drawable.chatto_voice_playing
					: R.drawable.accept_chatto_voice_playing);
			mPlayingView = null;
		}
	}

	private Runnable mFrameTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayingView != null) {
				// Frames cycle f1, f2, f3 and then f1 again every FRAME_INTERVAL milliseconds
				// until stopmMediaPlayer removes the callback.
				mPlayingView.setImageResource(mPlayingFrames[mFrame++ % mPlayingFrames.length]);
				mHandler.postDelayed(this, FRAME_INTERVAL);
			}
		}
	};
}
