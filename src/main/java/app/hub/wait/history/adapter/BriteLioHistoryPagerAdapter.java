/*
 * Feeds a ViewPager2 with one detail fragment per history entry, built from the entry and its
 * index in the shared list.
 */
package app.hub.wait.history.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.britelio.detail.BriteLioDetailFragment;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;

import java.util.List;

public class BriteLioHistoryPagerAdapter  extends FragmentStateAdapter {
    public List<BriteLioHistoryListBean> items;

    public BriteLioHistoryPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<BriteLioHistoryListBean> props) {
        super(fragmentActivity);
        this.items = props;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        return BriteLioDetailFragment.newInstance(position,items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids are the positions, so fragments are matched by index. An entry that moves in the list is
     * matched to the fragment of its new index.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
