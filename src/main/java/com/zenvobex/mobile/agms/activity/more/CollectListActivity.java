/*
 * Lists the areas the user follows and opens the detail screen for a tapped entry. onCreate builds
 * the RecyclerView over the datas list and then asks AirPresenter for the collected areas of the
 * current monitor type. The presenter answers through BaseNetworkInterface: requestSuccess appends
 * the returned models to datas and refreshes the adapter. Adapter clicks come back through
 * onCollectClick.
 */
package com.zenvobex.mobile.agms.activity.more;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.activity.more.adapter.CollectAdapter;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelAreaInfoBase;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public  class CollectListActivity extends BaseActivity implements View.OnClickListener,
    CollectAdapter.ClickCollect, BaseNetworkInterface {

  /**
   * datas is the same list handed to the adapter, so its contents and the adapter's positions must
   * stay in step.
   */
  private ArrayList<ModelAreaInfoBase> datas = new ArrayList<>();
  private RecyclerView mRecyclerView;
  private CollectAdapter mCollectAdapter;
  private AirPresenter airPresenter;
  private TextView tvTitle;
  private ImageView ivLeft;

  @Override
  public void preData() {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_collect_list);
    initView();
    getCollectList();
      setStatusBar(R.color.main_color);
  }

  /**
   * The presenter is created lazily on first use, and later calls reuse it. The empty first
   * argument and the monitor type from MainApplication make up the whole query.
   */
  private void getCollectList() {
    if (airPresenter ==null){
      airPresenter =new AirPresenter(this);
    }
    airPresenter.getAreaCollected("", MainApplication.getMonitorType());
  }

  private void initView() {

   ivLeft=findViewById(R.id.iv_left);
   tvTitle=findViewById(R.id.tv_title);
      ViewUtil.setText(tvTitle,"我的关注");
    mRecyclerView=findViewById(R.id.rv_collect);
    ivLeft.setOnClickListener(this);
    tvTitle.setOnClickListener(this);
    preView();
  }

  private void preView() {
    mCollectAdapter=new CollectAdapter(this,datas);
    mCollectAdapter.setOnItemClickLitener(this);

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(mCollectAdapter);

  }

  /**
   * Only the back arrow is handled here; a tap on the title reaches this method but matches no
   * case.
   */
  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.iv_left:
        finish();
        break;
    }
  }

  @Override public void onCollectClick(int position) {
    // Entries without an id are skipped, so tapping them does nothing.
    if (datas.get(position).getId()!=null){
      Intent intent =new Intent(this,DetailActivity.class);
      intent.putExtra("model",datas.get(position));
      startActivity(intent);
    }
  }

  @Override public void loadding() {

  }

  @Override public void loaddingFinish() {

  }

  /**
   * Only a non-empty List whose first element is a ModelAreaInfoBase is accepted, and only that
   * first element is type-checked. Results are appended rather than replacing datas, so calling
   * getCollectList twice would show each area twice.
   */
  @Override public void requestSuccess(Object object) {
    if (object instanceof List && !CollectionUtils.isEmpty((Collection<?>) object)){
      if (((List) object).get(0) instanceof ModelAreaInfoBase){
        datas.addAll((Collection<? extends ModelAreaInfoBase>) object);
        mCollectAdapter.notifyDataSetChanged();
      }

    }

  }

  @Override public void requestError(String msg) {

  }



}
