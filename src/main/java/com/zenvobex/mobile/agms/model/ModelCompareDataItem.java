package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelValue;
import java.util.ArrayList;

/**
 * One period of a comparison: its label (time), its overall value and the series behind it.
 */
public class ModelCompareDataItem extends ModelValue {
    /**
     * Null when the answer leaves the series out, since Gson leaves the field unset; check before
     * iterating.
     */
    private ArrayList<ModelValue> datas;  //该时段的数据序列

    public ArrayList<ModelValue> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ModelValue> datas) {
        this.datas = datas;
    }
}
