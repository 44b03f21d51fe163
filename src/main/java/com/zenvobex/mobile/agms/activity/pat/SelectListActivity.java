/*
 * A single-choice picker: it lists the SelectModel entries passed in "INTENT_KEY", shows a tick on
 * the entry whose id matches the "id" extra, and returns the tapped entry as "selectModel" with
 * RESULT_OK. The back icon closes the screen without setting a result.
 */
package com.zenvobex.mobile.agms.activity.pat;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.adapter.AbsRecycleAdapter;
import com.zenvobex.mobile.agms.adapter.AbsRecycleViewHolder;
import com.zenvobex.mobile.agms.model.SelectModel;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivLeft;
    private TextView tvTitle;
    private RecyclerView rv;
    /**
     * Filled once in initData; this same list is handed to the adapter and indexed by item clicks.
     */
    private List<SelectModel> list = new ArrayList<>();
    private AbsRecycleAdapter adapter;
    private String id;

    @Override
    public void preData() {
        // The layout is set before initView looks up its views.
        setContentView(R.layout.activity_select_list);
        setStatusBar(R.color.main_color);
        initData();
        initView();
    }

    private void initData() {
        // A missing or empty extra leaves the list empty, and an empty list is shown.
        if (getIntent() != null && !CollectionUtils.isEmpty((Collection<?>) getIntent().getSerializableExtra("INTENT_KEY"))) {
            list.addAll((Collection<? extends SelectModel>) getIntent().getSerializableExtra("INTENT_KEY"));
        }
    }

    private void initView() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择");
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AbsRecycleAdapter<SelectModel>(this, list, R.layout.item_select) {
            @Override
            public void bindViewHolder(AbsRecycleViewHolder holder, SelectModel o, int pos) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                ViewUtil.setText(tvName, o.getName());
                // INVISIBLE keeps the icon's space, so names line up whether or not an entry is
                // ticked.
                holder.getView(R.id.iv_select).setVisibility(o.isSelect() ? View.VISIBLE : View.INVISIBLE);
            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new AbsRecycleViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent i = new Intent();
                // The tapped entry goes back with its current select flag.
                i.putExtra("selectModel", (Serializable) list.get(postion));
                setResult(RESULT_OK, i);
                finish();
            }
        });

        if(getIntent()!=null){
            id=getIntent().getStringExtra("id");
            // With a null or empty id, no flags change and entries keep the select state they
            // arrived with.
            if(!StringTool.isEmpty(id)){
                for (SelectModel model : list) {
                    // Every entry whose id equals the extra is ticked and all others are cleared;
                    // with id "3", only entries whose id is "3" show the tick.
                    if(model.getId().equals(id)){
                        model.setSelect(true);
                    }else{
                        model.setSelect(false);
                    }
                }
                // Passes the updated list back to the adapter so the new tick states are drawn.
                adapter.refreshData(list);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No result is set here, so the caller gets the default result.
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
