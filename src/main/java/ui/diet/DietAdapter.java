/*
 * Shows up to three video items in a RecyclerView, each as a thumbnail and a name, and opens the
 * player screen when an item is tapped. onBindViewHolder loads the image with Glide and wires the
 * tap to launchPlayer, which checks connectivity first. When offline, launchPlayer shows a
 * non-cancelable dialog whose Retry button repeats the same check and either starts the player or
 * shows a fresh dialog. The item list is shared by reference with the caller and is read on every
 * bind and tap.
 */
package ui.diet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.VideoItem;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class DietAdapter extends RecyclerView.Adapter<DietViewHolder> {
    SharedPreferences prefs;

    Context context;
    ArrayList<VideoItem> items;
    /**
     * Holds the view most recently inflated by onCreateViewHolder and is overwritten on each call.
     */
    View currentView;
    /**
     * Counts the holders created over the adapter's life. It is never reset, and it picks the
     * layout in onCreateViewHolder.
     */
    int inflatedCount = 0;

    public DietAdapter(Context context, ArrayList<VideoItem> items) {
        this.context = context;
        this.items = items;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Builds the dialog but does not show it; the caller calls show(). If building throws, the
     * error is printed and null is returned. The position is captured so that Retry launches the
     * same item.
     */
    private AlertDialog buildConnectionDialog(final Context context,final int position){
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if(isNetworkAvailable(context)){
                                    try {
                                        Intent intent = new Intent(context, SecondMainActivity.class);
                                        intent.putExtra("playerfragment",true);
                                        // The extras are filled the same way as in launchPlayer:
                                        // the player fragment flag, the item's video id, its
                                        // channel name under title and its title under channel.
                                        intent.putExtra("code", items.get(position).getVideoId());
                                        intent.putExtra("title", items.get(position).getChannelName());
                                        intent.putExtra("channel",items.get(position).getTitle());
                                        context.startActivity(intent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else{
                                    // Still offline, so a new dialog replaces the one the button
                                    // press just dismissed. The user stays in this loop until a
                                    // connection appears or they cancel.
                                    buildConnectionDialog(context, position).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();


        }catch (Exception e){
            e.printStackTrace();
        }
        return alertDialog;
    }

    @Override
    public DietViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the very first holder created gets the recent_fav_one layout.
        if(inflatedCount++==0){
            currentView = LayoutInflater.from(context)
                    .inflate(R.layout.recent_fav_one, parent, false);
        }else{
            currentView = LayoutInflater.from(context)
                    .inflate(R.layout.recent_fav_content, parent, false);
        }


        return new DietViewHolder(currentView);

    }

    @Override
    public void onBindViewHolder( DietViewHolder holder, final int position) {

        holder.nameText.setText(items.get(position).getChannelName());

        try{
            // The description field holds the image URL. For example, .../hqdefault.jpg is loaded
            // as .../hq720.jpg, with the original URL as a thumbnail shown while the larger image
            // loads.
            if(items.get(position).getDescription().contains("hqdefault")){

                Glide.with(context)
                        .load(items.get(position).getDescription().replace("hqdefault","hq720"))
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(),R.drawable.tile_default_diet,null))
                        .thumbnail(Glide.with(context).load(items.get(position).getDescription()))
                        .into(holder.imageView);
            }else {
                Glide.with(context)
                        .load(items.get(position).getDescription())
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(),R.drawable.tile_default_diet,null))
                        .into(holder.imageView);
            }

        }catch (Exception e){
            // Errors such as a null description are printed so that one bad item does not stop the
            // bind; the row keeps its name text.
            e.printStackTrace();
        }


        // The position captured at bind time is used on tap. If the list changes without a rebind,
        // the tap opens whatever item is then at that index.
        holder.planRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPlayer(context, position);

            }
        });


    }

    @Override
    public int getItemCount() {
        // Caps the list at three rows: five items show three, two items show two, and an empty
        // list shows none.
        return Math.min(items.size(), 3);
    }

    // A failed check counts as connected.
    public boolean isNetworkAvailable(Context context) {
        boolean connected = true;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null, which is reported as disconnected.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }

        return connected;
    }

    /**
     * Starts the player screen for the item at position when online, or else shows the retry
     * dialog. Failures in either path are printed and swallowed.
     */
    public void launchPlayer(final Context context, final int position){
        try{
            if(isNetworkAvailable(context)){
                try {
                    Intent intent = new Intent(context, SecondMainActivity.class);
                    intent.putExtra("playerfragment",true);
                    intent.putExtra("code", items.get(position).getVideoId());
                    intent.putExtra("title", items.get(position).getChannelName());
                    intent.putExtra("channel", items.get(position).getTitle());
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else{
                buildConnectionDialog(context, position).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
