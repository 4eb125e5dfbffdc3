/*
 * Builds AChartEngine datasets and matching renderers for calorie, step, awake and sleep charts,
 * over the hours of a day, the days of a week or month, or the months of a year. Dataset methods
 * turn record lists into XYSeries whose x value is the list position. Renderer methods set axes,
 * titles, custom tick labels and one coloured series renderer per series, so each renderer must be
 * paired with a dataset that has the same number of series. The static sizing fields, set through
 * setTextSize, are read by the shared style helpers each time a renderer is built, so setTextSize
 * must run first.
 */
package com.selmemex.max.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.selmemex.max.R;
import com.selmemex.max.been.DailyRecord;
import com.selmemex.max.been.UserProfile;
import com.selmemex.max.been.WeeklyRecord;
import com.selmemex.max.been.YearlyRecord;
import com.selmemex.max.database.ProfileDatabase;
import com.selmemex.max.global.Global;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Every member is static. The only state is the sizing fields below, which are shared by every
 * caller in the process.
 */
public class ChartHelper {

    /**
     * Text size applied to axis labels, the legend and axis titles. It starts at 17 and is
     * replaced by setTextSize.
     */
    private static int textSize = 17;
    /**
     * These sizes are copied into a renderer only when applyDefaultStyle or
     * applyDefaultSeriesStyle runs. Changing them later has no effect on renderers that were
     * already built, because primitives are passed by value.
     */
    public static float POINT_SIZE = 8f;
    public static int PADDING_SIZE = 20;
    public static int TOP = 20, LEFT = 80, RIGHT = 20, BOTTOM = 20;
    public static int LINE_WIDTH = 4;
    public static float SMOTHNESS = 0;
    /**
     * The pattern rounds to two decimals, but the separator comes from the default locale, so the
     * output can contain a comma instead of a dot.
     */
    public static final DecimalFormat df_3 = new DecimalFormat("0.00");

    /**
     * Returns the largest calorie estimate in the list, from 0.58*weight + 0.53*height +
     * 0.04*steps - 135, rounded to two decimals and clamped at zero. It returns 1 when the list is
     * null or empty, or when no estimate is positive, so callers can divide by the result without
     * getting zero.
     */
    private static double getMaxCalculatedValue(Context context, List<DailyRecord> list_daily) {

        double weight, height, MaxCal = 0;

        // Takes height and weight from the current profile. It falls back to 175 and 70 when there
        // is no profile or when either value is zero, so the formula always has nonzero body
        // values.
        UserProfile profile = ProfileDatabase.getProfile(context, ProfileHelper.getProfileName());
        if (profile != null) {
            height = profile.getHeight();
            weight = profile.getWeight();
            // A stored height or weight of zero is treated as unset, not as a real measurement.
            if (height == 0)
                height = 175.0d;
            if (weight == 0)
                weight = 70.0d;
        } else {
            weight = 70.0d;
            height = 175.0d;
        }
        if (list_daily != null && list_daily.size() > 0) {
            double calculatedVal = 0;
            String tempString;
            for (DailyRecord r : list_daily) {
                if (r != null) {
                    int val = r.getSteps();
                    // Records with zero steps skip the formula. With the default body values, the
                    // formula alone would give 40.6 + 92.75 - 135 = -1.65.
                    if (val != 0) {
                        // Worked example with the defaults 70 and 175 and 1000 steps: 40.6 + 92.75
                        // + 40 - 135 = 38.35, which formats as "38.35".
                        tempString = df_3.format((weight * 0.58 + height * 0.53
                                + 0.04 * val - 135));
                        // Double.parseDouble accepts only a dot as the decimal separator. Locales
                        // that format with a comma would make it throw, so the comma is swapped
                        // first.
                        if (tempString.contains(",")) {
                            tempString = tempString.replace(",", ".");
                        }
                        calculatedVal = Double.parseDouble(tempString);
                    }
                    // Negative estimates are clamped to zero. For example, weight 50, height 150
                    // and 100 steps gives 29 + 79.5 + 4 - 135 = -22.5, which becomes 0.
                    if (calculatedVal <= 0) {
                        calculatedVal = 0;
                    }
                    if (calculatedVal > MaxCal) {
                        MaxCal = calculatedVal;
                    }
                }
            }
            // The floor of 1 keeps later divisions and axis limits finite when every record has
            // zero steps.
            if (MaxCal == 0) {
                MaxCal = 1;
            }
        } else {
            MaxCal = 1;
        }
        return MaxCal;
    }

    /**
     * Scans for the highest step count in the list and skips null entries. It returns 1 for a null
     * or empty list, or when all counts are zero, so the result can be used as a divisor.
     */
    private static double getMaxDailyValue(List<DailyRecord> list_daily) {

        double maxDaily = 0;

        if (list_daily != null && list_daily.size() > 0) {
            int dailyVal = 0;
            for (DailyRecord r : list_daily) {
                if (r != null) {
                    dailyVal = r.getSteps();
                    if (dailyVal > maxDaily) {
                        maxDaily = dailyVal;
                    }
                }
            }
            // The floor of 1 avoids division by zero in the normalised awake series.
            if (maxDaily == 0) {
                maxDaily = 1;
            }
        } else {
            maxDaily = 1;
        }
        return maxDaily;
    }

    /**
     * Applies the look shared by every chart: transparent background, white text and axes, axes
     * starting at zero, and sizes taken from the static fields. A null renderer is replaced by a
     * new one, and the same instance is returned so calls can be chained.
     */
    private static XYMultipleSeriesRenderer applyDefaultStyle(XYMultipleSeriesRenderer renderer, Typeface typeface) {
        if (renderer == null) {
            renderer = new XYMultipleSeriesRenderer();
        }
        renderer.setShowGridY(true);
        // Panning is allowed only along X, and the pan limits are all zeros. Zoom is turned off on
        // both axes.
        renderer.setPanEnabled(true, false);
        renderer.setPanLimits(new double[] { 0, 0, 0, 0 });
        renderer.setZoomEnabled(false, false);
        // An alpha of 0 makes both the margins and the plot area fully transparent, so whatever
        // view lies behind the chart shows through.
        renderer.setMarginsColor(Color.argb(0, 255, 255, 255));
        renderer.setBackgroundColor(Color.argb(0, 255, 255, 255));
        renderer.setApplyBackgroundColor(true);
        renderer.setXLabelsColor(Color.WHITE);
        renderer.setLabelsColor(Color.WHITE);
        renderer.setYTitleColor(Color.WHITE);
        renderer.setYLabelsColor(0, Color.WHITE);
        renderer.setAxesColor(Color.WHITE);
        renderer.setLegendHeight(40);
        // Both axes start at zero because every series built here uses x positions from 0 and has
        // no negative y values.
        renderer.setXAxisMin(0.0);
        renderer.setYAxisMin(0.0);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // Padding, text sizes, point size and margins are read from the static fields at this
        // moment, so they reflect the last setTextSize call.
        renderer.setYLabelsPadding(PADDING_SIZE);
        renderer.setLabelsTextSize(textSize);
        renderer.setLegendTextSize(textSize);
        renderer.setAxisTitleTextSize(textSize);
        renderer.setPointSize(POINT_SIZE);
        renderer.setMargins(new int[] { TOP, LEFT, BOTTOM, RIGHT }); // top, left, bottom, right
        renderer.setXLabelsPadding(-3f);
        return renderer;
    }

    /**
     * Gives a series renderer the common line width from LINE_WIDTH and filled circle markers.
     * Callers set the colour afterwards, and a null argument is replaced by a new renderer.
     */
    private static XYSeriesRenderer applyDefaultSeriesStyle(XYSeriesRenderer series) {
        if (series == null) {
            series = new XYSeriesRenderer();
        }

        series.setLineWidth(LINE_WIDTH);
        series.setPointStyle(PointStyle.CIRCLE);
        series.setFillPoints(true);
        return series;
    }

    /**
     * Same scan as getMaxDailyValue, applied to weekly step totals. It returns 1 for a null or
     * empty list, or when every total is zero.
     */
    private static double getMaxWeeklyValue(List<WeeklyRecord> list_week) {

        double maxWeekly = 0;

        if (list_week != null && list_week.size() > 0) {
            int weeklyVal = 0;
            for (WeeklyRecord r : list_week) {
                if (r != null) {
                    weeklyVal = r.getSteps();
                    if (weeklyVal > maxWeekly) {
                        maxWeekly = weeklyVal;
                    }
                }
            }

            if (maxWeekly == 0) {
                maxWeekly = 1;
            }
        } else {
            maxWeekly = 1;
        }
        return maxWeekly;
    }

    /**
     * Same scan applied to yearly step totals, with the same floor of 1.
     */
    private static double getMaxYearlyValue(List<YearlyRecord> list_year) {
        double maxYearly = 0;

        if (list_year != null && list_year.size() > 0) {
            int yearlyVal = 0;
            for (YearlyRecord r : list_year) {
                if (r != null) {
                    yearlyVal = r.getSteps();
                    if (yearlyVal > maxYearly) {
                        maxYearly = yearlyVal;
                    }
                }
            }

            if (maxYearly == 0) {
                maxYearly = 1;
            }
        } else {
            maxYearly = 1;
        }
        return maxYearly;
    }

    /**
     * Maps a sleep movement value to a chart level: 0 for no data, 1 for light sleep and 2 for
     * deep sleep. For example, 0 gives 0, 45 gives 1, 85 gives 2, and 101 gives 0.
     */
    public static int getSleepPattern(int i) {
        // Values above 100 are treated as missing data, so they plot at level 0.
        if (i > 100)
            i = 0;

        if (i == 0)
            return 0;// 没有数据状态
        if (i > 0 && i < 80)
            return 1;// 浅睡状态
        else if (i >= 80)
            return 2;// 深睡状态

        // This line is reached only for negative input, which is also shown as no data.
        return 0;
    }


    /**
     * Builds a one-series dataset for the activity chart, with the series chosen by what: 1 for
     * calories, 2 for steps, 3 for sleep levels. Null entries plot as 0. For a null list or any
     * other value of what, the result is a single empty series with an empty title.
     */
    public static XYMultipleSeriesDataset setDataset_chart_activity(Context context, List<DailyRecord> listData_daily, int what) {

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries("");


        double weight = 70.0d, height = 175.0d;

        // Same profile lookup and fallback to 175 and 70 as getMaxCalculatedValue, so the plotted
        // points and the Y maximum use the same body values.
        UserProfile profile = ProfileDatabase.getProfile(context,
                ProfileHelper.getProfileName());
        if (profile != null) {
            height = profile.getHeight();
            weight = profile.getWeight();
            if (height == 0)
                height = 175.0d;
            if (weight == 0)
                weight = 70.0d;
        } else {
            weight = 70.0d;
            height = 175.0d;
        }
        if (listData_daily != null) {
            if (what == 1) {// 运动热量
                series = new XYSeries(context.getString(R.string.calories));
                double d = 0.0;
                for (int i = 0; i < listData_daily.size(); i++) {
                    DailyRecord daily = listData_daily.get(i);
                    if (daily != null) {
                        // d is reset for each record, so a zero-step record plots 0 instead of the
                        // previous record's value.
                        d = 0;
                        int value = daily.getSteps();
                        if (value != 0) {
                            d = (weight * 0.58 + height * 0.53
                                    + 0.04 * value - 135);
                        }
                        // The value is rounded through Global.df_3 and parsed back. The comma swap
                        // protects the parse against locales that use a comma as the decimal
                        // separator.
                        String tempString = Global.df_3.format(d);
                        if (tempString.contains(",")) {
                            tempString = tempString.replace(",", ".");
                        }
                        d = Double.parseDouble(tempString);

                        if (d <= 0) {
                            d = 0;
                        }
                        // The x value is the list position, not a time. The hour labels come from
                        // setRenderer_chart_activity, which reads the same list positions.
                        series.add(i, d);
                    } else {
                        series.add(i, 0);
                    }
                }

            } else if (what == 2) { // 运动步数
                series = new XYSeries(context.getString(R.string.steps_caps));
                for (int i = 0; i < listData_daily.size(); i++) {
                    DailyRecord daily = listData_daily.get(i);
                    if (daily != null) {
                        int value = daily.getSteps();
                        series.add(i, value);
                    } else {
                        series.add(i, 0);
                    }
                }
            } else if (what == 3) {// 睡眠状态
                series = new XYSeries(context.getString(R.string.sleep));
                for (int i = 0; i < listData_daily.size(); i++) {
                    DailyRecord daily = listData_daily.get(i);
                    if (daily != null) {
                        int value = daily.getSleep();
                        // Readings above 100 become 0 before mapping. getSleepPattern applies the
                        // same clip again.
                        if (value > 100)
                            value = 0;
                        Log.i("test", "activity sleep move = " + value);
                        int state = getSleepPattern(value);
                        series.add(i, state);
                    } else {
                        series.add(i, 0);
                    }
                }
            }
        }

        // Exactly one series is added on every path, which matches the single series renderer
        // created in setRenderer_chart_activity.
        dataset.addSeries(series);
        return dataset;
    }

    /**
     * Plots each daily record as a sleep level of 0, 1 or 2, with x equal to the list position.
     * Null records and a null list give 0 or no points.
     */
    public static XYMultipleSeriesDataset setDataset_chart_progress_day_asleep(Context context,
                                                                               List<DailyRecord> list_day) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries(context.getString(R.string.sleep));
        if (list_day != null) {
            for (int i = 0; i < list_day.size(); i++) {
                DailyRecord daily = list_day.get(i);
                if (daily != null) {
                    int value = daily.getSleep();
                    if (value > 100)
                        value = 0;
                    int state = getSleepPattern(value);
                    series.add(i, state);
                    Log.i("test", "sleep muve = " + value);
                } else {
                    series.add(i, 0);
                }
            }
        }


        dataset.addSeries(series);
        return dataset;
    }

    /**
     * Builds two series on a 0 to 1 scale so they can share one axis: calories first, then steps.
     * The second series divides each day's steps by the list maximum, so the busiest record plots
     * at 1.0.
     */
    public static XYMultipleSeriesDataset setDataset_chart_progress_day_awake(Context context,
                                                                              List<DailyRecord> list_day) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series_1 = new XYSeries(context.getString(R.string.calories_caps));
        XYSeries series_2 = new XYSeries(context.getString(R.string.steps_caps));
        if (list_day != null) {
            // Both maxima are computed once, before the loop, and are at least 1, so the divisions
            // below cannot divide by zero.
            double maxCalculated = getMaxCalculatedValue(context, list_day);

            double maxDaily = getMaxDailyValue(list_day);

            for (int i = 0; i < list_day.size(); i++) {
                DailyRecord daily = list_day.get(i);
                if (daily != null) {
                    // Calories come from UnitConverter.stepsToCalories but are divided by the
                    // maximum from the local formula in getMaxCalculatedValue.
                    double val_c = UnitConverter.stepsToCalories(context, daily.getSteps());
                    double val_s = daily.getSteps();

                    series_1.add(i, val_c / maxCalculated);
                    // Example: 500 steps with a list maximum of 2000 plots at 0.25.
                    series_2.add(i, val_s / maxDaily);
                } else {
                    series_1.add(i, 0);
                    series_2.add(i, 0);
                }
            }
        }

        dataset.addSeries(series_1);
        dataset.addSeries(series_2);
        return dataset;
    }

    /**
     * Plots each week's raw getSleep value, not a 0 to 2 level. That is why the week sleep
     * renderer uses a Y maximum of 105 instead of 2.5.
     */
    public static XYMultipleSeriesDataset setDataset_chart_progress_week_asleep(Context context,
                                                                                List<WeeklyRecord> list_week) {

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries(context.getString(R.string.sleep));

        if (list_week != null) {
            for (int i = 0; i < list_week.size(); i++) {
                WeeklyRecord weekly = list_week.get(i);
                if (weekly != null) {
                    int value = weekly.getSleep();
                    int state = getSleepPattern(value);
                    series.add(i, value);
                } else {
                    series.add(i, 0);
                }
            }
        }
        dataset.addSeries(series);
        return dataset;
    }

    /**
     * Builds two series on a common scale from weekly totals: calories first, then steps. Calories
     * are converted once into values_c, so the maximum and the plotted points come from the same
     * numbers.
     */
    public static XYMultipleSeriesDataset setDataset_chart_progress_week_awake(Context context,
                                                                               List<WeeklyRecord> list_week) {

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series_1 = new XYSeries(context.getString(R.string.calories_caps));
        XYSeries series_2 = new XYSeries(context.getString(R.string.steps_caps));
        if (list_week != null) {

            // values_c is filled in list order. A slot for a null week stays 0 and is never read,
            // because the second loop adds 0 for null entries.
            double[] values_c = null;
            // Starting the maximum at 1 keeps the divisor at least 1. A list whose calories all
            // stay below 1 is therefore plotted unscaled.
            double maxCalculated = 1;

            if (list_week != null && list_week.size() > 0) {
                values_c = new double[list_week.size()];

                for (int i = 0; i < list_week.size(); i++) {
                    WeeklyRecord weekly = list_week.get(i);

                    if (weekly != null) {
                        values_c[i] = UnitConverter.stepsToCalories(context, weekly.getSteps());
                        if (values_c[i] > maxCalculated) {
                            maxCalculated = values_c[i];
                        }
                    }
                }
            }


            double maxWeekly = getMaxWeeklyValue(list_week);

            // values_c is allocated whenever the list is non-empty, and this loop runs only then,
            // so values_c is never read while still null.
            for (int i = 0; i < list_week.size(); i++) {
                WeeklyRecord weekly = list_week.get(i);
                if (weekly != null) {
                    double val_c = values_c[i];
                    int val_s = weekly.getSteps();

                    series_1.add(i, val_c / maxCalculated);
                    // The int step total is divided by the double maximum, so the result is a
                    // fraction and not a truncated integer.
                    series_2.add(i, val_s / maxWeekly);
                } else {
                    series_1.add(i, 0);
                    series_2.add(i, 0);
                }
            }
        }
        dataset.addSeries(series_1);
        dataset.addSeries(series_2);
        return dataset;
    }


    /**
     * Plots the average sleep value per recorded day for each month, using integer division. For
     * example, a total of 450 over 6 days plots 75.
     */
    public static XYMultipleSeriesDataset setDataset_chart_progress_year_asleep(Context context,
                                                                                List<YearlyRecord> list_year) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries(context.getString(R.string.sleep));
        if (list_year != null) {
            for (int i = 0; i < list_year.size(); i++) {
                YearlyRecord yearly = list_year.get(i);
                if (yearly != null) {
                    int monthSleepDay = yearly.getSleepDays();
                    // Months with no sleep days plot 0, which also avoids an integer division by
                    // zero.
                    if (monthSleepDay != 0) {
                        int value = yearly.getSleepTotal() / yearly.getSleepDays();
                        int state = getSleepPattern(value);
                        series.add(i, yearly.getSleepTotal() / yearly.getSleepDays());
                    } else {
                        series.add(i, 0);
                    }

                } else {
                    series.add(i, 0);
                }
            }
        }

        dataset.addSeries(series);
        return dataset;
    }

    /**
     * Same two-pass scaling as the weekly awake dataset, applied to monthly totals. Calories come
     * first and are divided by their maximum, which is at least 1; steps come second and are
     * divided by getMaxYearlyValue.
     */
    public static XYMultipleSeriesDataset setDataset_chart_progress_year_awake(Context context,
                                                                               List<YearlyRecord> list_year) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series_1 = new XYSeries(context.getString(R.string.calories_caps));
        XYSeries series_2 = new XYSeries(context.getString(R.string.steps_caps));
        if (list_year != null) {

            double[] values_c = null;
            double maxCalculated = 1;

            if (list_year != null && list_year.size() > 0) {
                values_c = new double[list_year.size()];
                for (int i = 0; i < list_year.size(); i++) {
                    YearlyRecord yearly = list_year.get(i);
                    if (yearly != null) {

                        values_c[i] = UnitConverter.stepsToCalories(context, yearly.getSteps());
                        if (values_c[i] > maxCalculated) {
                            maxCalculated = values_c[i];
                        }
                    }
                }
            }
            double maxYearly = getMaxYearlyValue(list_year);
            for (int i = 0; i < list_year.size(); i++) {
                YearlyRecord yearly = list_year.get(i);
                if (yearly != null) {
                    double val_c = values_c[i];
                    int val_s = yearly.getSteps();

                    series_1.add(i, val_c / maxCalculated);
                    series_2.add(i, val_s / maxYearly);
                } else {
                    series_1.add(i, 0);
                    series_2.add(i, 0);
                }
            }
        }

        dataset.addSeries(series_1);
        dataset.addSeries(series_2);
        return dataset;
    }

    /**
     * Configures the activity chart to match setDataset_chart_activity. type chooses the Y title
     * and range: 1 for calories, 2 for steps, 3 for sleep levels. Each X position gets a text
     * label showing the hour of that record, in 24-hour or 12-hour form.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_activity(Context context,
                                                                      List<DailyRecord> listData_daily, Typeface typeface, int dateSize, int type) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;
        // The list must be non-null, and the label loop calls getDate on every entry, so each
        // entry must also be non-null with a date.
        int sizedd = listData_daily.size();
        Log.i("test", "sizedd = " + sizedd);
        renderer = applyDefaultStyle(renderer, typeface);
        // Setting numeric X labels to 0 hides them, so only the custom hour labels added below are
        // drawn.
        renderer.setXLabels(0);
        renderer.setXAxisMax(sizedd);
        renderer.setShowCustomTextGrid(true);
        renderer.setXTitle(context.getString(R.string.hours));
        if (type == 1) {
            renderer.setYTitle(context.getString(R.string.calories_caps));
            // The extra 1 calorie, or 10 steps for type 2, leaves headroom above the highest
            // point.
            renderer.setYAxisMax(getMaxCalculatedValue(context, listData_daily) + 1);
        } else if (type == 2) {
            renderer.setYTitle(context.getString(R.string.steps_caps));
            renderer.setYAxisMax(getMaxDailyValue(listData_daily) + 10);
        } else if (type == 3) {
            renderer.setYTitle(context.getString(R.string.sleep_caps));
            // Sleep levels use only 0, 1 and 2. A maximum of 2.5 keeps the top level off the chart
            // edge, and numeric Y labels give way to text labels.
            renderer.setYAxisMax(2.5);
            renderer.setYLabels(0);
            // The trailing spaces push the right-aligned level names away from the axis line.
            renderer.addYTextLabel(0.0, context.getString(R.string.no_data) + "    ");
            renderer.addYTextLabel(1.0, context.getString(R.string.light_sleep) + "    ");
            renderer.addYTextLabel(2.0, context.getString(R.string.deep_sleep) + "    ");
        }

        int hour = 0;
        for (int i = 0; i < sizedd; i++) {
            hour = 0;

            // The hour is taken by formatting the record's time with Global.sdf_HH and parsing the
            // result as an int.
            hour = Integer.parseInt(Global.sdf_HH.format(listData_daily.get(i)
                    .getDate().getTime()));
            String timeDisplay = ProfileHelper.getTimeDisplay(context);
            // When the profile's time display setting is "24", the raw hour is shown. Any other
            // value, including null, uses the 12-hour labels below.
            if (timeDisplay != null && timeDisplay.equals("24")) {
                renderer.addXTextLabel(i, String.valueOf(hour));
            } else {
                // With more than 12 points, the record at the current index gets a label and the
                // next index gets an empty one. The loop's own increment then skips ahead, so only
                // even positions are labelled; with an odd count, the last empty label falls at
                // index sizedd.
                if (sizedd > 12){
                    if (hour < 12) {
                        // Twelve-hour conversion: hour 0 becomes 12 am, hours 1 to 11 keep their
                        // number with am, 12 becomes 12 pm, and 13 to 23 have 12 subtracted, so 15
                        // becomes 3 pm.
                        if (hour == 0) {
                            renderer.addXTextLabel(i,
                                    12 + context.getString(R.string.am));
                        } else
                            renderer.addXTextLabel(i, hour + context.getString(R.string.am));
                    } else if (hour == 12) {
                        renderer.addXTextLabel(i, 12 + context.getString(R.string.pm));
                    } else if (hour > 12) {
                        hour -= 12;
                        renderer.addXTextLabel(i, hour + context.getString(R.string.pm));
                    }
                    // with many points only every second one is labelled
                    renderer.addXTextLabel(++i,"");
                }else {
                    // With 12 points or fewer, every position gets its own hour label, using the
                    // same conversion.
                    if (hour < 12) {
                        if (hour == 0) {
                            renderer.addXTextLabel(i,
                                    12 + context.getString(R.string.am));
                        } else
                            renderer.addXTextLabel(i, hour + context.getString(R.string.am));
                    } else if (hour == 12) {
                        renderer.addXTextLabel(i, 12 + context.getString(R.string.pm));
                    } else if (hour > 12) {
                        hour -= 12;
                        renderer.addXTextLabel(i, hour + context.getString(R.string.pm));
                    }
                }
            }
        }

        // There is one red series renderer for the single series that setDataset_chart_activity
        // produces.
        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.RED);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    /**
     * Configures the daily sleep chart with fixed level labels and hour labels per record. The X
     * maximum comes from dateSize and not from the list length, so the caller controls how wide
     * the axis is.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_day_asleep(Context context,
                                                                                 List<DailyRecord> list_day, Typeface typeface, int dateSize) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;
        renderer = applyDefaultStyle(renderer, typeface);
        // Every entry is dereferenced for its date below, so the list and all its entries must be
        // non-null.
        int size = list_day.size();
        renderer.setXAxisMax(dateSize);
        renderer.setXLabels(0);

        renderer.setXTitle(context.getString(R.string.hours));
        renderer.setYTitle(context.getString(R.string.sleep_caps));
        renderer.setYAxisMax(2.5);
        renderer.setYLabels(0);
        renderer.addYTextLabel(0.0, context.getString(R.string.no_data)+"    ");
        renderer.addYTextLabel(1.0, context.getString(R.string.light_sleep)+"    ");
        renderer.addYTextLabel(2.0, context.getString(R.string.deep_sleep)+"    ");
        renderer.setShowCustomTextGrid(true);
        int hour = 0;
        for (int i = 0; i < size; i++) {
            hour = 0;
            hour = Integer.parseInt(Global.sdf_HH.format(list_day.get(i)
                    .getDate().getTime()));
            String timeDisplay = ProfileHelper.getTimeDisplay(context);
            if (timeDisplay != null && timeDisplay.equals("24")) {
                renderer.addXTextLabel(i, String.valueOf(hour));
            } else {

                // More than 12 records: only even positions get an hour label, as in
                // setRenderer_chart_activity.
                if (size > 12){
                    if (hour < 12) {
                        if (hour == 0) {
                            renderer.addXTextLabel(i,
                                    12 + context.getString(R.string.am));
                        } else
                            renderer.addXTextLabel(i, hour + context.getString(R.string.am));
                    } else if (hour == 12) {
                        renderer.addXTextLabel(i, 12 + context.getString(R.string.pm));
                    } else if (hour > 12) {
                        hour -= 12;
                        renderer.addXTextLabel(i, hour + context.getString(R.string.pm));
                    }
                    // The pre-increment writes an empty label at the next position. Together with
                    // the loop increment, this moves the index forward by two.
                    renderer.addXTextLabel(++i,"");

                } else {
                    if (hour < 12) {
                        if (hour == 0) {
                            renderer.addXTextLabel(i,
                                    12 + context.getString(R.string.am));
                        } else
                            renderer.addXTextLabel(i, hour + context.getString(R.string.am));
                    } else if (hour == 12) {
                        renderer.addXTextLabel(i, 12 + context.getString(R.string.pm));
                    } else if (hour > 12) {
                        hour -= 12;
                        renderer.addXTextLabel(i, hour + context.getString(R.string.pm));
                    }
                }
            }
        }

        // A single blue renderer pairs with the single sleep series.
        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    /**
     * Configures the daily awake chart for the two normalised series. The X maximum of size - 1
     * puts the last record on the right edge, and the Y maximum of 1.1 leaves room above the
     * normalised peak of 1.0.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_day_awake(Context context,
                                                                                List<DailyRecord> list_day, Typeface typeface, int dateSize) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;
        renderer = applyDefaultStyle(renderer, typeface);
        int size = list_day.size();
        renderer.setXAxisMax(size - 1);
        renderer.setXLabels(0);
        renderer.setXTitle(context.getString(R.string.hours));
        renderer.setYTitle(context.getString(R.string.awake_caps));
        renderer.setYAxisMax(1.1);
        renderer.setShowCustomTextGrid(true);
        int hour = 0;
        for (int i = 0; i < size; i++) {
            hour = 0;
            hour = Integer.parseInt(Global.sdf_HH.format(list_day.get(i)
                    .getDate().getTime()));
            String timeDisplay = ProfileHelper.getTimeDisplay(context);
            if (timeDisplay != null && timeDisplay.equals("24")) {
                renderer.addXTextLabel(i, String.valueOf(hour));
            } else {
                // Same halving of labels above 12 records as the other day charts.
                if (size > 12){
                    if (hour < 12) {
                        if (hour == 0) {
                            renderer.addXTextLabel(i,
                                    12 + context.getString(R.string.am));
                        } else
                            renderer.addXTextLabel(i, hour + context.getString(R.string.am));
                    } else if (hour == 12) {
                        renderer.addXTextLabel(i, 12 + context.getString(R.string.pm));
                    } else if (hour > 12) {
                        hour -= 12;
                        renderer.addXTextLabel(i, hour + context.getString(R.string.pm));
                    }
                    renderer.addXTextLabel(++i,"");
                } else {
                    if (hour < 12) {
                        if (hour == 0) {
                            renderer.addXTextLabel(i,
                                    12 + context.getString(R.string.am));
                        } else
                            renderer.addXTextLabel(i, hour + context.getString(R.string.am));
                    } else if (hour == 12) {
                        renderer.addXTextLabel(i, 12 + context.getString(R.string.pm));
                    } else if (hour > 12) {
                        hour -= 12;
                        renderer.addXTextLabel(i, hour + context.getString(R.string.pm));
                    }
                }
            }
        }

        // Renderers are matched to series by order: red draws the first series (calories) and blue
        // draws the second (steps).
        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.RED);
        renderer.addSeriesRenderer(r);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    /**
     * Configures the monthly sleep chart. One X position is made for each day that
     * CalendarRangeHelper returns for the month of currentCalendar, and the labels follow the key
     * order of that map.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_month_asleep(Context context,
                                                                                   Typeface typeface, int dateSize, Calendar currentCalendar) {
        Map<Calendar, ?> hm = CalendarRangeHelper.getDayMap(CalendarRangeHelper.getMonthRange(
                currentCalendar));

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;

        renderer = applyDefaultStyle(renderer, typeface);
        renderer.setXAxisMax(dateSize);
        renderer.setXLabels(dateSize);
        renderer.setXTitle(context.getString(R.string.day));
        // The final setting of numeric X labels is 0, so only the custom day labels are drawn.
        renderer.setXLabels(0);
        int idx = 0;
        for (Calendar c : hm.keySet()) {
            // label only every fifth day
            if (idx == 0 || idx == 5 || idx == 10 || idx == 15 || idx == 20
                    || idx == 25 || idx == 30) {
                // The label is the date formatted by Global.sdf_2, from its sixth character on.
                renderer.addXTextLabel(idx,
                        Global.sdf_2.format(c.getTime()).substring(5));
            } else {
                renderer.addXTextLabel(idx, "");
            }
            idx++;
        }
        renderer.setXLabels(0);
        renderer.setShowCustomTextGrid(true);
        renderer.setYTitle(context.getString(R.string.sleep_caps));
        // 2.5 * 42 gives a Y maximum of 105, with three numeric Y labels spread over that range.
        renderer.setYAxisMax(2.5 * 42);
        renderer.setYLabels(3);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);

        return renderer;
    }

    /**
     * Configures the monthly awake chart. It uses the same day labels as the monthly sleep chart,
     * a 0 to 1.1 Y range for the normalised series, and two series renderers.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_month_awake(Context context,
                                                                                  Typeface typeface, int dateSize, Calendar currentCalendar) {
        Map<Calendar, ?> hm = CalendarRangeHelper.getDayMap(CalendarRangeHelper.getMonthRange(
                currentCalendar));

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;

        renderer = applyDefaultStyle(renderer, typeface);
        renderer.setXAxisMax(dateSize);
        renderer.setXLabels(dateSize);
        renderer.setXTitle(context.getString(R.string.day));
        renderer.setXLabels(0);
        int idx = 0;
        for (Calendar c : hm.keySet()) {
            // Positions that are not multiples of five still receive an empty label, so no numeric
            // fallback appears between the labelled days.
            if (idx == 0 || idx == 5 || idx == 10 || idx == 15 || idx == 20
                    || idx == 25 || idx == 30) {
                renderer.addXTextLabel(idx,
                        Global.sdf_2.format(c.getTime()).substring(5));
            } else {
                renderer.addXTextLabel(idx, "");
            }
            idx++;
        }
        renderer.setXLabels(0);
        renderer.setShowCustomTextGrid(true);
        renderer.setYTitle(context.getString(R.string.awake_caps));
        renderer.setYAxisMax(1.1);

        // Red pairs with the first series (calories) and blue with the second (steps), matching
        // the dataset order.
        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.RED);
        renderer.addSeriesRenderer(r);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);

        return renderer;
    }

    /**
     * Configures the weekly sleep chart. Every day in the week range from CalendarRangeHelper gets
     * a label, and the X maximum is taken from dataSize.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_week_asleep(Context context,
                                                                                  Typeface typeface, int dataSize, Calendar currentCalendar) {
        Map<Calendar, ?> hm = CalendarRangeHelper.getDayMap(CalendarRangeHelper.getWeekRange(
                currentCalendar));

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;

        renderer = applyDefaultStyle(renderer, typeface);
        renderer.setXAxisMax(dataSize);
        renderer.setXLabels(dataSize);

        renderer.setXTitle(context.getString(R.string.day));
        renderer.setXLabels(0);
        int idx = 0;
        // Each key becomes one label at the next position, so the number of labels equals the
        // number of days in the map.
        for (Calendar c : hm.keySet()) {
            renderer.addXTextLabel(idx,
                    Global.sdf_2.format(c.getTime()).substring(5));
            idx++;
        }
        renderer.setXLabels(0);
        renderer.setShowCustomTextGrid(true);
        renderer.setYTitle(context.getString(R.string.sleep_caps));
        // Same 105 ceiling and three Y labels as the other sleep charts built from weekly or
        // monthly values.
        renderer.setYAxisMax(2.5 * 42);
        renderer.setYLabels(3);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);

        return renderer;
    }

    /**
     * Configures the weekly awake chart with a date label for every day of the week range and two
     * series renderers for the normalised calorie and step series.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_week_awake(Context context,
                                                                                 Typeface typeface, int dataSize, Calendar currentCalendar) {
        Map<Calendar, ?> hm = CalendarRangeHelper.getDayMap(CalendarRangeHelper.getWeekRange(
                currentCalendar));

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;

        renderer = applyDefaultStyle(renderer, typeface);
        renderer.setXAxisMax(dataSize);
        renderer.setXLabels(dataSize);
        renderer.setXTitle(context.getString(R.string.day));
        int idx = 0;
        for (Calendar c : hm.keySet()) {
            renderer.addXTextLabel(idx,
                    Global.sdf_2.format(c.getTime()).substring(5));
            idx++;
        }
        // Numeric X labels are turned off only after the custom labels are added; the earlier
        // dataSize setting is overridden here.
        renderer.setXLabels(0);
        renderer.setShowCustomTextGrid(true);
        renderer.setYTitle(context.getString(R.string.awake_caps));
        renderer.setYAxisMax(1.1);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.RED);
        renderer.addSeriesRenderer(r);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);

        return renderer;
    }

    /**
     * Configures the yearly sleep chart with one X label per key of the month map that
     * CalendarRangeHelper builds for currentCalendar.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_year_asleep(Context context,
                                                                                  Typeface typeface, int dataSize, Calendar currentCalendar) {
        Map<Calendar, ?> hm = CalendarRangeHelper.getYearMonthMap(currentCalendar);

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;

        renderer = applyDefaultStyle(renderer, typeface);
        renderer.setXAxisMax(dataSize);
        renderer.setXLabels(dataSize);
        renderer.setXTitle(context.getString(R.string.month));
        renderer.setXLabels(0);
        int idx = 0;
        for (Calendar c : hm.keySet()) {
            // Calendar.MONTH counts from 0, so 1 is added before formatting with Global.df_1.
            // January therefore appears as 1.
            int month = c.get(Calendar.MONTH);
            renderer.addXTextLabel(idx, Global.df_1.format(month + 1));
            idx++;
        }
        renderer.setXLabels(0);
        renderer.setShowCustomTextGrid(true);
        renderer.setYTitle(context.getString(R.string.sleep_caps));
        renderer.setYAxisMax(2.5 * 42);
        renderer.setYLabels(3);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);

        return renderer;
    }

    /**
     * Configures the yearly awake chart with month-number labels, a 0 to 1.1 Y range and two
     * renderers, red then blue, for the calorie and step series.
     */
    public static XYMultipleSeriesRenderer setRenderer_chart_progress_year_awake(Context context,
                                                                                 Typeface typeface, int dataSize, Calendar currentCalendar) {
        Map<Calendar, ?> hm = CalendarRangeHelper.getYearMonthMap(currentCalendar);

        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = null;

        renderer = applyDefaultStyle(renderer, typeface);
        renderer.setXAxisMax(dataSize);
        renderer.setXLabels(dataSize);
        renderer.setXTitle(context.getString(R.string.month));
        renderer.setXLabels(0);
        int idx = 0;
        for (Calendar c : hm.keySet()) {
            // The month index is zero-based, so December (11) is labelled 12.
            int month = c.get(Calendar.MONTH);
            renderer.addXTextLabel(idx, Global.df_1.format(month + 1));
            idx++;
        }
        renderer.setXLabels(0);
        renderer.setShowCustomTextGrid(true);
        renderer.setYTitle(context.getString(R.string.awake_caps));
        renderer.setYAxisMax(1.1);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.RED);
        renderer.addSeriesRenderer(r);

        r = new XYSeriesRenderer();
        r = applyDefaultSeriesStyle(r);
        r.setColor(Color.BLUE);
        renderer.addSeriesRenderer(r);

        return renderer;
    }

    /**
     * Derives every chart size from one reference size and stores it in the shared static fields.
     * For example, 800 gives text 25, point 20.0, padding 50, margins 50/230/50/50 (top, left,
     * bottom, right) and line width 10.
     */
    public static void setTextSize(int size) {
        // Integer division truncates, so small sizes collapse. For example, 100 gives text 7,
        // padding 6 and line width 1, and any size below 80 gives a line width of 0.
        textSize = size * 1 / 40 + 5;
        // Dividing by a float literal keeps the fractional part, so 100 gives a point size of 2.5
        // and not 2.
        POINT_SIZE = size * 2 / 80f;
        PADDING_SIZE = size * 5 / 80;
        TOP = size * 5 / 80;
        LEFT = size * 23 / 80;
        RIGHT = size * 5 / 80;
        BOTTOM = size * 5 / 80;
        LINE_WIDTH = size * 1 / 80;
    }
}
