/*
 * Lets a Kotlin one-argument function call FlightsActivity.onPageSelected, passing the argument on
 * as the page index.
 */
package flights.callbacks;

import com.android.pairtaxi.driver.ui.flights.activity.FlightsActivity;

import kotlin.jvm.functions.Function1;

/**
 * Forwards the callback value to the activity.
 */
public final class FlightsIntCallback implements Function1 {
	public final FlightsActivity activity;

	public FlightsIntCallback(FlightsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object invoke(Object value) {
		// A value that is not an Integer throws ClassCastException here.
		this.activity.onPageSelected((Integer) value);

		return null;
	}
}
