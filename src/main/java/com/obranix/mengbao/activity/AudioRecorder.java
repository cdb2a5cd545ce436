/*
 * Records microphone audio to a 3GPP/AMR-NB file on external storage with a single MediaRecorder
 * and reports a scaled loudness level. start creates and starts the recorder and stop stops and
 * releases it. getAmplitude is read while recording and returns 0 when nothing is running.
 */
package com.obranix.mengbao.activity;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

/**
 * 音频录制
 */
public class AudioRecorder {

    //录音对象
    private MediaRecorder recorder = null;

    private double amplitude = 0;
    
    /**
     * 开始录音
     */
    public void start(String name) {
 
        //判断手机是否存在sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
 
            // Calling start while a recording runs does nothing, because a recorder already
            // exists.
            if (recorder == null) {
            	recorder = new MediaRecorder();
            	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            	recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            	recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            	// The file goes straight into the external storage root, named by the caller, e.g.
            	// name "a.amr" gives "<root>/a.amr".
            	recorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + name);
            	try {
                    recorder.prepare();
                    recorder.start();
                    amplitude = 0;
                } catch (IllegalStateException e) {
                    System.out.print(e.getMessage());
                    recorder.release();
                    recorder = null;
                } catch (IOException e) {
                    System.out.print(e.getMessage());
                    recorder.release();
                    recorder = null;
                }
            }
        }
    }
 
    /**
     * 停止录音
     */
    public void stop() {
 
        // stop with no active recorder is a no-op. MediaRecorder.stop throws a RuntimeException
        // when stopped too soon after start, and the finally still releases it.
        if (recorder != null) {
        	try {
        		recorder.stop();
        	} catch (RuntimeException e) {
        		System.out.print(e.getMessage());
        	} finally {
        		recorder.release();
        		recorder = null;
        	}
        }
    }
 
    /**
     * 当前音量
     */
    public double getAmplitude() {

        if (recorder != null) {
            // getMaxAmplitude gives the peak since the previous call, from 0 to 32767, so the
            // result runs from 0 to about 12.1; a peak of 5400 returns 2.0.
            return (recorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }
}
