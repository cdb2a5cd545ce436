/*
 * Empty support Fragment subclass that adds no behaviour of its own.
 */
package com.obranix.mengbao.activity;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
