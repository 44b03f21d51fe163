/*
 * Draws a wind rose on each onDraw: grid rings and eight spokes, petals band by band from fastest
 * to slowest, direction letters, then a colour legend along the bottom. setData only replaces the
 * stored bands, so refreshChart must follow it for the change to show. Bands may be null or
 * shorter than eight slices; those slices are simply skipped.
 */
package com.zenvobex.mobile.agms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.PieData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wind rose: eight directions clockwise from N at the top (slice i of each list is direction i:
 * N, NE, E, SE, S, SW, W, NW). Each of the six lists is one speed band, slowest first, holding
 * percentages already summed over the slower bands; a petal reaches percentage / 100 of the
 * radius, and the bands are drawn fastest first so the slower ones stack inside them. A legend of
 * the bands runs along the bottom.
 */
public class RoseWindView extends View {
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private static final String[] BANDS = {"<2", "2-4", "4-6", "6-8", "8-10", ">=10"};
    private final Paint paint = VariationTrendViewY.textPaint(this);
    /**
     * Up to six lists in band order, nulls kept; a list's index also picks its legend label from
     * BANDS.
     */
    private final List<List<PieData>> bands = new ArrayList<>();

    public RoseWindView(Context context) {
        this(context, null);
    }

    public RoseWindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<PieData> band1, List<PieData> band2, List<PieData> band3, List<PieData> band4,
            List<PieData> band5, List<PieData> band6) {
        bands.clear();
        // setData does not invalidate; the new bands appear after refreshChart.
        bands.addAll(Arrays.asList(band1, band2, band3, band4, band5, band6));
    }

    public void refreshChart() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = VariationTrendView.dp(this, 1);
        float centerX = getWidth() / 2f;
        // 16dp at the bottom is reserved for the legend, so the rose is centred above it.
        float centerY = (getHeight() - 16 * density) / 2;
        // A further 16dp inside keeps the direction letters within the view.
        float radius = Math.min(centerX, centerY) - 16 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0x66FFFFFF);
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(centerX, centerY, radius * i / 4, paint);
        }
        for (int i = 0; i < 8; i++) {
            // Direction i sits i*45 degrees clockwise from north; sin gives x and -cos gives y,
            // since screen y grows downward.
            double angle = Math.toRadians(i * 45);
            canvas.drawLine(centerX, centerY, centerX + radius * (float) Math.sin(angle),
                    centerY - radius * (float) Math.cos(angle), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Fastest first: its larger cumulative petals are drawn first, and each slower, smaller
        // band paints over them.
        for (int bandIndex = bands.size() - 1; bandIndex >= 0; bandIndex--) {
            List<PieData> band = bands.get(bandIndex);
            for (int i = 0; band != null && i < band.size() && i < 8; i++) {
                double percentage = band.get(i).getPercentage();
                // Clamped to 0..100 percent of the radius. For example, 25 with a radius of 200px
                // gives a 50px petal, and a negative value gives none.
                float petalRadius = percentage > 0 ? radius * (float) Math.min(percentage, 100) / 100 : 0;
                paint.setColor(band.get(i).getSliceColor());
                canvas.drawArc(new RectF(centerX - petalRadius, centerY - petalRadius, centerX + petalRadius,
                        centerY + petalRadius), i * 45 - 90 - 20, 40, true, paint);
            }
        }
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(i * 45);
            // Letters sit 9dp past the outer ring, shifted 3dp down to centre them on the spoke.
            canvas.drawText(DIRECTIONS[i], centerX + (radius + 9 * density) * (float) Math.sin(angle),
                    centerY - (radius + 9 * density) * (float) Math.cos(angle) + 3 * density, paint);
        }
        // The legend splits the width into six fixed slots by band index, so an empty band leaves
        // a gap.
        float legendItemWidth = getWidth() / 6f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int bandIndex = 0; bandIndex < bands.size(); bandIndex++) {
            if (bands.get(bandIndex) == null || bands.get(bandIndex).isEmpty()) {
                continue;
            }
            // The legend swatch takes its colour from the band's first slice.
            paint.setColor(bands.get(bandIndex).get(0).getSliceColor());
            // An 8dp square ends 3dp above the bottom, and its label starts 3dp to the right of
            // it.
            canvas.drawRect(legendItemWidth * bandIndex + 4 * density, getHeight() - 11 * density,
                    legendItemWidth * bandIndex + 12 * density, getHeight() - 3 * density, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(BANDS[bandIndex] + "m/s", legendItemWidth * bandIndex + 15 * density,
                    getHeight() - 3 * density, paint);
        }
    }
}
