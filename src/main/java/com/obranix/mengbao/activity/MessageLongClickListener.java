/*
 * Shows a copy, delete, report and cancel menu when a non-voice chat message is long-pressed. It
 * passes the message and its position to MessageMenuClickListener.
 */
package com.obranix.mengbao.activity;

import android.app.AlertDialog;
import android.view.View;

class MessageLongClickListener
        implements android.view.View.OnLongClickListener
{
    final ChatMessageAdapter adapter;

    private final ChatMessage item;
    private final int position;

    MessageLongClickListener(ChatMessageAdapter chatmessageadapter,
            ChatMessage chatmessage,
            int i)
    {
        adapter = chatmessageadapter;
        item = chatmessage;
        position = i;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Voice messages, whose content contains .amr, get no menu.
        if(!item.getContent().contains(".amr")) {
            // The order of these entries fixes the indexes that MessageMenuClickListener switches
            // on.
            CharSequence amenuItems[] = {"复制", "删除", "举报", "取消"};

            AlertDialog.Builder blderMessageMenu = new AlertDialog.Builder(adapter.context);
            android.content.DialogInterface.OnClickListener onclicklistener = new MessageMenuClickListener(this, item, position);
            AlertDialog alertDialog = blderMessageMenu.setItems(amenuItems, onclicklistener).create();
            alertDialog.show();

        }
        // Returning false reports the long click as not consumed to the view.
        return false;
    }

}
