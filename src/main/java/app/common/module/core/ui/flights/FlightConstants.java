package app.common.module.core.ui.flights;

import com.android.pairtaxi.driver.R;

/**
 * Pools the flight screens draw their locally made rows from. Status codes as ScreensAdapter
 * shows them: 0 plan, 1 early cancel, 2 cancel, 3 boarding, 4 final call, 5 boarding closed,
 * 6 delayed, 7 departed, 8 arrived, 9 delay warning, 10 changed.
 */
public final class FlightConstants {

    public static final int[] logoIds = {R.drawable.flights_logo_1, R.drawable.flights_logo_2, R.drawable.flights_logo_3};

    public static final String[] places = {"北京", "上海", "广州", "深圳", "昆明", "西安", "重庆", "杭州"};

    public static final String[] passengerNames = {"张**", "李**", "王**", "刘**", "陈**", "杨**"};

    public static final int[] allStatuses = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    public static final int[] cancelStatuses = {1, 2};

    public static final int[] irregularStatuses = {6, 9, 10};

    public static final int[] pendingStatuses = {0, 3, 4, 5};

    private FlightConstants() {
    }
}
