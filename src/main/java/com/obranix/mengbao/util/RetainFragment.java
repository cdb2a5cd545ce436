package com.obranix.mengbao.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RetainFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

}
