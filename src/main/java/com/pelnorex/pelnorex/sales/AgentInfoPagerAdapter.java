/*
 * Pages the name cards for one post and can make their contact buttons blink. The constructor
 * builds one page entry for the agent, plus a second when the post has a manager. getItem turns
 * each entry into an AgentInfoFragment. instantiateItem and destroyItem keep a map of the
 * fragments currently attached. A self-reposting runnable on the main looper uses that map to
 * toggle the alpha of three button ids, until stopFlashingBtns removes it.
 */
package com.pelnorex.pelnorex.sales;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.PostObject;

import java.util.ArrayList;

/**
 * Pages the name cards of a post: the agent's card, then the manager's card when the post has a
 * manager. While flashing, the contact buttons of the cards on screen blink once a second.
 */
public class AgentInfoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Milliseconds between toggles, so one dim-and-restore cycle takes two seconds.
     */
    private static final long FLASH_INTERVAL = 1000;
    private static final int[] FLASHING_BUTTONS = {R.id.name_card_agent_phone_btn, R.id.name_card_agent_whatsapp_btn, R.id.live_chat_menu_btn};

    private final Context _context;
    private final PostObject _postObject;
    private final AgentInfoFragment.OnAgentItemClickListener _listener;
    /**
     * Its size is getCount, so a null post leaves it empty and the pager shows no pages.
     */
    private final ArrayList<Boolean> _pages = new ArrayList<Boolean>();
    /**
     * Only fragments instantiated and not yet destroyed are kept here, keyed by position, and only
     * these are touched by applyFlash.
     */
    private final SparseArray<Fragment> _liveFragments = new SparseArray<Fragment>();
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private boolean _dimmed;

    private final Runnable _flash = new Runnable() {
        @Override
        public void run() {
            // Each tick flips between 0.4 and full alpha and posts itself again, so it runs until
            // its callbacks are removed.
            _dimmed = !_dimmed;
            applyFlash(_dimmed ? 0.4f : 1f);
            _handler.postDelayed(this, FLASH_INTERVAL);
        }
    };

    public AgentInfoPagerAdapter(FragmentManager fm, PostObject postObject, AgentInfoFragment.OnAgentItemClickListener listener, Context context) {
        super(fm);
        _context = context;
        _postObject = postObject;
        _listener = listener;
        // Each entry is the card's manager flag.
        if (postObject != null) {
            _pages.add(false);
            if (postObject.manager != null) _pages.add(true);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only when it has no fragment for the position; the flag from
        // _pages tells the fragment whether this is the manager's card.
        return AgentInfoFragment.newInstance(_context, position, _listener, _postObject, _pages.get(position));
    }

    @Override
    public int getCount() {
        return _pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        _liveFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        _liveFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public void startFlashingBtns() {
        // Removing first stops a repeated start from queuing a second chain of toggles alongside
        // the first.
        _handler.removeCallbacks(_flash);
        _handler.postDelayed(_flash, FLASH_INTERVAL);
    }

    public void stopFlashingBtns() {
        _handler.removeCallbacks(_flash);
        // Clearing the flag means the next start dims first, and alpha 1 restores any buttons left
        // dimmed.
        _dimmed = false;
        applyFlash(1f);
    }

    private void applyFlash(float alpha) {
        for (int i = 0; i < _liveFragments.size(); i++) {
            View root = _liveFragments.valueAt(i).getView();
            // A registered fragment may not have a view yet, so it is skipped until it does.
            if (root == null) continue;
            for (int id : FLASHING_BUTTONS) {
                View button = root.findViewById(id);
                // Ids not present in a card's layout are skipped.
                if (button != null) button.setAlpha(alpha);
            }
        }
    }
}
