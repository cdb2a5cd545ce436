/*
 * Handles the reply to a message-list request on the ChatActivity. It first ends any pull state,
 * then turns each JSON entry into a ChatMessage. When isInitLoad is set, entries are appended and
 * ids already shown are skipped. Otherwise the reply is treated as an older page and placed in
 * front of the existing messages. pageIndex, lastCount and historyOffset are updated along the
 * way, and then the list either jumps to the newest row or shows newMsgButton.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.model.AppDirs;
import com.obranix.mengbao.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatMessageHandler extends Handler
{
	final ChatActivity chatActivity;
	
	ChatMessageHandler(ChatActivity ca)
	{
		this.chatActivity = ca;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg)
	{
		// Any loadTask still queued on chatHandler is dropped once a reply arrives.
		this.chatActivity.chatHandler.removeCallbacks(this.chatActivity.loadTask);
		super.handleMessage(msg);
		
		// An empty refreshMode means no pull is in progress; "refresh" ends the pull-down and any
		// other value ends load-more.
		if (!this.chatActivity.refreshMode.equals(""))
		{
			if (this.chatActivity.refreshMode.equals("refresh"))
			{
				this.chatActivity.pullDownList.onRefreshComplete();
			}
			else
			{
				this.chatActivity.pullDownList.onLoadMoreComplete();
			}
		}
		
		// obj is null when LoadMessagesRunnable's request threw or got a non-200 status; in that
		// case only the pull state above is changed.
		if (msg.obj != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject((String) msg.obj);
				String status = jsonObj.getString("status");
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				if (status.equals("ok"))
				{
					if (!this.chatActivity.isInitLoad)
					{
						this.chatActivity.pendingMessages.clear();
					}
					
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject data = (JSONObject)jsonArray.opt(i);
						
						if (this.chatActivity.isInitLoad && this.chatActivity.messages.size() > 0)
						{
							// 避免重复加载
							boolean exists = false;
							for (int j = 0; j < this.chatActivity.messages.size(); j++)
							{
								if (((ChatMessage) this.chatActivity.messages.get(j)).getMessageId().equals(data.getString("message_id")))
								{
									exists = true;
								}
							}
							
							if (exists)
							{
								continue;
							}
						}
						
						String sendTime = "";
						// A time header is kept for the first message, and for any message more
						// than 300 add_time units after the last one that had a header. For
						// example, with a header at 1000, a message at 1200 shows none and a
						// message at 1301 gets one.
						int millis = Integer.parseInt(data.getString("add_time"));
						if (this.chatActivity.historyOffset == 0 || millis - this.chatActivity.historyOffset > 60 * 5)
						{
							this.chatActivity.historyOffset = millis;
							sendTime = data.getString("time");
						}
						// mine is true when the entry's uid differs from the stored uid; such
						// messages get icon_chat.jpg and the others get icon.jpg.
						boolean mine = !AppUtils.getConfig("uid").equals(data.getString("uid"));
						ChatMessage message = new ChatMessage();
						message.setMessageId(data.getString("message_id"));
						message.setSendTime(sendTime);
						message.setUserId(data.getString("uid"));
						message.setNickname(data.getString("nickname"));
						message.setIconPath(AppDirs.getTmpDir() + (mine ? "/icon_chat.jpg" : "/icon.jpg"));
						message.setContent(data.getString("content"));
						message.setConfig(data.getString("config"));
						message.setMine(mine);
						
						if (this.chatActivity.isInitLoad)
						{
							this.chatActivity.messages.add(message);
							
							// pageIndex takes the first appended id only while it is still 0.
							// lastCount follows the reply's last entry, but if that entry was
							// skipped as a duplicate, lastCount keeps its old value.
							if (this.chatActivity.pageIndex == 0)
							{
								this.chatActivity.pageIndex = Integer.parseInt(data.getString("message_id"));
							}
							
							if (i == jsonArray.length() - 1)
							{
								this.chatActivity.lastCount = Integer.parseInt(data.getString("message_id"));
							}
						}
						else
						{
							this.chatActivity.pendingMessages.add(message);
							
							// For an older page, pageIndex becomes the id of the page's first
							// entry.
							if (i == 0)
							{
								this.chatActivity.pageIndex = Integer.parseInt(data.getString("message_id"));
							}
						}
					}
					
					if (!this.chatActivity.isInitLoad)
					{
						// 和历史消息合并
						for (int i = 0; i < this.chatActivity.messages.size(); i++)
						{
							this.chatActivity.pendingMessages.add(this.chatActivity.messages.get(i));
						}
						
						this.chatActivity.messages.clear();
						
						for (int i = 0; i < this.chatActivity.pendingMessages.size(); i++)
						{
							this.chatActivity.messages.add(this.chatActivity.pendingMessages.get(i));
						}
						
						this.chatActivity.pendingMessages.clear();
					}
					
					try
					{
						// When the user is near the bottom, or isScrolling was set after a send,
						// the list jumps to the last row. Otherwise newMsgButton appears only if
						// lastCount has grown past loadRound, the id saved when the user scrolled
						// away.
						if (!this.chatActivity.newMsgShown || this.chatActivity.isScrolling)
						{
							this.chatActivity.messageAdapter.notifyDataSetChanged();
							this.chatActivity.listView.setSelection(this.chatActivity.listView.getCount() - 1);
							this.chatActivity.newMsgButton.setVisibility(View.GONE);
							this.chatActivity.isScrolling = false;
						}
						else
						{
							this.chatActivity.messageAdapter.notifyDataSetChanged();
							
							if (this.chatActivity.lastCount > this.chatActivity.loadRound)
							{
								this.chatActivity.newMsgButton.setVisibility(View.VISIBLE);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
			
					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
    }
}
