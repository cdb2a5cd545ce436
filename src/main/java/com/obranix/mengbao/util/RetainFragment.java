package com.obranix.mengbao.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RetainFragment extends Fragment {
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        c(true);
    }

}
