package com.obranix.mengbao.model;

import android.os.Handler;
import android.os.Message;

/**
 * 妆容图层逐层处理：每处理完一层（或图层列表建好）就在后台处理下一层，全部完成后合成 makeup.png。
 */
class MakeupHandler extends Handler {
    final MakeupModel model;

    MakeupHandler(MakeupModel model) {
        this.model = model;
    }

    @Override
    public void handleMessage(Message msg) {
        model.renderInBackground();
    }
}
