/*
 * Polls every 500 ms through refreshHandler for makeup.png in the makeup directory, counting
 * attempts in the activity's waitCount. Once the file exists it hides loading. If the base image
 * is ready, it also builds the makeup data, decodes the file and calls onMakeupReady.
 */
package com.obranix.mengbao.activity;

import android.graphics.BitmapFactory;

import com.obranix.mengbao.model.AppDirs;

import java.io.File;

class MakeupFileWaiter implements Runnable{

    final DressupActivity activity;
    MakeupFileWaiter(DressupActivity dressupactivity){
        activity = dressupactivity;
    }


    @Override
    public void run() {
        try {
            String savedPath = AppDirs.getMakeupDir()+"/makeup.png";
            File file = new File(savedPath);
            if(file.exists() == false){
                // poll again until the makeup image has been written or more than 60 polls have passed
                if(activity.waitCount > 60) {
                    activity.hideLoading();
                    return;
                }
                // Reposting itself keeps the poll going; starting from a waitCount of 0, it posts
                // 61 times, about 30 seconds, before giving up.
                activity.refreshHandler.postDelayed(this, 500);
                activity.waitCount ++;
            } else {
                // The limit is checked again here, so a file that appears on the run after the
                // 61st post is ignored.
                if(activity.waitCount > 60) {
                    activity.hideLoading();
                    return;
                }
                activity.hideLoading();

                // If imageReady is false the decoded file is not used, and this runnable does not
                // repost itself.
                if(activity.imageReady == true) {

                    activity.makeupData = activity.makeupModel.buildMakeupData();
                    activity.makeupBitmap = BitmapFactory.decodeFile(savedPath);

                    activity.onMakeupReady();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






}
