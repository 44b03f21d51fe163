// Stand-in for the AGMS backend's monitoring data: no stored series; every hourly reading of a site
// is computed from the site's base values by a fixed rule (daily cycle, season, multi-day episodes,
// seeded noise), so any time window has data; areas average their sites; AQI by the national rule.
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Air {
    static final long H = Data.H;
    static final String[] DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    static final String[] LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    static final String[] COLORS = {"#00e400", "#ffff00", "#ff7e00", "#ff0000", "#99004c", "#7e0023"};
    private static final double[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    /** Concentration breakpoints of each IAQI step (24-hour limits; O3 1-hour). */
    private static final Map<String, double[]> LIMITS = new HashMap<>();

    static {
        LIMITS.put("PM25", new double[]{0, 35, 75, 115, 150, 250, 350, 500});
        LIMITS.put("PM10", new double[]{0, 50, 150, 250, 350, 420, 500, 600});
        LIMITS.put("O3", new double[]{0, 160, 200, 300, 400, 800, 1000, 1200});
        LIMITS.put("SO2", new double[]{0, 50, 150, 475, 800, 1600, 2100, 2620});
        LIMITS.put("NO2", new double[]{0, 40, 80, 180, 280, 565, 750, 940});
        LIMITS.put("CO", new double[]{0, 2, 4, 14, 24, 36, 48, 60});
    }

    /** The factors without AQI, in the order of Node.base. */
    final List<Data.Item> pollutants = new ArrayList<>();
    private final Data.Weather weather;
    private final long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / H;

    Air(Data d) {
        for (Data.Item f : d.factors) if (LIMITS.containsKey(f.id)) pollutants.add(f);
        weather = d.weather;
    }

    /** The current hour (hours since the epoch): the latest reading; the setting agms.hour holds it. */
    static long now() {
        return Long.getLong("agms.hour", System.currentTimeMillis() / H);
    }

    /** Index of a pollutant in pollutants; -1 for AQI or anything else. */
    int index(String factor) {
        for (int f = 0; f < pollutants.size(); f++) if (pollutants.get(f).id.equals(factor)) return f;
        return -1;
    }

    private double conc(Data.Node s, int f, long h) {
        long lh = h + offset;
        double t = lh / 24.0, hod = Math.floorMod(lh, 24L), phase = 0.5 * u(s.id.hashCode());
        double season = Math.cos(2 * Math.PI * (t % 365.2425 - 15) / 365.2425);
        boolean o3 = "O3".equals(pollutants.get(f).id);
        double daily = o3 ? 0.45 * Math.cos(2 * Math.PI * (hod - 15) / 24)
                : 0.2 * Math.cos(2 * Math.PI * (hod - 8) / 24) + 0.1 * Math.cos(2 * Math.PI * (hod - 20) / 12);
        double episode = 0.3 * Math.sin(2 * Math.PI * t / 6.3 + phase) + 0.15 * Math.sin(2 * Math.PI * t / 2.7 + 2 * phase);
        return s.base[f] * (1 + daily) * (1 + (o3 ? -0.35 : 0.3) * season) * (1 + episode)
                * (0.85 + 0.3 * u(s.id.hashCode() * 31L + f * 1000003L + h * 7919L));
    }

    /** Mean concentrations of the node's sites over the hours from..to (up to now); null when all lie ahead. */
    double[] mean(Data.Node n, long from, long to) {
        to = Math.min(to, now());
        if (from > to) return null;
        double[] c = new double[pollutants.size()];
        for (long h = from; h <= to; h++)
            for (Data.Node s : n.leaves)
                for (int f = 0; f < c.length; f++) c[f] += conc(s, f, h);
        for (int f = 0; f < c.length; f++) c[f] /= (to - from + 1) * n.leaves.size();
        return c;
    }

    double[] at(Data.Node n, long h) {
        return mean(n, h, h);
    }

    /** The highest hourly value of a factor (AQI for -1) over the hours from..to. */
    double peak(Data.Node n, int f, long from, long to) {
        double max = 0;
        for (long h = from; h <= Math.min(to, now()); h++) max = Math.max(max, value(at(n, h), f));
        return max;
    }

    double iaqi(int f, double c) {
        double[] l = LIMITS.get(pollutants.get(f).id);
        for (int k = 1; k < l.length; k++)
            if (c <= l[k]) return IAQI[k - 1] + (IAQI[k] - IAQI[k - 1]) * (c - l[k - 1]) / (l[k] - l[k - 1]);
        return 500;
    }

    int aqi(double[] c) {
        double max = 0;
        for (int f = 0; f < c.length; f++) max = Math.max(max, iaqi(f, c[f]));
        return (int) Math.ceil(max);
    }

    /** The primary pollutant: the one with the highest IAQI, when AQI is above 50; else -1. */
    int primary(double[] c) {
        if (aqi(c) <= 50) return -1;
        int p = 0;
        for (int f = 1; f < c.length; f++) if (iaqi(f, c[f]) > iaqi(p, c[p])) p = f;
        return p;
    }

    String primaryName(double[] c) {
        int p = primary(c);
        return p < 0 ? "--" : pollutants.get(p).name;
    }

    double value(double[] c, int f) {
        return f < 0 ? aqi(c) : c[f];
    }

    /** Band 0..5 (优..严重污染) of an AQI or IAQI. */
    static int band(double aqi) {
        int b = 0;
        while (b < 5 && aqi > IAQI[b + 1]) b++;
        return b;
    }

    /** The band of the factor's IAQI (of AQI for -1). */
    int band(double[] c, int f) {
        return band(f < 0 ? aqi(c) : iaqi(f, c[f]));
    }

    String fmt(double v, int f) {
        return f >= 0 && "CO".equals(pollutants.get(f).id) ? one(v) : "" + Math.round(v);
    }

    static String one(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** Wind at a time (it changes every 5 minutes): {index into DIRS, speed in m/s}. */
    double[] wind(Data.Node n, long ms) {
        long slot = ms / 300000, hour = slot / 12, seed = n.id.hashCode();
        double t = ms / 86400000.0;
        double veer = 2.5 * Math.sin(2 * Math.PI * t / 4.3) + 1.6 * (u(seed + hour * 13) - 0.5) + 0.8 * (u(seed + slot * 17) - 0.5);
        long dir = Math.floorMod(Math.round(Arrays.asList(DIRS).indexOf(weather.wd) + veer), 8L);
        double speed = weather.ws * (0.6 + 0.5 * u(seed + hour * 19) + 0.2 * u(seed + slot * 23)) * (1 + 0.4 * Math.sin(2 * Math.PI * t / 5.1));
        return new double[]{dir, Math.round(speed * 10) / 10.0};
    }

    static int beaufort(double ms) {
        double[] top = {0.2, 1.5, 3.3, 5.4, 7.9, 10.7, 13.8, 17.1, 20.7, 24.4, 28.4, 32.6};
        int b = 0;
        while (b < top.length && ms > top[b]) b++;
        return b;
    }

    String temperature(Data.Node n, long h) {
        long lh = h + offset;
        double season = Math.cos(2 * Math.PI * (lh / 24.0 % 365.2425 - 15) / 365.2425);
        double daily = Math.cos(2 * Math.PI * (Math.floorMod(lh, 24L) - 14) / 24);
        return Math.round(weather.temp - 9 * season + 4 * daily + 2 * (u(n.id.hashCode() + h * 29) - 0.5)) + "℃";
    }

    String humidity(Data.Node n, long h) {
        double daily = Math.cos(2 * Math.PI * (Math.floorMod(h + offset, 24L) - 14) / 24);
        double v = weather.humidity - 12 * daily + 10 * (u(n.id.hashCode() + h * 31) - 0.5);
        return Math.round(Math.max(20, Math.min(98, v))) + "%";
    }

    /** The first hour of the local day that holds hour h. */
    long dayStart(long h) {
        return h - Math.floorMod(h + offset, 24L);
    }

    /** The hour windows of a series up to now: DAY 24 hours, WEEK 168 hours, MONTH 30 days. */
    List<long[]> spans(String dateType) {
        long h = now();
        if ("MONTH".equals(dateType)) return split(dayStart(h) - 29 * 24, h, Calendar.DATE);
        int n = "WEEK".equals(dateType) ? 168 : 24;
        List<long[]> out = new ArrayList<>();
        for (long k = h - n + 1; k <= h; k++) out.add(new long[]{k, k});
        return out;
    }

    /** Splits the hours from..to into calendar days or months. */
    static List<long[]> split(long from, long to, int field) {
        List<long[]> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from * H);
        while (c.getTimeInMillis() / H <= to) {
            long a = c.getTimeInMillis() / H;
            c.add(field, 1);
            out.add(new long[]{a, Math.min(to, c.getTimeInMillis() / H - 1)});
        }
        return out;
    }

    /**
     * {first, last} hour of a period: HOUR "yyyy-MM-dd HH", DAY "yyyy-MM-dd", WEEK "yyyy-WW" (weeks
     * start on Monday, week 1 holds January 1st), MONTH "yyyy-MM", QUARTER "yyyy-0Q", YEAR "yyyy";
     * the latest hour for anything else.
     */
    static long[] period(String dateType, String time) {
        try {
            String[] p = time.trim().split("[- ]");
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(p[0]), 0, 1);
            int field = Calendar.YEAR, amount = 1;
            switch (dateType) {
                case "HOUR":
                    c.set(c.get(Calendar.YEAR), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]), Integer.parseInt(p[3]), 0);
                    field = Calendar.HOUR_OF_DAY;
                    break;
                case "DAY":
                    c.set(c.get(Calendar.YEAR), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
                    field = Calendar.DATE;
                    break;
                case "WEEK":
                    c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 7 * (Math.max(1, Integer.parseInt(p[1])) - 1));
                    field = Calendar.DATE;
                    amount = 7;
                    break;
                case "MONTH":
                    c.set(Calendar.MONTH, Integer.parseInt(p[1]) - 1);
                    field = Calendar.MONTH;
                    break;
                case "QUARTER":
                    c.set(Calendar.MONTH, 3 * (Math.max(1, Integer.parseInt(p[1])) - 1));
                    field = Calendar.MONTH;
                    amount = 3;
                    break;
                case "YEAR":
                    break;
                default:
                    throw new IllegalArgumentException(dateType);
            }
            long from = c.getTimeInMillis() / H;
            c.add(field, amount);
            return new long[]{from, c.getTimeInMillis() / H - 1};
        } catch (RuntimeException e) {
            return new long[]{now(), now()};
        }
    }

    static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** A uniform number in [0,1) from a seed (splitmix64). */
    static double u(long x) {
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return ((x ^ (x >>> 31)) >>> 11) * 0x1.0p-53;
    }
}
