/*
 * Feeds a ViewPager2 one NearByStandDetailFragment per stand, handing each its index and stand.
 * The constructor keeps the caller's list itself, so the page count and page contents follow that
 * list whenever the pager reads them.
 */
package app.ui.hotspot;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.taxistand.nearby.NearByStandDetailFragment;
import com.android.httplib.http.response.taxistandbean.HubStandListBean;

import java.util.List;

public class HotspotPagerAdapter extends FragmentStateAdapter {

    public List<HubStandListBean> stations;

    public HotspotPagerAdapter(@NonNull FragmentActivity fa, List<HubStandListBean> stations) {
        super(fa);
        this.stations = stations;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position runs from 0 to getItemCount() - 1, so it always indexes within the list.
        return NearByStandDetailFragment.newInstance(position, stations.get(position));
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

}
