/*
 * Lists the 15 streak milestones as cards in a two-column grid, marking each unlocked when the
 * stored highest video streak reaches its day count. onViewCreated first opens the preferences,
 * then builds the items and attaches a RewardAdapter. buildRewardItems depends on that order
 * because it reads the preferences and the fragment's resources.
 */
package app.reward;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import weapons.drawing.tutorial.stepbystep.R;

import kotlin.collections.CollectionsKt;

public final class StreakFragment extends Fragment {

    private RecyclerView recyclerView;
    private SharedPreferences prefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streak, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * For milestone i, with N equal to i + 1, the item gets the day count, its title, a
     * description, the unlocked flag, an image name and N.png. Unlocked items use N.png and
     * share_Desc_N, while locked ones use lock-old.png and achieve_Desc_N, and both strings are
     * formatted with the day count. With a highest streak of 10, the first six milestones unlock
     * and the 30-day one shows achieve_Desc_7 with the lock image.
     */
    public final List<RewardItem> buildRewardItems() {
        List<RewardItem> items = new ArrayList<>();
        List<Integer> streakDays = CollectionsKt.listOf(new Integer[]{1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365});
        List<String> title = CollectionsKt.listOf(new String[]{"Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage"});


        for (int i = 0, size = streakDays.size(); i < size; ++i) {
            boolean stat;
            String resourceID;
            Integer number = streakDays.get(i);
            String s = title.get(i);
            String thunf = String.valueOf(i + 1) + ".png";

            Integer streakCount = prefs!=null ? prefs.getInt("HighestVideoStreakCount",0) : null;
            Object dayCount = streakDays.get(i);
            Log.d("VideoStreak","VideoStreakCount: "+streakCount+", number = "+dayCount);

            // Throws while prefs is still unset, so this method must run after onViewCreated has
            // assigned it. A missing stored value counts as 0, which leaves every item locked.
            int highestStreak = Objects.requireNonNull(prefs!=null ? prefs.getInt("HighestVideoStreakCount",0) : null);
            int days = streakDays.get(i);
            int j = i + 1;
            if (highestStreak >= days) {
                resourceID = (i + 1) + ".png";
                stat = true;
            } else {
                resourceID = "lock-old.png";
                stat = false;
            }

            Resources resources = getResources();
            String s2 = "achieve_Desc_" + j;
            Context context = getContext();
            // getResources needs the fragment attached to a context and throws otherwise; a
            // missing string name yields 0, which getString then rejects.
            int resourceID2 = resources.getIdentifier(s2, "string", context != null ? context.getPackageName() : null);

            if (stat) {
                Resources resources2 = getResources();
                String s3 = "share_Desc_" + j;
                Context context2 = getContext();
                resourceID2 = resources2.getIdentifier(s3, "string", context2 != null ? context2.getPackageName() : null);
            }

            String string = getResources().getString(resourceID2, Integer.valueOf(number));
            RewardItem addition = new RewardItem(number, s, string, stat, resourceID, thunf);
            items.add(addition);
        }

        return items;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences file is named after the package and opened in mode 0, private to the
        // app; it has to be set before buildRewardItems runs below.
        prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(),0);

        RecyclerView recycler = view.findViewById(R.id.rewardsRecyclerView);
        recyclerView = recycler;

        recycler = recyclerView;

        Context context = getContext();

        // Two cards per row.
        recycler.setLayoutManager(new GridLayoutManager(context, 2));

        List<RewardItem> rewardItems = this.buildRewardItems();
        recycler = this.recyclerView;

        FragmentActivity activity = getActivity();
        RewardAdapter adapter = null;
        // Without an activity the adapter stays null, and the list shows nothing.
        if (activity != null) {
            adapter = new RewardAdapter(rewardItems, requireContext(), activity);
        }
        recycler.setAdapter(adapter);
    }
}
