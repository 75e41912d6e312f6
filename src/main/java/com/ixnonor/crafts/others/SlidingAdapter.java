/*
 * Binds VideoItem entries into cards that are laid out either as a horizontal strip or as a
 * two-column vertical grid, chosen by isHorizontal. onCreateViewHolder picks the matching layout
 * and SlidingHolder caches its views. onBindViewHolder sets text, fonts, image and card sizes, a
 * gradient background behind the text, and margins that depend on position. Items with a video id
 * open it in MainActivity on tap. Items without one get a next button that scrolls the list on,
 * and a tappable label that shows its full text in a dialog. Positions listed in excludedPositions
 * are left unbound.
 */
package com.ixnonor.crafts.others;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixnonor.crafts.activity.MainActivity;

import app.assistant.AdAssistant;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class SlidingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<VideoItem> items;
    RecyclerView recyclerView;
    /**
     * Chooses both the inflated layout and the sizing and margin rules used in onBindViewHolder.
     */
    private boolean isHorizontal;
    private Typeface boldFont, regularFont;
    /**
     * Pixel sizes. The text area's height is itemHeight minus itemWidth. itemSpacing sets grid
     * margins and the first horizontal card's left margin; verticalMargin sets the strip's other
     * margins.
     */
    private int itemWidth, itemHeight, clickThreshold, verticalMargin, itemSpacing;

    private String sectionTitle;
    private Resources resources;

    /**
     * Positions in this list are skipped entirely by onBindViewHolder. A null list excludes
     * nothing.
     */
    private ArrayList<Integer> excludedPositions;
    private Boolean featured;

    private Context context;

    /**
     * Both layouts are read through the same view ids, so either layout works with this one holder
     * type.
     */
    private static class SlidingHolder extends RecyclerView.ViewHolder {
        TextView titleText, authorText;
        ImageView mainImage, nextButton;
        CardView cardView;
        LinearLayout textContainer;

        SlidingHolder(View rowView) {
            super(rowView);
            mainImage = rowView.findViewById(R.id.main_image);
            nextButton = rowView.findViewById(R.id.nextButton);
            titleText = rowView.findViewById(R.id.mainText);
            authorText = rowView.findViewById(R.id.authorText);
            textContainer = rowView.findViewById(R.id.relTexting);
            cardView = rowView.findViewById(R.id.card_view);
        }
    }

    private View itemView;

    public SlidingAdapter(ArrayList<VideoItem> items, int itemHeight, int itemWidth, int itemSpacing, int verticalMargin,
                          ArrayList<Integer> excludedPositions, Typeface titleFont, Typeface messageFont, Boolean featured,
                          int i, Resources r, String sectionTitle, Context context, ArrayList<String> selectedCategories, View itemView, boolean horizontal, RecyclerView recyclerView) {
        this.items = items;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.verticalMargin = verticalMargin;
        this.itemSpacing = itemSpacing;
        this.excludedPositions = excludedPositions;
        this.boldFont = titleFont;
        this.regularFont = messageFont;
        this.clickThreshold = i;
        this.featured = featured;
        this.resources = r;
        this.sectionTitle = sectionTitle;
        this.context = context;
        this.itemView = itemView;
        this.isHorizontal = horizontal;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int wp) {
        // One view type per position, so a recycled holder only ever comes back to its own
        // position. An excluded position therefore never shows another item's content.
        return wp;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rp, final int i) {
        ArrayList<Integer> excludedPositions = this.excludedPositions;
        // An excluded position keeps its freshly inflated views, with no text, image, sizes or
        // click listeners set.
        if (excludedPositions == null || !excludedPositions.contains(i)) {
            try {
                SlidingHolder lampnt = (SlidingHolder) rp;
                try {
                    // Only the text is hidden here. The layout sizes and gradient below still
                    // apply to the text container.
                    if (items.get(i).getChannelName().isEmpty()) {
                        lampnt.titleText.setVisibility(View.GONE);
                    }
                    lampnt.titleText.setText(items.get(i).getChannelName());
                    // The item's title goes into authorText in the bold font, while the channel
                    // name uses the regular font. The label dialog further down reads its text
                    // back from authorText.
                    lampnt.authorText.setText(items.get(i).getTitle());
                    lampnt.authorText.setTypeface(this.boldFont);
                    lampnt.titleText.setTypeface(this.regularFont);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    RequestBuilder<Drawable> build = Glide.with(context).load(items.get(i).getDuration()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null));
                    build.into(lampnt.mainImage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    // With itemWidth 300 and itemHeight 420, the horizontal image is 300 by 250
                    // and the vertical one is a 300 square. In both, the text container becomes
                    // 300 by 120.
                    if (isHorizontal) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth - 50);
                        lampnt.mainImage.setLayoutParams(params);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lampnt.textContainer.getLayoutParams();
                        layoutParams.width = itemWidth;
                        // layoutParams.width was just set to itemWidth, so this is itemHeight
                        // minus itemWidth.
                        layoutParams.height = itemHeight - layoutParams.width;
                        lampnt.textContainer.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                        lampnt.mainImage.setLayoutParams(params);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lampnt.textContainer.getLayoutParams();
                        layoutParams.width = itemWidth;
                        layoutParams.height = itemHeight - layoutParams.width;
                        lampnt.textContainer.setLayoutParams(layoutParams);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                try {
                    ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                    // The gradient is centred above the text area at (itemWidth/2, -80) with
                    // radius 1.2 × (itemHeight − itemWidth + 16). For 300 and 420 that is 163.2.
                    // It runs from the color in getAuthorAvatarUrl to the one in getPublishedDate,
                    // and CLAMP fills beyond the radius with the second color. If either string
                    // fails Color.parseColor, the exception is caught and the background is left
                    // as it was.
                    shapeDrawable.getPaint().setShader(new RadialGradient(itemWidth / 2, -80.0f, 1.2f * ((itemHeight - itemWidth) + 16), Color.parseColor(items.get(i).getAuthorAvatarUrl()), Color.parseColor(items.get(i).getPublishedDate()), Shader.TileMode.CLAMP));
                    lampnt.textContainer.setBackgroundDrawable(shapeDrawable);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                try {
                    if (isHorizontal) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                        if (i == 0) {
                            // Inside this branch every isHorizontal ternary picks 1. Only the
                            // first card gets a left margin of itemSpacing, so the cards sit flush
                            // after it with verticalMargin on their top, right and bottom.
                            params.setMargins(itemSpacing * (isHorizontal ? 1 : 2), verticalMargin, verticalMargin, verticalMargin);
                        } else {
                            params.setMargins(0, verticalMargin, verticalMargin, verticalMargin);
                        }
                        lampnt.cardView.setLayoutParams(params);
                    } else {
                        // two-column grid: margins depend on the column and on the last row
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                        // Here every ternary picks its second value. Margins are in units of
                        // itemSpacing, given as left, top, right, bottom. The left column (even
                        // index) gets 2,2,1 and the right column gets 1,2,2, so the gap between
                        // columns totals 2 like the outer edges.
                        if (i == 0) {
                            params.setMargins(itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 1), 0);
                        } else if (i == 1) {
                            params.setMargins(itemSpacing * (isHorizontal ? 1 : 1), itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 2), 0);
                        } else if ((i == items.size() - 2 && i % 2 == 0) || (i == items.size() - 1 && i % 2 == 0)) {
                            params.setMargins(itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 1), itemSpacing * (isHorizontal ? 1 : 2)); // 2,2,1,2
                        } else if (i == items.size() - 1) {
                            // The last item at an odd index is in the right column, so it gets
                            // 1,2,2 with a bottom margin of 2.
                            params.setMargins(itemSpacing * (isHorizontal ? 1 : 1), itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 2));
                        } else if (i % 2 == 0) {
                            params.setMargins(itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 1), 0); //2,2,1,0
                        } else {
                            params.setMargins(itemSpacing * (isHorizontal ? 1 : 1), itemSpacing * (isHorizontal ? 1 : 2), itemSpacing * (isHorizontal ? 1 : 2), 0);
                        }
                        lampnt.cardView.setLayoutParams(params);
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                // A non-null, non-empty video id makes the whole card clickable. Otherwise only
                // the next button and the label get listeners.
                if (items.get(i).getVideoId() != null && !items.get(i).getVideoId().isEmpty()) {
                    lampnt.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try {
                                // Above 100, selection waits for a 300 ms pulse on the tapped card
                                // to end. Otherwise it happens at once. Either way the full
                                // VideoItem is passed along with its id and channel name.
                                if (clickThreshold > 100) {
                                    YoYo.with(Techniques.Pulse)
                                            .duration(300)
                                            .withListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    try {
                                                        ((MainActivity) context).onVideoSelected(items.get(i).getVideoId(), items.get(i).getChannelName(), items.get(i));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {
                                                }
                                            })
                                            .playOn(view);
                                } else {
                                    try {
                                        ((MainActivity) context).onVideoSelected(items.get(i).getVideoId(), items.get(i).getChannelName(), items.get(i));
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                // Logged on every tap of a video card, before the animated
                                // selection completes.
                                AdAssistant.trackSelectContent("Video Selected", items.get(i).getVideoId(), "category page", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // items without a video: the next button scrolls on to the following item
                    lampnt.nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try {
                                // Scrolls to the item after this one, reading the position
                                // captured at bind time.
                                recyclerView.smoothScrollToPosition(i + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The label is read once at bind time and captured, so the dialog shows the
                    // title as it was when the card was bound.
                    final String labelText = lampnt.authorText.getText().toString();
                    // Lowercasing makes the test case-insensitive. A label containing "time" gets
                    // no dialog listener, and the early return is safe because nothing else
                    // follows in the bind.
                    if (labelText.toLowerCase().contains("time")) {
                        return;
                    }
                    lampnt.authorText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            try {
                                // Shows the full label text with an OK button that only dismisses
                                // the dialog. Building the dialog needs context to be able to host
                                // an AlertDialog; failures are caught and printed.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(labelText);
                                builder.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vT) {
        // sliding_childs is used for the horizontal strip and sliding_childs_vertical for the
        // grid, matching the sizing branches in onBindViewHolder.
        View myView = isHorizontal ? LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_childs, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.sliding_childs_vertical, parent, false);

        return new SlidingHolder(myView);
    }
}
