package com.obranix.mengbao.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按所选模板的 setting 建立眼影、眼线、睫毛、腮红图层，然后交给 MakeupHandler 逐层处理。
 */
class ProcessTask implements Runnable {
    final MakeupModel model;

    ProcessTask(MakeupModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        try {
            JSONObject setting = model.templates.optJSONObject(model.makeupIndex).getJSONObject("setting");
            if (setting.has("eye_shadow")) model.addEyeShadow(setting.getJSONObject("eye_shadow"));
            if (setting.has("eye_line")) model.addEyeLine(setting.getJSONObject("eye_line"));
            if (setting.has("eye_lash")) model.addEyeLash(setting.getJSONObject("eye_lash"));
            if (setting.has("blush")) model.addBlush(setting.getJSONObject("blush"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.handler.sendEmptyMessage(0);
    }
}
