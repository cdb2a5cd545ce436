/*
 * List adapter that turns ChatMessage objects into chat rows, with two view types chosen by isMine
 * so recycled rows keep a matching layout. A row shows an optional send time and either text or a
 * voice icon with duration. Its avatar is decoded from a local file or fetched over http. Per-row
 * listeners are built with the adapter and the message, and deleteMessages and playVoice do the
 * work behind them using the adapter's shared dialog and player.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.util.ImageLoader;
import com.obranix.mengbao.view.LoadingDialogs;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter
{
	/**
	 * 上下文
	 */
	Context context;
	
	private LayoutInflater inflater;
	/**
	 * Every element must be a ChatMessage, because getItemViewType and getView cast it without
	 * checking.
	 */
	List messages;
	/**
	 * One player serves the whole adapter, so starting a new clip stops any clip already playing.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	String playingPath;
	Dialog progressDialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new MessageDeleteHandler(this);
	String pendingPath;
	int selectedPosition;

	public ChatMessageAdapter(Context context, List messages)
	{
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(context);
	}
	
	public void setPlayingPath(String playingPath)
	{
		this.playingPath = playingPath;
	}

	@Override
	public int getCount()
	{
		return messages.size();
	}

	@Override
	public Object getItem(int position)
	{
		return messages.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
    public int getItemViewType(int position)
	{
		ChatMessage chatMessage = (ChatMessage) messages.get(position);
		// 0 for the mine layout and 1 for the other; both values must stay below getViewTypeCount,
		// which is 2.
		return chatMessage.isMine() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
	    return 2;
    }
	
	static class ViewHolder
	{
		public TextView sendTimeView;
		public TextView userNameView;
		public TextView contentView;
		public TextView timeView;
		public ImageView avatarView;
		public boolean isMine = true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		ChatMessage chatMessage = (ChatMessage) messages.get(position);
		boolean mine = chatMessage.isMine();
		
		// A row is only reused for the same view type, so the layout picked from mine here matches
		// any later recycled row.
		if (convertView == null)
		{
			// mine selects the left-hand layout and the other type the right-hand one.
			int layout = mine ? R.layout.chatting_item_msg_text_left : R.layout.chatting_item_msg_text_right;
			convertView = inflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			
			viewHolder.sendTimeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.userNameView = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userhead);
			viewHolder.isMine = mine;
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.sendTimeView.setText(chatMessage.getSendTime());
		// An empty sendTime hides the header; ChatMessageHandler leaves it empty for messages that
		// fall close to the last shown time.
		viewHolder.sendTimeView.setVisibility(chatMessage.getSendTime().equals("") ? View.GONE : View.VISIBLE);
		
		// Content that contains ".amr" is drawn as a voice message: no text, a playing icon on the
		// right, and the duration in the time view.
		if (chatMessage.getContent().contains(".amr"))
		{
			viewHolder.contentView.setText("");
			viewHolder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
			viewHolder.timeView.setText(chatMessage.getDuration());
		}
		else
		{
			viewHolder.contentView.setText(chatMessage.getContent());
			// A recycled row may still hold the voice icon or a duration, so text rows clear both.
			viewHolder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			viewHolder.timeView.setText("");
		}
		
		// A remote avatar shows the bundled icon at once while ImageLoader fetches the URL into a
		// ThumbnailCallback holding this row's ImageView; a local path is decoded and passed
		// through applyIconMask.
		if (chatMessage.getIconPath().contains("http:"))
		{
			viewHolder.avatarView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
			ImageView tempImage = viewHolder.avatarView;
			ImageLoader loader = new ImageLoader();
			loader.loadBitmap(context, chatMessage.getIconPath(), "", new ThumbnailCallback(this, tempImage));
		}
		else
		{
			viewHolder.avatarView.setImageBitmap(AppUtils.applyIconMask(context, BitmapFactory.decodeFile(chatMessage.getIconPath())));
		}
		
		// The listeners are rebuilt on every bind, so a recycled row acts on its current message
		// and position.
		viewHolder.avatarView.setOnClickListener(new OpenSpaceClickListener(this, mine, chatMessage));
		
		viewHolder.contentView.setOnLongClickListener(new MessageLongClickListener(this, chatMessage, position));
		
		viewHolder.contentView.setOnClickListener(new MessageContentClickListener(this, chatMessage));
		
		viewHolder.userNameView.setText(chatMessage.getNickname());
		viewHolder.userNameView.setVisibility(View.GONE);
		
		return convertView;
	}

	final void deleteMessages()
	{
		progressDialog = LoadingDialogs.showCancelableLoadingDialog(context, "删除中...");
		DeleteMessageThread deleteThread = new DeleteMessageThread(this);
		deleteThread.start();
	}

	final void playVoice(String voicePath)
	{
        try
        {
	        // stop is called only while playing; reset then returns the player to its idle state,
	        // so setDataSource can accept the new path.
	        if (mediaPlayer.isPlaying())
	        {
	        	mediaPlayer.stop();
	        }

	        mediaPlayer.reset();
	        mediaPlayer.setDataSource(voicePath);
	        mediaPlayer.prepare();
	        mediaPlayer.start();
	        mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
        } catch (Exception e)
        {
        	e.printStackTrace();
        }
	}
}
