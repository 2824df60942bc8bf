/*
 * Hosts two pages in a ViewPager, an AboutFragment at position 0 and a FindFragment at position 1,
 * and reports each page change to the host activity. The host must implement FragmentInteraction,
 * or onAttach throws. The host switches pages through setCurrentItem, and refreshlist reloads the
 * nearby list once that page has a view.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavan.quanz.R;

import java.util.ArrayList;
import java.util.List;

public class FindAndNearbyFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "FindAndNearbyFragment";
    private ViewPager mPager;
    private FragmentPagerAdapter mAdapter;
    private FragmentInteraction listterner;
    Fragment findFragment;
    Fragment aboutFragment;
    /**
     * A raw list handed to the adapter as List<Fragment>; index 0 is the nearby page and index 1
     * the find page.
     */
    ArrayList fragmentlist = new ArrayList();
    private int nowPage;
    FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_find_fujin, container, false);
        mPager = (ViewPager) view.findViewById(R.id.vp_find);

        fragmentManager = getFragmentManager();
        findFragment = new FindFragment();
        aboutFragment = new AboutFragment();
        // onCreateView can run again when the view is rebuilt; clearing keeps the list at two
        // fresh fragments.
        fragmentlist.clear();
        fragmentlist.add(aboutFragment);
        fragmentlist.add(findFragment);
        // The child fragment manager keeps both pages nested inside this fragment.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager(), fragmentlist);
        mPager.setAdapter(mAdapter);

        mPager.setOnPageChangeListener(this);
        return view;
    }
    public interface FragmentInteraction{
        void process(int nowPage);
    }
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Any host that does not implement the interface fails here with IllegalArgumentException.
        if (! ( context instanceof FragmentInteraction )){
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        listterner = (FragmentInteraction) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listterner = null;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page index is passed as is: 0 for nearby and 1 for find.
        listterner.process(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentItem(int i) {
        mPager.setCurrentItem(i);
    }


    static class FragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        public FragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> mFragments) {
            super(fragmentManager);
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            Log.i(TAG, " FragmentPagerAdapter getItem: position="+position);
            // Returns the instance already in the list instead of building one; the state adapter
            // calls this only when it needs a page it does not yet hold.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            Log.i(TAG, "FragmentPagerAdapter getCount: ");
            // The count is fixed at 2 whatever the list holds, so the list must have at least two
            // entries.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "FragmentPagerAdapter instantiateItem: ");
            return super.instantiateItem(container, position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            Log.i(TAG, "FragmentPagerAdapter finishUpdate: ");
            super.finishUpdate(container);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.i(TAG, "FragmentPagerAdapter destroyItem: ");
            super.destroyItem(container, position, object);
        }
    }
    public void refreshlist(){
        // Before its onCreateView has run, the AboutFragment's layouts are unset, so the call
        // waits until it has a view.
        if (aboutFragment != null && aboutFragment.getView() != null){
            ((AboutFragment) aboutFragment).refreshlist();
        }
    }
}
