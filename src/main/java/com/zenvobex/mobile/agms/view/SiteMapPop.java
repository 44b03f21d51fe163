/*
 * Builds a full-width drop-down for picking between sites and grids, a site and a factor, and
 * hands the pick on only when the confirm view is tapped. The constructor wires the two tab views
 * and the confirm view to onClick and sets up two three-column grids. Every change, whether a tab
 * tap or an adapter callback, first updates the fields site, factor and isSite and then calls
 * show(). show() rebuilds both adapters from those fields, so the highlights always follow the
 * pending choice. Confirm does nothing until setOnItemClickLitener has supplied a listener.
 */
package com.zenvobex.mobile.agms.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.adapter.SiteTypeAdapter;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.bean.ModelBase;

import java.util.ArrayList;

/**
 * Map filter drop-down: shows sites or grids, the site type (only for sites) and the factor, the
 * current ones highlighted. Taps change the choice in the pop; 确定 hands site, factor and the
 * sites-or-grids flag to the listener.
 */
public class SiteMapPop extends PopupWindow implements View.OnClickListener {
    /**
     * Public, and replaced by adapter taps before confirm, so a caller reading these fields sees
     * the pending choice rather than the confirmed one.
     */
    public ModelBase site;
    public ModelFactor factor;
    private boolean isSite;
    private final Activity activity;
    private final ArrayList<ModelBase> sites;
    private final ArrayList<ModelFactor> factors;
    private final RecyclerView rvSite;
    private final RecyclerView rvFactor;
    private FactorSiteInterface listener;

    public interface FactorSiteInterface {
        void onFactorSite(ModelBase site, ModelFactor factor, Boolean isSite);
    }

    public SiteMapPop(Activity activity, ArrayList<ModelBase> sites, ArrayList<ModelFactor> factors, ModelBase site, ModelFactor factor, boolean isSite) {
        // Passing true makes the popup focusable; the width fills the parent and the height wraps
        // the inflated layout.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_site_map, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.sites = sites;
        this.factors = factors;
        this.site = site;
        this.factor = factor;
        this.isSite = isSite;
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        rvSite = view.findViewById(R.id.rv_pop_site);
        rvSite.setLayoutManager(new GridLayoutManager(activity, 3));
        rvFactor = view.findViewById(R.id.rv_pop_factor);
        rvFactor.setLayoutManager(new GridLayoutManager(activity, 3));
        view.findViewById(R.id.tv_pop_site).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_grid).setOnClickListener(this);
        view.findViewById(R.id.tv_pop_sure).setOnClickListener(this);
        // Paints the first highlight and the adapters from the constructor arguments; this does
        // not put the popup on screen.
        show();
    }

    public void setOnItemClickLitener(FactorSiteInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Confirm reports the current fields and returns without dismissing; any other click comes
        // from the site or grid tab.
        if (view.getId() == R.id.tv_pop_sure) {
            if (listener != null) {
                listener.onFactorSite(site, factor, isSite);
            }
            return;
        }
        // Any id other than the site tab counts as grid, so tapping the grid tab sets isSite to
        // false.
        isSite = view.getId() == R.id.tv_pop_site;
        show();
    }

    /** Highlights the current choices; the site types only show for sites. */
    private void show() {
        View view = getContentView();
        mark((TextView) view.findViewById(R.id.tv_pop_site), isSite);
        mark((TextView) view.findViewById(R.id.tv_pop_grid), !isSite);
        view.findViewById(R.id.ll_pop_site).setVisibility(isSite ? View.VISIBLE : View.GONE);
        // New adapters are built on every show(), so each one receives the latest site and factor
        // to highlight.
        rvSite.setAdapter(adapter("站点"));
        rvFactor.setAdapter(adapter("因子"));
    }

    private SiteTypeAdapter adapter(String type) {
        SiteTypeAdapter adapter = new SiteTypeAdapter(activity, sites, factors, type, site, factor);
        adapter.setOnItemClickLitener(new SiteTypeAdapter.FactorSiteInterface() {
            @Override
            public void onFactorSite(ModelBase siteBean, ModelFactor factorBean) {
                // An adapter tap replaces both site and factor with the values it passes back,
                // then redraws, which also replaces the adapter that raised this callback.
                site = siteBean;
                factor = factorBean;
                show();
            }
        });
        return adapter;
    }

    private void mark(TextView textView, boolean selected) {
        textView.setBackgroundResource(
                selected ? R.drawable.map_site_ground_blue : R.drawable.map_site_ground_gray);
        textView.setTextColor(
                activity.getResources().getColor(selected ? R.color.white : R.color.black_text));
    }
}
