/*
 * Shows the user's saved favourites, or an empty-state layout when there are none. onViewCreated
 * gets the helper from the hosting MainActivity, or builds its own, and asks the helper's core for
 * the favourites list. showArticles picks a layout from the item count and creates a
 * FavoritesAdapter. The adapter is attached only while the device is online. Offline, a retry
 * dialog that cannot be cancelled holds the list until Retry succeeds, and Cancel finishes the
 * activity.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.diet.DietAdapter;
import ui.diet.FavoritesAdapter;

import app.assistant.AdAssistant;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.VideoItem;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class Favorite extends Fragment {
    private View rootView;
    private ConstraintLayout emptyStateLayout;
    private RecyclerView recyclerView;
    /**
     * Helper taken from the hosting MainActivity when it has one; its core supplies the saved
     * favourites.
     */
    AdAssistant articleManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_favorite, container,
                false);
        return rootView;
    }

    /**
     * Reports whether the active network is connected; with no active network it returns false,
     * and if the lookup throws it returns true so loading goes ahead instead of showing the retry
     * dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            // Get the system service for connectivity
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Get the active network information
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            // Check if there is an active network connection
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Attaches the adapter at once when online; otherwise the list stays without an adapter and
     * the retry dialog attaches it later.
     */
    public void loadAdapterOrDialog(Context context, RecyclerView recyclerView, DietAdapter adapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                //no internet connection dialog
                AlertDialog dialog = createRetryDialog(context, recyclerView, adapter);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so back and outside taps cannot leave the list without an
     * adapter. Retry checks again and either attaches the adapter or builds and shows a fresh
     * dialog, since the clicked one closes itself. Cancel finishes the activity.
     */
    private AlertDialog createRetryDialog(Context context, RecyclerView recyclerView, DietAdapter adapter) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    AlertDialog alertDialog = createRetryDialog(context, recyclerView, adapter);
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // If the context is not an Activity the cast throws, the exception
                                // is only logged and the dialog simply closes.
                                Activity activity = (Activity) context;
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        emptyStateLayout = rootView.findViewById(R.id.noDataLayout);
        recyclerView = rootView.findViewById(R.id.favoriteRecyclerView);

        try {
            // When the host is FavoriteActivity rather than MainActivity the cast throws, so the
            // catch builds a standalone helper; a MainActivity whose helper is still null gets one
            // too.
            MainActivity mainActivity = (MainActivity) getActivity();
            articleManager = mainActivity.appManager;
            if (articleManager == null) {
                //init new class and use constructor
                articleManager = new AdAssistant(getActivity(), null, null);
            }
        } catch (Exception e) {
            //init new class and use constructor
            articleManager = new AdAssistant(getActivity(), null, null);
        }


        try {
            ArrayList<VideoItem> videoItemArrayList = articleManager.core.loadFavorites();

            if (videoItemArrayList != null) {
                videoItemArrayList.size();
            }
            // A null or empty result shows the empty-state layout and hides the list; otherwise
            // the list is shown and filled.
            if (videoItemArrayList != null && videoItemArrayList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.GONE);
                showArticles(videoItemArrayList);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.d("thearticleadapter", "from error " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void showArticles(ArrayList<VideoItem> videoItemArrayList) {
        // Keeps up to 20 off-screen item views bound so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //set recyclerview to single column if its only one article
        if (videoItemArrayList.size() <= 1) {
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            //set recyclerview to two columns
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        final DietAdapter outdoorViewAdapter = new FavoritesAdapter(getContext(), videoItemArrayList);

        loadAdapterOrDialog(getContext(), recyclerView, outdoorViewAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
