/*
 * Empty framework Fragment subclass that adds no views, state or behaviour.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.app.Fragment;

public class TwoFragment extends Fragment {
}
