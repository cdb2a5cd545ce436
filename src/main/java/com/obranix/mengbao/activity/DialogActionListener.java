/*
 * Passes the which value of the dialog click (the chosen index, for an item list) to the owning
 * fragment's doMessageAction.
 */
package com.obranix.mengbao.activity;

import android.content.DialogInterface;

class DialogActionListener implements DialogInterface.OnClickListener {
    DialogActionListener(MessageFragment.ItemLongClickListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.fragment.doMessageAction(which);
    }

    final MessageFragment.ItemLongClickListener fragment;
}
