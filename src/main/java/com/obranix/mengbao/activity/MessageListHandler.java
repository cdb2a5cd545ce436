/*
 * Applies a fetched message-list page to MessageFragment. It ends whichever list gesture started
 * the fetch, appends each returned conversation as a string map, and sets whether more pages may
 * be loaded. A missing reply or a fail status shows the empty-state tip when the list has no
 * entries. page is advanced only after a successful append.
 */
package com.obranix.mengbao.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obranix.mengbao.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageListHandler extends Handler {
    final MessageFragment fragment;

    MessageListHandler(MessageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void handleMessage(Message msg) {
        // Cancels any pending loadRunnable posted to uiHandler, so a queued retry doesn't fire
        // after this result.
        fragment.uiHandler.removeCallbacks(fragment.loadRunnable);
        super.handleMessage(msg);

        // If the fragment is detached, views and getString can't be used, so the result is
        // dropped.
        if (!fragment.isAdded()) {
            return;
        }

        fragment.needsReload = true;

        // An empty refreshType closes no spinner. "refresh" ends pull-to-refresh, and any other
        // value ends load-more.
        if (!fragment.refreshType.equals("")) {
            if (fragment.refreshType.equals("refresh")) {
                fragment.pullDownListView.onRefreshComplete();
            } else {
                fragment.pullDownListView.onLoadMoreComplete();
            }
        }

        if (msg.obj == null) {
            if (fragment.messages.size() == 0) {
                fragment.noneTipLayout.setVisibility(View.VISIBLE);
            }

            fragment.showError(fragment.getString(R.string.request_error));
        } else {
            try {
                JSONObject data = new JSONObject((String) msg.obj);
                String status = data.getString("status");
                // "data" is read before status is checked, so a reply without a data array throws
                // even when status is "fail".
                JSONArray messageArray = data.getJSONArray("data");

                if (status.equals("ok")) {
                    // Entries are appended to the existing list. Every value goes in through
                    // getString, so numbers become strings.
                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject messageObj = (JSONObject) messageArray.opt(i);
                        Map<String, String> messageMap = new HashMap<String, String>();
                        Iterator itr = messageObj.keys();

                        while (itr.hasNext()) {
                            String key = (String) itr.next();
                            String value = messageObj.getString(key);
                            messageMap.put(key, value);
                        }

                        fragment.messages.add(messageMap);
                    }

                    try {
                        fragment.listAdapter.notifyDataSetChanged();

                        // More pages are allowed only while the list is non-empty and shorter than
                        // defaultId. For example, if defaultId is 20, 15 entries allow more and 20
                        // do not.
                        if (fragment.messages.size() > 0 && fragment.messages.size() < fragment.defaultId) {
                            fragment.pullDownListView.setMore(true);
                        } else {
                            fragment.pullDownListView.setMore(false);
                        }

                        // This sits inside the silent catch, so a failure in notifyDataSetChanged
                        // or setMore leaves page unchanged.
                        fragment.page++;
                    } catch (Exception e) {
                    }
                } else if (status.equals("fail")) {
                    if (fragment.messages.size() == 0) {
                        fragment.noneTipLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error shows the empty tip and turns off load-more only for a
                // pull-to-refresh. Load-more and first loads keep the current state.
                if (fragment.refreshType.equals("refresh")) {
                    fragment.noneTipLayout.setVisibility(View.VISIBLE);
                    fragment.pullDownListView.setMore(false);
                }
            }
        }
    }
}
