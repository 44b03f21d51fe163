/*
 * Draws up to three value series (current, year and month) as coloured line charts over
 * alternating horizontal bands, with time labels along the bottom. Layout is worked out lazily:
 * onDraw calls initValue whenever mHeight is 0, and setData resets mHeight and the derived arrays
 * so the next draw recomputes them. Vertical positions come from the static
 * SiteDetailLineView.yData labels, which that view fills while drawing its axis, so values can be
 * placed only after it has drawn with the same height, margins and band count. A value that cannot
 * be placed is stored as -1 and leaves a gap in its line.
 */
package com.zenvobex.mobile.agms.activity.list.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.bean.ModelValue;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;

import java.util.ArrayList;

public class SiteDetailLineChartView extends View {

    private int mWidth;// 控件的宽
    private int mHeight;// 画布的高

    private Paint textPaint;
    private Paint linePaint;
    private Paint linePaint2;
    private Paint linePaint3;
    private Paint linePaint4;
    private Paint barPaint;

    /**
     * Pixel gaps above the top band and below the bottom line; the bottom gap holds the x labels.
     * SiteDetailLineView uses the same 10 and 60, which keeps the bands of both views aligned.
     */
    private int marginTop = 10;
    private int marginBottom = 60;
    /**
     * valueY holds the band edges from top to bottom; valueX holds the edges of the x slots from
     * the left, one more entry than there are slots.
     */
    private int[] valueY;
    private int[] valueX;
    /**
     * Number of horizontal bands, matched to SiteDetailLineView's default so that a label index
     * and a band line up.
     */
    private int yaverage = 5;
    private String[] xData;

    int itemHeight;
    private int lengthX = 0;
    private ArrayList<ModelValue> currData = new ArrayList<>();
    private ArrayList<ModelValue> yearData = new ArrayList<>();
    private ArrayList<ModelValue> mouthData = new ArrayList<>();
    /**
     * Set from the first styled attribute; when false, no dots are drawn on the lines.
     */
    private boolean isNeedPoint;

    public SiteDetailLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParms(context, attrs);
    }

    /**
     * This constructor leaves isNeedPoint false, so linePaint4, which only the dot drawing uses,
     * is not created here.
     */
    public SiteDetailLineChartView(Context context) {
        super(context);
        init();
    }

    private void init() {
        float mDensity = ScreenUtil.getDensity();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(8 * mDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#FFC107"));
        linePaint.setStrokeWidth(6);

        linePaint2 = new Paint();
        linePaint2.setAntiAlias(true);
        linePaint2.setColor(Color.parseColor("#36FFFB"));
        linePaint2.setStrokeWidth(6);

        linePaint3 = new Paint();
        linePaint3.setAntiAlias(true);
        linePaint3.setColor(Color.parseColor("#B3DBFB"));
        linePaint3.setStrokeWidth(6);


        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(Color.parseColor("#FFFFFF"));
    }

    private void initParms(Context context, AttributeSet attrs) {
        float mDensity = ScreenUtil.getDensity();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(8 * mDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#FFC107"));
        linePaint.setStrokeWidth(6);

        linePaint2 = new Paint();
        linePaint2.setAntiAlias(true);
        linePaint2.setColor(Color.parseColor("#36FFFB"));
        linePaint2.setStrokeWidth(6);
        linePaint3 = new Paint();
        linePaint3.setAntiAlias(true);
        linePaint3.setColor(Color.parseColor("#B3DBFB"));
        linePaint3.setStrokeWidth(6);
        linePaint4 = new Paint();
        linePaint4.setAntiAlias(true);
        linePaint4.setColor(Color.parseColor("#B3DBFB"));
        linePaint4.setStrokeWidth(1);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(Color.parseColor("#FFFFFF"));

        // Index 0 is the first attribute of the SiteDetailLineView styleable and is read as the
        // flag for drawing dots.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SiteDetailLineChartView);
        if (mTypedArray != null) {
            isNeedPoint = mTypedArray.getBoolean(0, false);
            mTypedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero height marks the layout as not yet computed, either before the first draw or
        // after setData.
        if (mHeight == 0) {
            initValue();
        }
        drawChart(canvas);
    }

    /**
     * Bands are drawn first, then the labels, then the series, so the lines end up on top of the
     * background.
     */
    private void drawChart(Canvas canvas) {

        drawYLine(canvas);
        drawXDate(canvas);
        drawPoint(canvas);

    }

    private void drawPoint(Canvas canvas) {
        // Each series point is centred in its x slot, at the midpoint of valueX[i] and valueX[i +
        // 1]. A segment is drawn only when both ends are not -1, so gaps stay open. A point's dot
        // is drawn whenever its value is not -1, the last point's too.
        for (int i = 0; i < currDataY.length; i++) {
            if (i < currDataY.length - 1 && currDataY[i] != -1 && currDataY[i + 1] != -1) {
                // The segment's end point uses valueX[i + 2], which stays inside valueX because it
                // has one more entry than the longest series. For example, with a width of 480 and
                // 24 slots each slot is 20 px wide, so point 3 sits at (60 + 80) / 2 = 70.
                canvas.drawLine((valueX[i] + valueX[i + 1]) / 2, currDataY[i],
                        (valueX[i + 1] + valueX[i + 2]) / 2, currDataY[i + 1], linePaint);
            }
            //画点
            if (currDataY[i] != -1 && isNeedPoint) {
                canvas.drawCircle((valueX[i] + valueX[i + 1]) / 2, currDataY[i], 10, linePaint4);
            }

        }
        for (int i = 0; i < yearDataY.length; i++) {
            if (i < yearDataY.length - 1 && yearDataY[i] != -1 && yearDataY[i + 1] != -1) {
                canvas.drawLine((valueX[i] + valueX[i + 1]) / 2, yearDataY[i],
                        (valueX[i + 1] + valueX[i + 2]) / 2, yearDataY[i + 1], linePaint2);
            }
            //画点
            if (yearDataY[i] != -1 && isNeedPoint) {
                canvas.drawCircle((valueX[i] + valueX[i + 1]) / 2, yearDataY[i], 10, linePaint4);
            }
        }
        for (int i = 0; i < mouthDataY.length; i++) {
            if (i < mouthDataY.length - 1 && mouthDataY[i] != -1 && mouthDataY[i + 1] != -1) {
                canvas.drawLine((valueX[i] + valueX[i + 1]) / 2, mouthDataY[i],
                        (valueX[i + 1] + valueX[i + 2]) / 2, mouthDataY[i + 1], linePaint3);
            }
            //画点
            if (mouthDataY[i] != -1 && isNeedPoint) {
                canvas.drawCircle((valueX[i] + valueX[i + 1]) / 2, mouthDataY[i], 10, linePaint4);
            }

        }

    }

    private void drawXDate(Canvas canvas) {
        // Up to 17 labels are all drawn; above that, every (j + 1)-th label is drawn. For example
        // 24 labels give j = 1 and draw indices 0, 2, …, 22 (12 labels), and 40 labels give j = 2
        // and draw every third.
        int j = xData.length / 17;
        for (int i = 0; i < xData.length; i++) {
            if (xData.length <= 17) {
                // Each label is centred in its slot and placed in the middle of the bottom margin,
                // moved 3 dp down.
                canvas.drawText(xData[i], (valueX[i] + valueX[i + 1]) / 2,
                        mHeight - marginBottom / 2 + ScreenUtil.dip2px(3), textPaint);
            } else {
                if (i % (j + 1) == 0) {
                    canvas.drawText(xData[i], (valueX[i] + valueX[i + 1]) / 2,
                            mHeight - marginBottom / 2 + ScreenUtil.dip2px(3), textPaint);
                }
            }
        }
    }

    private void drawYLine(Canvas canvas) {
        // valueY is null until initValue runs, and it is reset to null by setData.
        if (valueY != null && valueY.length != 0) {
            for (int i = 0; i < valueY.length - 1; i++) {
                // Even bands get a faint white fill (alpha 41) and odd bands get none, so the five
                // default bands give three shaded stripes, at indices 0, 2 and 4.
                if (i % 2 == 0) {
                    barPaint.setAlpha(41);
                } else {
                    barPaint.setAlpha(0);

                }
                canvas.drawRect(0, valueY[i], mWidth, valueY[i + 1], barPaint);

            }
            // The bottom edge gets a brighter line (alpha 128) as the zero baseline.
            barPaint.setAlpha(128);
            canvas.drawLine(0, valueY[valueY.length - 1], mWidth, valueY[valueY.length - 1], barPaint);

        }
    }



    private void initValue() {

        mWidth = getWidth();
        mHeight = getHeight();
        // Height left after the margins is split into equal bands; for example a height of 320
        // gives (320 - 60 - 10) / 5 = 50, so valueY is 10, 60, 110, 160, 210, 260.
        itemHeight = (mHeight - marginBottom - marginTop) / yaverage;
        valueY = new int[yaverage + 1];
        for (int i = 0; i < valueY.length; i++) {
            valueY[i] = marginTop + itemHeight * i;
        }
        int currDataSize = currData.size();
        int yeatDataSize = yearData.size();
        int mouthDataSize = mouthData.size();

        int xNum = 0;
        // The number of x slots is the length of the longest series, so shorter series stop short
        // on the right.
        xNum = Math.max(mouthDataSize, Math.max(yeatDataSize, currDataSize));

        xData = new String[xNum];
        // Labels come from a series of that length, checked in the order current, year, month, so
        // a tie picks the current series first.
        if (xNum == currDataSize) {
            for (int i = 0; i < currData.size(); i++) {
                xData[i] = currData.get(i).getTime();
            }
        } else if (xNum == yeatDataSize) {
            for (int i = 0; i < yearData.size(); i++) {
                xData[i] = yearData.get(i).getTime();
            }
        } else {
            for (int i = 0; i < mouthData.size(); i++) {
                xData[i] = mouthData.get(i).getTime();
            }
        }

        valueX = new int[xNum + 1];
        // Integer division leaves the leftover pixels unused on the right; for example 500 / 24 =
        // 20 leaves 20 px. With no data lengthX keeps its earlier value and valueX holds just 0.
        if (xNum != 0)
            lengthX = mWidth / (xNum);
        for (int i = 0; i < valueX.length; i++) {
            valueX[i] = lengthX * i;
        }

        getDataValue();

    }

    private float[] currDataY;
    private float[] yearDataY;
    private float[] mouthDataY;

    private void getDataValue() {
        // yData is the static label list that SiteDetailLineView fills in drawY, ascending from 0;
        // if it has not drawn yet the list is empty, the inner loops do not run, and every point
        // stays -1.
        ArrayList<String> yData = SiteDetailLineView.yData;
        currDataY = new float[currData.size()];
        for (int i = 0; i < currData.size(); i++) {
            String valueString = currData.get(i).getValue();
            // Values that fail to parse fall back to -1, which is below the 0 label, so they find
            // no bracket and stay -1 as a gap.
            float value = NumberUtil.parseDouble(valueString, -1d).floatValue();
            currDataY[i] = -1;
            // Finds the label pair that brackets the value and interpolates within that band,
            // counting bands down from the top. For example, with labels 0, 30, …, 150 and a band
            // height of 50, the value 45 falls in j = 2: 10 + 50 × 3 + (60 − 45) / 30 × 50 = 185,
            // which is 1.5 bands above the baseline at 260. A value on a label, such as 30,
            // matches two brackets, and both give the same y.
            for (int j = 1; j < yData.size(); j++) {
                float currValue = NumberUtil.parseDouble(yData.get(j)).floatValue();
                float lastValue = NumberUtil.parseDouble(yData.get(j - 1)).floatValue();
                if (value >= lastValue && value <= currValue) {
                    //由yData最大值到最小值
                    currDataY[i] = marginTop + itemHeight * (yData.size() - 1 - j) + ((currValue - value) / (currValue - lastValue) * itemHeight);
                }
            }
        }
        // Year values are placed with the same bracket search as the current series.
        yearDataY = new float[yearData.size()];
        for (int i = 0; i < yearData.size(); i++) {
            String valueString = yearData.get(i).getValue();
            float value = NumberUtil.parseDouble(valueString, -1d).floatValue();
            yearDataY[i] = -1;
            for (int j = 1; j < yData.size(); j++) {
                float currValue = NumberUtil.parseDouble(yData.get(j)).floatValue();
                float lastValue = NumberUtil.parseDouble(yData.get(j - 1)).floatValue();
                if (value >= lastValue && value <= currValue) {
                    //由yData最大值到最小值
                    yearDataY[i] = marginTop + itemHeight * (yData.size() - 1 - j) + ((currValue - value) / (currValue - lastValue) * itemHeight);
                }
            }
        }
        // Month values are placed with the same bracket search as the current series.
        mouthDataY = new float[mouthData.size()];
        for (int i = 0; i < mouthData.size(); i++) {
            String valueString = mouthData.get(i).getValue();
            float value = NumberUtil.parseDouble(valueString, -1d).floatValue();
            mouthDataY[i] = -1;
            for (int j = 1; j < yData.size(); j++) {
                float currValue = NumberUtil.parseDouble(yData.get(j)).floatValue();
                float lastValue = NumberUtil.parseDouble(yData.get(j - 1)).floatValue();
                if (value >= lastValue && value <= currValue) {
                    //由yData最大值到最小值
                    mouthDataY[i] = marginTop + itemHeight * (yData.size() - 1 - j) + ((currValue - value) / (currValue - lastValue) * itemHeight);
                }
            }
        }
    }

    /**
     * Replaces the series only when the new list is non-empty and empties them otherwise. The
     * lists held before are the caller's, so they are let go rather than cleared. It also resets
     * sizes and derived arrays so the next onDraw recomputes everything.
     */
    public void setData(ArrayList<ModelValue> currData, ArrayList<ModelValue> yearData, ArrayList<ModelValue> mouthData) {
        this.mouthData = new ArrayList<>();
        this.currData = new ArrayList<>();
        this.yearData = new ArrayList<>();
        mWidth = 0;
        mHeight = 0;
        if (!CollectionUtils.isEmpty(currData)) {
            this.currData = currData;
        }
        if (!CollectionUtils.isEmpty(yearData)) {
            this.yearData = yearData;
        }
        if (!CollectionUtils.isEmpty(mouthData)) {
            this.mouthData = mouthData;
        }
        valueY = null;
        xData = null;
        valueX = null;
        mouthDataY = null;
        yearDataY = null;
        currDataY = null;
        invalidate();
    }

}
