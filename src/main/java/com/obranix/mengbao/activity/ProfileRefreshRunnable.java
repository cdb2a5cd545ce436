/*
 * When run, refreshes the fragment's album count first and then its user data.
 */
package com.obranix.mengbao.activity;

class ProfileRefreshRunnable implements Runnable {
    final ProfileFragment fragment;

    ProfileRefreshRunnable(ProfileFragment profilefragment) {
        fragment = profilefragment;
    }

    public void run() {
        fragment.refreshAlbumCount();
        fragment.refreshUserData();
    }
}
