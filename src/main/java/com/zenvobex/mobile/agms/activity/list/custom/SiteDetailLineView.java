/*
 * Draws the y axis of the site detail chart: small white bars along the right edge and value
 * labels from 0 at the bottom to a rounded top value. The top comes from max, which the data
 * constructors raise to the largest parsed value. getAverage rounds it up and splits it into
 * yaverage equal steps. Each draw rewrites the static yData list with the label strings, and
 * SiteDetailLineChartView reads that list to place its points. The view claims every touch event.
 */
package com.zenvobex.mobile.agms.activity.list.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvobex.mobile.bean.ModelValue;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SiteDetailLineView extends View {
    /**
     * Shared by all instances and by SiteDetailLineChartView; cleared and refilled with yaverage +
     * 1 ascending labels on each draw, so the most recent drawing view decides its content.
     */
    public static ArrayList<String> yData = new ArrayList<>();
    private Paint textPaint;
    private Paint rectPaint;
    private int mWidth;// 控件的宽
    private int mHeight;// 画布的高
    private int[] yValue;
    private int marginTop = 10;
    private int marginBottom = 60;
    private float mDensity;
    int yRoundWidth = 5;
    private int itemHeight;
    private ArrayList<ModelValue> currDatas = new ArrayList<>();
    private ArrayList<ModelValue> lastYearDatas = new ArrayList<>();
    private ArrayList<ModelValue> lastMonthDatas = new ArrayList<>();
    /**
     * Lower bound for the axis top; the data constructors start it at 0 and raise it to the
     * largest value found.
     */
    private double max = 0d;
    public int yaverage = 5;
    /**
     * Step between labels; it stays at 30 until getAverage runs during the first layout.
     */
    public Float average = 30f;
    public SiteDetailLineView(Context context, AttributeSet attrs, double max ) {
        super(context, attrs);
       this.max=max;

        initPaint();
    }

    public SiteDetailLineView(Context context, double max) {
        super(context);
        this.max = max;
        initPaint();
    }

    public SiteDetailLineView(Context context, AttributeSet attrs,
                              ArrayList<ModelValue> todayDatas,
                              ArrayList<ModelValue> lastYearDatas,
                              ArrayList<ModelValue> lastMonthDatas) {
        super(context, attrs);
        this.currDatas = todayDatas;
        this.lastYearDatas = lastYearDatas;
        this.lastMonthDatas = lastMonthDatas;

        initPaint();
        initData();
    }

    public SiteDetailLineView(Context context,
                              ArrayList<ModelValue> todayDatas,
                              ArrayList<ModelValue> lastYearDatas,
                              ArrayList<ModelValue> lastMonthDatas) {
        super(context);
        this.currDatas = todayDatas;
        this.lastYearDatas = lastYearDatas;
        this.lastMonthDatas = lastMonthDatas;
        initPaint();
        initData();
    }

    private void initData() {
        // 初始化数据
        getMax(currDatas);
        getMax(lastYearDatas);
        getMax(lastMonthDatas);
    }

    /**
     * Raises max to the largest value in the list; values that are not above the current max leave
     * it unchanged.
     */
    private void getMax(ArrayList<ModelValue> datas) {
        for (int i = 0; i < datas.size(); i++) {
            String dataValue = datas.get(i).getValue();
            Double value=NumberUtil.parseDouble(dataValue);
            if (max < value) {
                max = value;
            }
        }
    }

    private void initPaint(){
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        // Scaled density makes the label size follow the user's font scale setting.
        mDensity = getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(8 * mDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setTextAlign(Paint.Align.CENTER);
        rectPaint.setColor(Color.parseColor("#FFFFFF"));
        rectPaint.setAlpha(128);

    }

    /**
     * Returning true consumes each touch event, so it is not passed on to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeight == 0) {// 初始化
            initValue();
        }
        drawY(canvas);
    }

    private void drawY(Canvas canvas) {

        // The step is turned into a BigDecimal from its decimal string, so the products keep the
        // short decimal form; for example 1.5 gives the labels 0, 1.5, 3.0, 4.5, 6.0, 7.5.
        BigDecimal bigDecimal=new BigDecimal(Float.toString(average));
        // 画Y轴
        for (int i = 0; i < yValue.length - 1; i++) {
            canvas.drawRect(mWidth - yRoundWidth, yValue[i + 1], mWidth, yValue[i], rectPaint);

        }

        // Label i is stored at index i, so yData runs from 0 upwards, which is the order the chart
        // view's bracket search expects.
        yData.clear();
        for (int i = 0; i < yValue.length; i++) {
            String text = bigDecimal.multiply(new BigDecimal(i)).toString();
            yData.add(text);
            // Label i is drawn at edge yValue[length − 1 − i], so 0 sits on the bottom edge.
            // Labels are centred in the width left of the bars and moved 3 dp down.
            canvas.drawText(text, (mWidth - yRoundWidth) / 2, yValue[yValue.length - i - 1] + ScreenUtil.dip2px(3), textPaint);
        }
    }


    private void initValue() {
        mWidth = getWidth();
        mHeight = getHeight();

        // Same split as SiteDetailLineChartView, so both views get equal band heights when they
        // share a height.
        itemHeight = (mHeight - marginBottom - marginTop) / yaverage;

        yValue = new int[yaverage + 1];

        // The step must be known before drawY runs; it is computed once per layout from the
        // current max.
        getAverage(max);


        for (int i = 0; i < yValue.length; i++) {

            yValue[i] = marginTop + itemHeight * i;
        }

    }

    /**
     * Rounds max up to a top value and splits it into yaverage steps. For example, max 7.3 gives
     * 7.5 and an average of 1.5, while max 0.34 is formatted to one decimal and then 0.1 is added,
     * and max 0.04 to two decimals and then 0.01.
     */
    private void getAverage(double max) {
        double roundValue;
        if (max >= 1) {
            roundValue = getRoundValue(max);
        } else {
            if (max > 0.1) {
                roundValue = NumberUtil.parseDouble(NumberUtil.format(String.valueOf(max), 1)) + 0.1;
            } else {
                roundValue = NumberUtil.parseDouble(NumberUtil.format(String.valueOf(max), 2)) + 0.01;
            }
        }
        // For example a max of 150 is a whole number, so getRoundValue returns 150 and each step
        // is 30.
        average = (float) (roundValue / yaverage);
    }

    /**
     * Rounds a non-whole value up to the next half or whole number: 7.3 gives 7.5, 7.6 gives 8,
     * and 7.0 stays 7.
     */
    private double getRoundValue(double max) {
        double floatValue = max;
        double doc = max - ((int) max);
        if (doc != 0) {
            if (doc < 0.5) {
                floatValue = (int) max + 0.5;
            } else {
                floatValue = (int) max + 1;
            }
        }
        return floatValue;
    }
}
