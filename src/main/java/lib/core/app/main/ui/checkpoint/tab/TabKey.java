package lib.core.app.main.ui.checkpoint.tab;

import app.checkpoint.fragment.CheckPointFragment;

/** The checkpoint tab of a task status: its list page. */
public final class TabKey {

    private TabKey() {
    }

    public static CheckPointFragment of(String status) {
        return CheckPointFragment.newInstance(status);
    }
}
