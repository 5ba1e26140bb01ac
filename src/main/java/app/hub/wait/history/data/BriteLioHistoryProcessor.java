/*
 * Turns a month of history records into one list that mixes real records with virtual placeholder
 * entries for days that have none. removeEmptyTimes drops records with no start time and keeps
 * selectedPosition pointing at the same record. buildHistoryDays tags each record with its day of
 * month and makes one placeholder for each day from currentDay down to the earliest day. It then
 * drops the placeholder days that already have records and merges consecutive placeholders into
 * ranges. Finally it interleaves them with the records in descending day order. virtualDays is
 * reused and cleared on each call.
 */
package app.hub.wait.history.data;

import app.util3.DateUtils;

import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;

import java.util.ArrayList;
import java.util.List;

public class BriteLioHistoryProcessor {

    public int selectedPosition;
    /**
     * Set to today's day of month when the object is built; setCurrentDay moves where the
     * placeholder range begins.
     */
    public int currentDay = DateUtils.getDayOfMonth();
    public long millisPerDay = 86_400_000L;
    public List<BriteLioHistoryListBean> virtualDays;

    public BriteLioHistoryProcessor() {
    }


    /**
     * 移除没有上线时间的记录，并调整选中位置。
     */
    public List<BriteLioHistoryListBean> removeEmptyTimes(List<BriteLioHistoryListBean> result) {
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getTimeOn() == 0) {
                // Example: with the selection at 3, removing index 1 makes it 2, so it still
                // points at the same record. If the selected record itself is removed, the index
                // then points at the next one.
                if (selectedPosition > i) {
                    selectedPosition--;
                }
                // Decrementing i rechecks the element that shifted into the removed slot.
                result.remove(i--);
            }
        }
        return result;
    }

    /**
     * 将日期转化为每月的一天。
     */
    public List<BriteLioHistoryListBean> buildHistoryDays(List<BriteLioHistoryListBean> result, int epochSecond, int startWorkEpochSecond) {
        if (virtualDays == null) {
            virtualDays = new ArrayList<>();
        }
        virtualDays.clear();
        // Starts at 31, so with no records and no range override the placeholder loop runs only
        // when currentDay is 31.
        int earliestDay = 31;

        for (int i = 0; i < result.size(); i++) {
            String day = DateUtils.formatDayOfMonth(result.get(i).getTimeOn());
            // Only a leading-zero string such as "05" has a single zero, which leaves "5". "10",
            // "20" and "30" are left unchanged.
            if (day.startsWith("0")) day = day.replace("0", "");
            result.get(i).setDayofMonth(Integer.parseInt(day));
            result.get(i).setVirtual(false);
            earliestDay = Math.min(earliestDay, result.get(i).getDayofMonth());
        }

        // 选取合适的范围值。
        if (epochSecond >= startWorkEpochSecond)
            earliestDay = 1;

        // 将所有日期列出。
        for (int i = currentDay; i >= earliestDay; i--) {
            BriteLioHistoryListBean history = new BriteLioHistoryListBean();
            history.setDayofMonth(i);
            history.setStartTime(DateUtils.startOfDay(i));
            history.setEndTime(DateUtils.endOfDay(i));
            virtualDays.add(history);
        }


        virtualDays = excludeExistingDays(virtualDays, result);
        // Example: placeholders 10, 9, 8, 5 become one entry for day 8 ending at day 10's end,
        // plus day 5.
        virtualDays = mergeConsecutiveDays(virtualDays);
        return mergeSortedByDay(result, virtualDays);
    }

    /**
     * 从日期列表中剔除已有的日期。
     */
    public List<BriteLioHistoryListBean> excludeExistingDays(List<BriteLioHistoryListBean> l1, List<BriteLioHistoryListBean> l2) {
        for (int i = 0; i < l1.size(); i++) {
            for (int j = 0; j < l2.size(); j++) {
                if (l2.get(j).getDayofMonth() == l1.get(i).getDayofMonth()) {
                    // i is decremented so the next entry, which shifts into this slot, is not
                    // skipped.
                    l1.remove(i--);
                    break;
                }
            }
        }
        return l1;
    }

    /**
     * 将连续的日期合并。
     */
    public List<BriteLioHistoryListBean> mergeConsecutiveDays(List<BriteLioHistoryListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) continue;
            // The merged entry keeps its own lower day and start time but takes the later end
            // time, so chains of any length collapse into their lowest day.
            if (list.get(i - 1).getDayofMonth() - list.get(i).getDayofMonth() == 1) {
                list.get(i).setEndTime(list.get(i - 1).getEndTime());
                list.remove(i - 1);
                i--;
            }
        }
        return list;
    }

    /**
     * 将 l2 的条目按日期降序插入 l1。
     */
    public final List<BriteLioHistoryListBean> mergeSortedByDay(List<BriteLioHistoryListBean> l1, List<BriteLioHistoryListBean> l2) {
        // Both lists must be in descending day order. Each l2 entry goes before the first l1 entry
        // with a smaller day, and any left over are appended. Moved entries leave l2. With an
        // empty l1, all of l2 is taken as it is.
        if (l1.isEmpty()) {
            l1.addAll(l2);
            l2.clear();
        }
        // Example: l1 [10] and l2 [8, 5]. The pass at the last pair appends 5, giving [10, 5].
        // Rechecking index 0 finds nothing larger than 10, so the loop moves to index 1 and
        // inserts 8 before 5, giving [10, 8, 5].
        for (int i = 0; i < l1.size(); i++) {
            for (int j = 0; j < l2.size(); j++) {
                if (l2.get(j).getDayofMonth() > l1.get(i).getDayofMonth()) {
                    l1.add(i, l2.get(j));
                    l2.remove(j);
                    i--;
                    break;
                } else if (i == l1.size() - 1 && j == l2.size() - 1) {
                    l1.add(l2.get(j));
                    l2.remove(j);
                    i--;
                }
            }
        }
        return l1;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

}
