/*
 * Lets the user pick a grid area from a searchable list and returns the choice to the caller.
 * initView wires a search box whose text, after each edit, is passed to a SelectGridFragment, and
 * adds that fragment to the content layout. When a type came in the launching intent, it also
 * installs a click callback. A tapped grid is then returned as the activity result under
 * "ModelAreaBase" and stored in MainApplication, and the activity finishes.
 */
package com.zenvobex.mobile.agms.activity.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.area.fragment.SelectGridFragment;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.ClearEditText;

public class AreaSelectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivLeft;
    private TextView tvTitle;
    private ClearEditText etSearch;
    /**
     * Value of the "type" intent extra, read in preData; initView tests it, so preData has to have
     * run before initView. When it is empty or null the fragment gets no data and no click
     * callback is installed here.
     */
    private String type;
    private SelectGridFragment selectGridFragment;
    @Override
    public void preData() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_area_select);
        initView();
        setStatusBar(R.color.main_color);
    }

    private void initView() {
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // The watcher is attached before selectGridFragment is created, so this check skips
              // any edit made in that window.
              if (selectGridFragment != null) {
                  selectGridFragment.selectList(s.toString());
              }
            }
        });
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ViewUtil.setText(tvTitle, "网格选择");
        // fragmentTransaction is used only after getFragmentTransaction() runs, and the add takes
        // effect only once the transaction is committed at the end.
        getFragmentTransaction();
        selectGridFragment = new SelectGridFragment();
        fragmentTransaction.add(R.id.layout_content, selectGridFragment);
        if (!TextUtils.isEmpty(type)) {
            selectGridFragment.setData(type);
            selectGridFragment.setOnItemClickLitener(new SelectGridFragment.ClickGrid() {
                @Override
                public void onGridClick(ModelAreaBase area) {
                    Intent intent = new Intent();
                    intent.putExtra("ModelAreaBase", area);
                    // The result carries the area under the key "ModelAreaBase", and the same area
                    // is also kept in MainApplication, before finish returns to the caller.
                    setResult(RESULT_OK, intent);
                    MainApplication.setInspectionModelAreaBase(area);
                    finish();
                }
            });
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // add can then be lost when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
