/*
 * Acts on the menu choice for one chat message by index. Index 0 copies the content to the
 * clipboard. Index 1 records the position and message id on the adapter and calls deleteMessages.
 * Index 2 opens a report page in PageActivity. Index 3, the cancel entry, matches no case, so the
 * dialog simply closes.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;
import com.obranix.mengbao.view.LoadingDialogs;

class MessageMenuClickListener
        implements android.content.DialogInterface.OnClickListener {
    final MessageLongClickListener listener;

    private final ChatMessage item;
    private final int position;

    MessageMenuClickListener(MessageLongClickListener messagelongclicklistener,
                             ChatMessage chatmessage,
                             int position) {
        listener = messagelongclicklistener;
        item = chatmessage;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int item2) {
        switch (item2) {
            case 0:
                ClipboardManager clipboardManager = (ClipboardManager) (listener.adapter.context).getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(item.getContent());
                LoadingDialogs.showTipToast(listener.adapter.context, "复制成功", "success");

                break;

            case 1:
                // These fields must be set before deleteMessages, because the delete request and
                // its result handler read them from the adapter.
                listener.adapter.selectedPosition = position;
                listener.adapter.pendingPath = item.getMessageId();
                listener.adapter.deleteMessages();
                break;

            case 2:
                Intent intent = new Intent(listener.adapter.context, PageActivity.class);
                String url = AppUtils.buildApiUrl(listener.adapter.context, "feedback");
                // The report URL is extended with &, so it relies on buildApiUrl returning a URL
                // that already has a query string; for user 7 and message 42 it ends with
                // &job=report_chat&uid=7&outer_id=42.
                url = url + "&job=report_chat&uid=" + AppUtils.getConfig("uid") + "&outer_id=" + item.getMessageId();

                intent.putExtra("title", "举报");
                intent.putExtra("url", url);
                listener.adapter.context.startActivity(intent);
                ((Activity) listener.adapter.context).overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);

        }

    }
}
