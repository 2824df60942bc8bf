/*
 * Empty fragment on the framework android.app.Fragment, adding no views or behaviour.
 */
package com.jaltavan.quanz.mvp.fragment;

import android.app.Fragment;

public class FourFragment extends Fragment {
}
