package com.pelviren.video;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Records video from the camera with sound from the microphone into the file named by the extra
 * "VideoOutPutPath", showing the camera picture meanwhile. A tap on the picture, or leaving the
 * screen, ends the recording and the activity.
 */
public class RecorderActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    public static final String EXTRA_OUTPUT_PATH = "VideoOutPutPath";

    private MediaRecorder mRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(v -> {
            stopRecording();
            setResult(RESULT_OK);
            finish();
        });
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Recording starts once the preview surface exists.
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setOutputFile(getIntent().getStringExtra(EXTRA_OUTPUT_PATH));
            mRecorder.setPreviewDisplay(holder.getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecording();
        if (!isFinishing()) {
            finish();
        }
    }

    private void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet; the file is then unusable.
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
