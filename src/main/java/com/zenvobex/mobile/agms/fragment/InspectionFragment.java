/*
 * An empty fragment whose preData step does nothing.
 */
package com.zenvobex.mobile.agms.fragment;

import com.zenvobex.mobile.base.BaseFragment;

public class InspectionFragment extends BaseFragment {

    @Override
    public void preData() {
    }

}
