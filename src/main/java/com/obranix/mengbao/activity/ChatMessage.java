/*
 * Plain data holder for one chat message, filled from server JSON by ChatMessageHandler and read
 * by ChatMessageAdapter to draw a row. Every value is a String, including duration and sendTime.
 * An empty sendTime tells the adapter to hide the time header.
 */
package com.obranix.mengbao.activity;

/**
 * 聊天消息实体类
 */
public class ChatMessage
{
	private String messageId;
	private String userId;
	private String nickname;
	private String sendTime;
	private String content;
	private String config;
	private String duration;
	private String iconPath;
	/**
	 * Defaults to true; ChatMessageAdapter uses it to pick both the row view type and the layout,
	 * so it must be set before the row is drawn.
	 */
	private boolean mine = true;

	public String getDuration()
	{
		return duration;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}
	
	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	
	public String getIconPath()
	{
		return iconPath;
	}

	public void setIconPath(String iconPath)
	{
		this.iconPath = iconPath;
	}

	public String getSendTime()
	{
		return sendTime;
	}

	public void setSendTime(String sendTime)
	{
		this.sendTime = sendTime;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
	
	public String getConfig()
	{
		return config;
	}

	public void setConfig(String config)
	{
		this.config = config;
	}

	public boolean isMine()
	{
		return mine;
	}

	public void setMine(boolean mine)
	{
		this.mine = mine;
	}
}
