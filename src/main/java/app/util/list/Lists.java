package app.util.list;

import java.util.List;

public class Lists {

	/**
	 * Both elements must be non-null, and the returned list cannot be modified.
	 */
	public static List of(Object e1, Object e2) {
		return ImmutableLists.toUnmodifiableList(new Object[]{e1, e2});
	}
}
