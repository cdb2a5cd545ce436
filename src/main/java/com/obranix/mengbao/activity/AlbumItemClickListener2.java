package com.obranix.mengbao.activity;

import android.view.View;

import com.a.a.a.a.d;

/**
 * Maps a list position to openRecommend, shifting it back by two.
 */
class AlbumItemClickListener2 implements d.c{

	final AlbumActivity activity;

	AlbumItemClickListener2(AlbumActivity albumactivity){
		this.activity = albumactivity;
	}

	@Override
	public void a(d adapterView, View view, int position, long id) {
		try{
			// Any exception from openRecommend is printed and the tap is dropped.
			this.activity.openRecommend(position - 2);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
