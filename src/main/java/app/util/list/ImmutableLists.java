package app.util.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ImmutableLists {

	/**
	 * The array is copied, so later writes to it do not show in the list. Any null element throws
	 * NullPointerException. An empty array gives an empty list.
	 */
	public static List toUnmodifiableList(Object[] objs) {
		ArrayList arrayList = new ArrayList(objs.length);
		for (Object obj : objs) {
			arrayList.add(Objects.requireNonNull(obj));
		}
		return Collections.unmodifiableList(arrayList);
	}
}
