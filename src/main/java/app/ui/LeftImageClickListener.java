/*
 * Opens the image of the message at a fixed position. On click it puts a new LargeImageFragment
 * into the static AppUtils.currentFragment and gives it that message's url and the app name as its
 * title. It then starts ActivityFragment using the adapter's context.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui2.LargeImageFragment;

import reusables.AppUtils;

import com.qualavia.connected.ActivityFragment;
import com.qualavia.connected.R;

class LeftImageClickListener implements View.OnClickListener {
    final ConversationAdapter adapter;
    private final int position;

    LeftImageClickListener(ConversationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AppUtils.currentFragment = new LargeImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", adapter.messages.get(position).getUrl());
        bundle.putString("title", adapter.context.getResources().getString(R.string.app_name));
        // Arguments are attached before startActivity, so they are in place on the fragment before
        // the activity is launched.
        AppUtils.currentFragment.setArguments(bundle);
        adapter.context.startActivity(new Intent(adapter.context, ActivityFragment.class));
    }
}
