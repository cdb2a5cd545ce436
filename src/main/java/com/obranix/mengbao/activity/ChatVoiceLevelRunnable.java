/*
 * Reads the recorder's amplitude, passes it to updateVolumeIcon, and posts volumeTask on
 * recordHandler again 300 ms later.
 */
package com.obranix.mengbao.activity;

class ChatVoiceLevelRunnable implements Runnable
{
	final ChatActivity chatActivity;
	
	ChatVoiceLevelRunnable(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@Override
    public void run()
    {
		double volume = this.chatActivity.voiceRecorder.getAmplitude();
		this.chatActivity.updateVolumeIcon(volume);
		this.chatActivity.recordHandler.postDelayed(this.chatActivity.volumeTask, 300);
    }
}
