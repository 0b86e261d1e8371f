/*
 * On any broadcast, finishes the activity held in mActivity with the transition animation, or, if
 * none is held, swaps in MainBaseActivity's home fragment.
 */
package com.ixteza.library.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.utils.Utils;

public class BackReceiver extends BroadcastReceiver {

    /**
     * This is assigned outside this class, and onReceive never clears it after finishing.
     */
    public static Activity mActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mActivity != null) {
            mActivity.finish();
            Utils.setActivityTransitionAnimation(mActivity);
        } else {

            Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.HomeBaseFragment, MainBaseActivity.fragmentManager, null, "");

        }

    }
}
