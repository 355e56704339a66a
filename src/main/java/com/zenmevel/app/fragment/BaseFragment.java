/*
 * Empty subclass of the support-library Fragment that GatheringFragment and GoodInfoFragment
 * extend; it adds no behaviour.
 */
package com.zenmevel.app.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
