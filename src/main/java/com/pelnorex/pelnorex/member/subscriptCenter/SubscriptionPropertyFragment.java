/*
 * Binds the shared subscription list to post topics. setSubscriptionType fixes the type as POST,
 * which also selects the post-specific invalid-topic alert, and createView inflates
 * subscription_property without attaching it to the container.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.SubscriptionType;

public class SubscriptionPropertyFragment extends SubscriptionFragment {
    @Override
    void setSubscriptionType() {
        mCurrentSubscriptionType = SubscriptionType.POST;
    }

    @Override
    View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.subscription_property, container, false);
    }
}
