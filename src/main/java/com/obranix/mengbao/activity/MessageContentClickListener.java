/*
 * Handles a tap on a chat message. Voice messages whose content contains .amr are played from
 * external storage. Messages with a JSON config are routed by its type field: album opens
 * AlbumActivity, and page, space and chat open PageActivity, SpaceActivity and ChatActivity with
 * fields taken from the config. Each route logs a tracking event with the message id and slides
 * the new screen in from the left.
 */
package com.obranix.mengbao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.obranix.mengbao.R;
import com.obranix.mengbao.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MessageContentClickListener
        implements android.view.View.OnClickListener
{
    final ChatMessageAdapter adapter;

    private final ChatMessage item;

    MessageContentClickListener(ChatMessageAdapter chatmessageadapter,
            ChatMessage chatmessage)
    {
        adapter = chatmessageadapter;
        item = chatmessage;
    }

    @Override
    public void onClick(View view)
    {
        // Content is treated as a path relative to external storage; for example, voice/a.amr
        // plays from the storage root plus /voice/a.amr. A message can both play audio and then
        // follow its config.
        if(item.getContent().contains(".amr"))
        adapter.playVoice((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").append(item.getContent()).toString().toString());


        // An empty config means a plain message, so nothing else happens; parse errors are only
        // logged.
        if(!item.getConfig().equals("")) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(item.getConfig());
                if(jsonObject.has("type")){
                    // An unknown type, or a config without a type field, opens nothing.
                    if(jsonObject.get("type").equals("album")){
                        AppUtils.trackEvent(adapter.context, "chat", "viewAlbum","",(new StringBuilder(String.valueOf(item.getMessageId()))).toString());
                        Map<String, String> itemData = new HashMap<String, String>();
                        // Every config field is copied as a string into a Map<String, String>, the
                        // row shape passed as showItem.
                        @SuppressWarnings("unchecked")
                        Iterator<String> nameItr = jsonObject.keys();
                        while(nameItr.hasNext()) {
                            String name = nameItr.next();
                            itemData.put(name, jsonObject.getString(name));
                        }

                        // The map is wrapped in a one-element list, the same showItem shape that
                        // MoreCommentClickListener and SendCommentClickListener send.
                        List newList = new ArrayList();
                        newList.add(itemData);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("showItem", (Serializable)newList);

                        Intent it = new Intent(adapter.context, AlbumActivity.class);
                        it.putExtra("fromTag", "chat");
                        it.putExtras(bundle);
                        // The context is cast to Activity for the transition on each route, so the
                        // adapter must hold an Activity context.
                        adapter.context.startActivity(it);

                        ((Activity) adapter.context).overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
                    }else if(jsonObject.get("type").equals("page")){
                        AppUtils.trackEvent(adapter.context, "chat", "viewPage","",(new StringBuilder(String.valueOf(item.getMessageId()))).toString());
                        Intent it = new Intent(adapter.context, PageActivity.class);
                        // Adding an empty string turns any value into text; get throws if the key
                        // is missing, which lands in the catch block before anything opens.
                        it.putExtra("title",""+jsonObject.get("title"));
                        it.putExtra("url",""+jsonObject.get("url"));
                        adapter.context.startActivity(it);

                        ((Activity) adapter.context).overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
                    }else if(jsonObject.get("type").equals("space")){
                        AppUtils.trackEvent(adapter.context, "chat", "viewSpace","",(new StringBuilder(String.valueOf(item.getMessageId()))).toString());
                        Intent it = new Intent(adapter.context, SpaceActivity.class);
                        it.putExtra("uid", ""+jsonObject.get("uid"));
                        it.putExtra("nickname", ""+jsonObject.get("nickname"));
                        adapter.context.startActivity(it);

                        ((Activity) adapter.context).overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
                    }else if(jsonObject.get("type").equals("chat")){
                        AppUtils.trackEvent(adapter.context, "chat", "viewChat","",(new StringBuilder(String.valueOf(item.getMessageId()))).toString());
                        Intent it = new Intent(adapter.context, ChatActivity.class);
                        it.putExtra("uid", ""+jsonObject.get("uid"));
                        it.putExtra("nickname", ""+jsonObject.get("nickname"));
                        it.putExtra("icon", ""+jsonObject.get("icon"));
                        adapter.context.startActivity(it);

                        ((Activity) adapter.context).overridePendingTransition(R.anim.page_move_in_left, R.anim.page_move_out_left);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

}
