/*
 * Lets a Kotlin three-argument function call FlightsActivity.onPageScrolled with the position,
 * offset and flag.
 */
package flights.callbacks;

import com.android.pairtaxi.driver.ui.flights.activity.FlightsActivity;

import kotlin.jvm.functions.Function3;

/**
 * Forwards the three callback values to the activity.
 */
public final class FlightsThreeArgCallback implements Function3 {
	public final FlightsActivity activity;

	public FlightsThreeArgCallback(FlightsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object invoke(Object position, Object offset, Object flag) {
		// The arguments must be an Integer, a Float and a Boolean in that order, or the casts
		// throw.
		this.activity.onPageScrolled((Integer) position, (Float) offset, (Boolean) flag);

		return null;
	}
}
