package com.zenvobex.mobile.agms.activity.rank;

import android.os.Bundle;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.fragment.RankingFragment;
import com.zenvobex.mobile.base.BaseActivity;

/**
 * 市排名: the ranking page in its "CITY" mode. That mode shows the page's own city title bar, whose
 * back icon finishes this activity, so the screen adds no title bar of its own.
 */
public class CityRankActivity extends BaseActivity {

    /**
     * The screen takes no extras.
     */
    @Override
    public void preData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_city_rank);
        // The layout must hold R.id.layout_content as the fragment's container.
        setStatusBar(R.color.main_color);
        // replace, not add: a fragment restored after re-creation comes back through the no-arg
        // constructor in "GRID" mode, and is swapped for a fresh "CITY" one here.
        getFragmentTransaction();
        fragmentTransaction.replace(R.id.layout_content, new RankingFragment("CITY"));
        fragmentTransaction.commit();
    }
}
