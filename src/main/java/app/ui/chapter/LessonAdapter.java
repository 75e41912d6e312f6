/*
 * Lays out a lesson screen as a list whose rows are either a header or a lesson item, as the types
 * list decides. indices maps each position to an entry in chapters or lessonCounts. Header rows
 * show the title, the subtitle, an image named in preferences and lesson counts. Lesson rows show
 * the lesson's title and a nested list of its chapters through ChapterListAdapter. The view type
 * equals the position, so each position gets its own holder, and onCreateViewHolder uses the view
 * type as an index into types.
 */
package app.ui.chapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import com.bumptech.glide.Glide;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Counts the holders created so far; when it reaches types.size(), the item holder gets the
     * bottom layout.
     */
    int viewCount = 0;
    String placeholder = "";
    Context context;
    Activity activity;
    ArrayList<String> types;
    ArrayList<Integer> indices;
    ArrayList<Lesson> chapters;
    ArrayList<Integer> lessonCounts;
    /**
     * Replaced on each setupChapterRecycler call, so it holds only the most recent nested list's
     * manager.
     */
    private LinearLayoutManager layoutManager;
    SharedPreferences prefs;
    String subtitle, title;

    public LessonAdapter(Context context, Activity activity, ArrayList<Lesson> chapters, String subtitle, String title, ArrayList<String> types, ArrayList<Integer> indices, ArrayList<Integer> lessonCounts) {
        this.context = context;
        this.chapters = chapters;
        this.activity = activity;
        this.subtitle = subtitle;
        this.title = title;
        this.types = types;
        this.indices = indices;
        this.lessonCounts = lessonCounts;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        // types sets the row count. indices must be at least as long, and each of its entries must
        // be valid in chapters for lesson rows and in lessonCounts for header rows.
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type stops RecyclerView from sharing holders between
        // positions. It also lets onCreateViewHolder recover the position.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        int position = holder.getAdapterPosition();
        if (types.get(position).equals("lessonHeading")) {
            try {
                // The image address comes from the "imageTop" preference, and tile_default_diet
                // shows while loading and on error. A failure is caught so the header text below
                // is still set.
                Glide.with(context).load(prefs.getString("imageTop", "https://cdn.example/wellness/Packs/w-keto-diet-p.png")).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).centerInside().into(((LessonAdapter.HeaderViewHolder) holder).dietImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Logs the count list and this header's entry, and a failing lookup is caught and
                // printed.
                Log.d("lessonData", lessonCounts + " : " + lessonCounts.get(indices.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((LessonAdapter.HeaderViewHolder) holder).headingView.setText(title);
            ((LessonAdapter.HeaderViewHolder) holder).descriptionView.setText(subtitle);
            ((LessonAdapter.HeaderViewHolder) holder).lessonNumberView.setText(String.valueOf(prefs.getInt("lessonsCount", 1)));
            ((LessonAdapter.HeaderViewHolder) holder).chapterNumberView.setText(String.valueOf(lessonCounts.get(indices.get(position))));
        } else {
            ((LessonAdapter.LessonItemViewHolder) holder).mainTextView.setText(chapters.get(indices.get(position)).getTitle());

            // The mapped lesson index, not the adapter position, chooses whose chapters fill the
            // nested list.
            setupChapterRecycler(indices.get(position), holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // This depends on creation order. With four types, whichever item holder is created fourth
        // gets lesson_bottom_new. That is the last row when rows are created top to bottom.
        viewCount++;

        // viewType is a position here, so types tells which layout to inflate.
        if (types.get(viewType).equals("lessonHeading")) {
            viewHolder = new LessonAdapter.HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_top_new, parent, false));
        } else {
            if (viewCount == (types.size()))
                viewHolder = new LessonAdapter.LessonItemViewHolder(LayoutInflater.from(context).inflate(R.layout.lesson_bottom_new, parent, false));
            else
                viewHolder = new LessonAdapter.LessonItemViewHolder(LayoutInflater.from(context).inflate(R.layout.lesson_new, parent, false));
        }

        return viewHolder;
    }

    /**
     * Called on every lesson-row bind. position is a lesson index. Each call builds a new layout
     * manager and a new ChapterListAdapter for the row's nested list.
     */
    public void setupChapterRecycler(int position, RecyclerView.ViewHolder holder) {

        LessonAdapter.LessonItemViewHolder viewHolder = (LessonAdapter.LessonItemViewHolder) holder;

        //Recycler View
        viewHolder.chapterRecycler.setItemViewCacheSize(20);
        viewHolder.chapterRecycler.setDrawingCacheEnabled(true);
        viewHolder.chapterRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        layoutManager = new LinearLayoutManager(context);
        viewHolder.chapterRecycler.setLayoutManager(layoutManager);
        // The nested adapter gets the lesson's title, its index and its chapter list.
        ChapterListAdapter adapter = new ChapterListAdapter(context, chapters.get(position).getTitle(), position, chapters.get(position).getChapters());
        viewHolder.chapterRecycler.setAdapter(adapter);

    }

    /**
     * Holds the views of a lesson_top_new header row, found by id once.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView dietImage;
        TextView lessonNumberView, chapterNumberView, headingView, descriptionView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            dietImage = itemView.findViewById(R.id.dietTopImage);
            lessonNumberView = itemView.findViewById(R.id.lessonNumber);
            chapterNumberView = itemView.findViewById(R.id.chapterNumber);
            headingView = itemView.findViewById(R.id.mainSetTextViewHead);
            descriptionView = itemView.findViewById(R.id.descriptionTextView);
        }
    }

    /**
     * Holds a lesson row's title view and the nested list that setupChapterRecycler fills.
     */
    public static class LessonItemViewHolder extends RecyclerView.ViewHolder {
        TextView mainTextView;
        RecyclerView chapterRecycler;

        LessonItemViewHolder(View itemView) {
            super(itemView);
            mainTextView = itemView.findViewById(R.id.mainSetTextView);
            chapterRecycler = itemView.findViewById(R.id.chapterRecyclerView);
        }
    }
}
