/*
 * Hosts a five-page ViewPager whose tabs live in the activity's TabLayout rather than in this
 * fragment's own layout. onCreateView inflates the pager and wires it to the tabs through
 * setupTabs. When the launching intent carries a deeplink click_type, it then jumps to the page
 * that matches click_value. MainPagerAdapter builds pages lazily: page 1 is LocationFragment and
 * page 4 is SettingsFragment. Pages 0, 2 and 3 come from RecordingListFragment.newInstance with
 * their position.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolin.acr.R;
import com.google.android.material.tabs.TabLayout;

import app.call.recorder.base.BaseFragment;

import engine.ads.manager.AdManager;

public class MainFragment extends BaseFragment {
    public ViewPager pager;
    public MainPagerAdapter pagerAdapter;
    public TabLayout tabs;

    public static final MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * For a position that already has a fragment, FragmentPagerAdapter.instantiateItem returns
     * that fragment instead of building a new one, so this yields the page on screen. setupTabs
     * must have set pagerAdapter first.
     */
    public Fragment getCurrentFragment() {
        return (Fragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar();
        container.removeAllViews();

        pager = view.findViewById(R.id.pager);
        // The TabLayout is found in the activity's view hierarchy, so the host activity's layout
        // must contain R.id.tabs before this view is created.
        tabs = getActivity().findViewById(R.id.tabs);
        setupTabs(pager);

        if(getActivity() != null){
            String clickType = getActivity().getIntent().getStringExtra("click_type");
            String clickValue = getActivity().getIntent().getStringExtra("click_value");

            if(clickType != null && clickValue != null) {
                // Each check compares the type case-insensitively and the value exactly. For
                // example, click_type "DeepLink" with click_value "DL_TRIM" selects page 3, and an
                // unmatched value leaves the pager on page 0.
                if (clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_Setting")) {
                   pager.setCurrentItem(4);
                }
            }

            if(clickType != null && clickValue != null) {
                if (clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_TRIM")) {
                    pager.setCurrentItem(3);
                }
            }

            if(clickType != null && clickValue != null) {
                if (clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_FAVORITE")) {
                    pager.setCurrentItem(2);
                }
            }

            if(clickType != null && clickValue != null) {
                if (clickType.equalsIgnoreCase("deeplink") && clickValue.equals("DL_CALLER_ID")) {
                    pager.setCurrentItem(1);
                }
            }
        }
        this.setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    public final void setupTabs(ViewPager viewPager) {
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) through getTabAt(4)
        // below rely on getCount returning 5.
        tabs.setupWithViewPager(viewPager);
        tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        tabs.setTabTextColors(ContextCompat.getColorStateList(getContext(), R.color.gradient_dark));
        
        View customTabAll = LayoutInflater.from(getActivity()).inflate(R.layout.tab_all,null);
        View customTabCallerId = LayoutInflater.from(getActivity()).inflate(R.layout.tab_caller_id,null);
        View customTabFav = LayoutInflater.from(getActivity()).inflate(R.layout.tab_fav,null);
        View customTabTrim = LayoutInflater.from(getActivity()).inflate(R.layout.tab_trim,null);
        View customTabSettings = LayoutInflater.from(getActivity()).inflate(R.layout.tab_settings,null);

        TabLayout.Tab tab = tabs.getTabAt(0);
        tab.setCustomView(customTabAll);

        tab = tabs.getTabAt(1);
        tab.setCustomView(customTabCallerId);

        tab = tabs.getTabAt(2);
        tab.setCustomView(customTabFav);

        tab = tabs.getTabAt(3);
        tab.setCustomView(customTabTrim);

        tab = tabs.getTabAt(4);
        tab.setCustomView(customTabSettings);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // On every selection, ads are turned off through AdManager, the pager moves and
                // refreshPage runs. The options menu is then invalidated so it is rebuilt for the
                // new page.
                AdManager.getInstance().setAdsVisible(getActivity(), false);
                viewPager.setCurrentItem(tab.getPosition());
                refreshPage();
                if (getActivity() != null)
                    getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * View pager adapter
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state; the other pages
            // stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager holds no fragment for this position yet.
            if (position == 1) {
                return new LocationFragment();
            } else if(position == 4) {
                return new SettingsFragment();
            } else {
                return RecordingListFragment.newInstance(position);
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

    }
}
