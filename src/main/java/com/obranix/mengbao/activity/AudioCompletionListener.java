/*
 * Completion callback for a MediaPlayer, tied to a ChatMessageAdapter that it keeps in a field.
 */
package com.obranix.mengbao.activity;

import android.media.MediaPlayer;

class AudioCompletionListener implements
        android.media.MediaPlayer.OnCompletionListener {
    final ChatMessageAdapter adapter;

    AudioCompletionListener(ChatMessageAdapter chatmessageadapter) {
        adapter = chatmessageadapter;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
    }

}
