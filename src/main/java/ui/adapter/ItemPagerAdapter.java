/*
 * ViewPager2 adapter that shows one BatteryDetailFragment per id in the given list, with position
 * used as the list index and the list size as the page count.
 */
package ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.battery.detail.BatteryDetailFragment;

import java.util.List;

public class ItemPagerAdapter extends FragmentStateAdapter {
  public List<Long> itemIds;

  public ItemPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<Long> itemIds) {
    super(fragmentActivity);
    // The list is kept by reference, so later changes to it change the pages reported.
    this.itemIds = itemIds;
  }

  @NonNull
  @Override
  public Fragment createFragment(int position) {
    return BatteryDetailFragment.newInstance(itemIds.get(position));
  }

  @Override
  public int getItemCount() {
    return itemIds.size();
  }
}
