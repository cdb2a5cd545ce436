/*
 * Opens SpaceActivity when a chat avatar is tapped, passing a uid and the message's nickname.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

class OpenSpaceClickListener
        implements android.view.View.OnClickListener
{
    final ChatMessageAdapter adapter;

    private final boolean isSelf;
    private final ChatMessage item;

    OpenSpaceClickListener(ChatMessageAdapter chatmessageadapter,
            boolean isSelf,
            ChatMessage chatmessage)
    {
        adapter = chatmessageadapter;
        this.isSelf = isSelf;
        item = chatmessage;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(adapter.context, SpaceActivity.class);
        // When isSelf is true the message's user id is used, otherwise the logged-in uid from
        // config; the nickname always comes from the message.
        String uid = isSelf ? item.getUserId() : AppUtils.getConfig("uid");
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", item.getNickname());
        // The context is cast to Activity for the slide-in transition, so it must be an Activity.
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
    }
}
