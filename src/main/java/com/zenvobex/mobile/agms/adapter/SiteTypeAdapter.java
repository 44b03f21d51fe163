/*
 * Shows a selectable list of either factors or sites, depending on a mode string given at
 * construction. It highlights the entry that matches the current selection passed in alongside.
 * Tapping an entry reports a site–factor pair to FactorSiteInterface. One member of the pair is
 * the tapped entry and the other is the fixed selection of the other kind.
 */
package com.zenvobex.mobile.agms.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.bean.ModelBase;

import java.util.ArrayList;

public class SiteTypeAdapter extends RecyclerView.Adapter<MyViewHolder> {

  /**
   * Mode string: "因子" lists factors, "站点" lists sites, and any other value gives an empty list.
   */
  private String type="";
  private Context mContext;
  private LayoutInflater inflater;
  private ArrayList<ModelBase> sites;
  private ArrayList<ModelFactor> factors;
  /**
   * Current selections. The one that matches the mode decides the highlight, and the other is
   * passed through unchanged on a tap.
   */
  private ModelBase site;
  private ModelFactor factor;

  public SiteTypeAdapter(Context context,
                         ArrayList<ModelBase> siteData,
                         ArrayList<ModelFactor> factorData,
                         String types,ModelBase site,ModelFactor factor){
    this.mContext = context;
    this.sites = siteData;
    this.factors = factorData;
    this.site = site;
    this.factor = factor;
    this.type = types;
    inflater = LayoutInflater.from(context);
  }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.recycleview_site_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

      if("因子".equals(type)){
        if(factors.get(position) != null) {
          holder.tv.setText(factors.get(position).getName());
        }
        for(int i = 0;i < factors.size();i++){
          // A blue background with white text marks the entry whose id equals the selected one,
          // and gray with dark text marks the rest. If either id is null, neither style is set
          // here.
          if(factors.get(position) != null && factor.getId() != null && factors.get(position).getId() != null){
            if(factors.get(position).getId().equals(factor.getId())){
              holder.ll.setBackgroundResource(R.drawable.map_site_ground_blue );
              holder.tv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
              holder.ll.setBackgroundResource(R.drawable.map_site_ground_gray );
              holder.tv.setTextColor(mContext.getResources().getColor(R.color.black_text));
            }
          }
        }
      } else if ("站点".equals(type)) {
        if(sites.get(position) != null) {
          holder.tv.setText(sites.get(position).getName());
        }
        for(int i = 0;i < sites.size();i++){
          if(sites.get(position) != null && site.getId() != null && sites.get(position).getId() != null){
            if(sites.get(position).getId().equals(site.getId())){
              holder.ll.setBackgroundResource(R.drawable.map_site_ground_blue );
              holder.tv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
              holder.ll.setBackgroundResource(R.drawable.map_site_ground_gray );
              holder.tv.setTextColor(mContext.getResources().getColor(R.color.black_text));
            }
          }
        }
      }

      // The listener is called without a null check, so setOnItemClickLitener must have been
      // called before any entry is tapped.
      holder.tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if("因子".equals(type)){//传站点
            factorSiteInterface.onFactorSite(site,factors.get(position));
          } else {//传因子
            factorSiteInterface.onFactorSite(sites.get(position),factor);
          }

        }
      });

    }



    @Override
    public int getItemCount() {
        // Returns the size of the list that matches the mode; for example, mode "站点" with 5 sites
        // gives 5 rows, and an unknown mode gives 0.
        return "站点".equals(type)?sites.size():"因子".equals(type)?factors.size():0;
    }


  public interface FactorSiteInterface{
      public void onFactorSite(ModelBase siteBean, ModelFactor factorBean);
  }

  private FactorSiteInterface factorSiteInterface;
  public void setOnItemClickLitener(FactorSiteInterface factorSiteInterface)
  {
    this.factorSiteInterface = factorSiteInterface;
  }

}
