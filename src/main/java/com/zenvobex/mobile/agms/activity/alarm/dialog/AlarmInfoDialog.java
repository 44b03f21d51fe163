/*
 * Shows one alarm in a dialog and lets the user go on to the alarm's detail screen. The
 * constructor keeps the alarm and context. onCreate inflates the layout, then preWidget looks up
 * the views and makes this dialog their click handler, and only after that does preView copy the
 * alarm's grid name, time and content into them. onClick routes taps by view id: the outer layout
 * closes the dialog, and the two action views open PatDetailActivity with the alarm attached and
 * then close it.
 */
package com.zenvobex.mobile.agms.activity.alarm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.pat.PatDetailActivity;
import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.utils.ViewUtil;

public class AlarmInfoDialog extends AlertDialog implements View.OnClickListener {
    private TextView tvName, tvTime, tvContent, btnAnalyze, tvPollute, tvEquipment;
    private Context context;
    private RelativeLayout layoutDialog;
    /**
     * Alarm whose fields fill the dialog; it may be null, in which case preView leaves the texts
     * as the layout defines them and the action views still send null as the "model" extra.
     */
    private ModelAlarm modelAlarm;

    public AlarmInfoDialog(Context context, int theme, ModelAlarm modelAlarm) {
        super(context, theme);
        this.modelAlarm = modelAlarm;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_info);
        preWidget();
        preView();
    }

    private void preView() {
        if (modelAlarm != null) {
            ViewUtil.setText(tvName, modelAlarm.getGridName());
            // The raw time string is reformatted through TimeUtil.stringToDateNoSS rather than
            // shown as stored.
            ViewUtil.setText(tvTime, TimeUtil.stringToDateNoSS(modelAlarm.getTime()));
            ViewUtil.setText(tvContent, modelAlarm.getContent());
        }
    }

    private void preWidget() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        btnAnalyze = (TextView) findViewById(R.id.tv_analyze);

        tvPollute = (TextView) findViewById(R.id.tv_pollute);
        tvEquipment = (TextView) findViewById(R.id.tv_equipment);
        tvPollute.setOnClickListener(this);
        tvEquipment.setOnClickListener(this);

        btnAnalyze.setOnClickListener(this);
        layoutDialog = (RelativeLayout) findViewById(R.id.layout_dialog);
        layoutDialog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both action cases build the same intent, with the alarm under "model" and "DEAL"
            // under "INTENT_KEY", then dismiss the dialog; any other id, tv_analyze included,
            // reaches default and does nothing.
            case R.id.layout_dialog:
                dismiss();
                break;
            case R.id.tv_pollute:
                Intent polluteIntent = new Intent(context, PatDetailActivity.class);
                polluteIntent.putExtra("model", modelAlarm);
                polluteIntent.putExtra("INTENT_KEY", "DEAL");
                context.startActivity(polluteIntent);
                dismiss();
                break;

            case R.id.tv_equipment:
                Intent equipmentIntent = new Intent(context, PatDetailActivity.class);
                equipmentIntent.putExtra("model", modelAlarm);
                equipmentIntent.putExtra("INTENT_KEY", "DEAL");
                context.startActivity(equipmentIntent);
                dismiss();
                break;
            default:
                break;
        }
    }
}
