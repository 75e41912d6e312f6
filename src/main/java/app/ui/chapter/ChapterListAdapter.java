/*
 * Shows each Chapter as a chapter_set row with its title, its description and a duration in whole
 * minutes from its start and end times. LessonAdapter creates one of these per lesson row and sets
 * it on that row's nested list.
 */
package app.ui.chapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
    Context context;
    String title;
    int chapterIndex;
    int counter = 0;
    ArrayList<Chapter> chapters;

    SharedPreferences prefs;

    public ChapterListAdapter(Context context, String title, int chapterIndex, ArrayList<Chapter> chapters) {
        this.context = context;
        this.title = title;
        this.chapterIndex = chapterIndex;
        this.chapters = chapters;
        // The preferences file is named after the app's package and opened in private mode.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        try {
            if (position != chapters.size()) {

                holder.titleView.setText(chapters.get(position).getTitle());
                holder.descriptionView.setText(chapters.get(position).getDescription());

                // Both times are parsed as integer strings and their difference is integer-divided
                // by 60. For example, start "30" and end "200" give 170 / 60 = 2, shown as "2
                // min". A difference under 60, including zero or a negative one, shows "1 min".
                if (((Integer.parseInt(chapters.get(position).getEndTime()) - Integer.parseInt(chapters.get(position).getStartTime())) / 60) >= 1) {
                    holder.durationView.setText(((Integer.parseInt(chapters.get(position).getEndTime()) - Integer.parseInt(chapters.get(position).getStartTime())) / 60) + " min");
                    holder.durationOneView.setText(((Integer.parseInt(chapters.get(position).getEndTime()) - Integer.parseInt(chapters.get(position).getStartTime())) / 60) + " min");
                } else {
                    holder.durationView.setText(1 + " min");
                    holder.durationOneView.setText(1 + " min");
                }

            }
        } catch (Exception e) {
            // A time that is not an integer throws NumberFormatException, caught here. Title and
            // description are already set, but the duration views keep whatever text a recycled
            // row last had.
            e.printStackTrace();
        }

    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("viewtype", viewType + "");

        // The row is not attached to the parent here, because RecyclerView attaches it itself.
        View childView = LayoutInflater.from(context).inflate(R.layout.chapter_set, parent, false);
        return new ChapterViewHolder(childView);
    }
}
