/*
 * Shows a one-column list of strings from the hosting MainActivity's pendingLinks, filtered live
 * as the user types a case-insensitive substring. The root view is inflated once and reused, so
 * the list, adapter and text listener are set up only on the first onCreateView. Each text change
 * rebuilds filteredTitles through filterItems, gives the new list to the IngredientAdapter and
 * shows or hides the no-results view.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.IngredientAdapter;

import app.assistant.AdAssistant;

import java.util.ArrayList;

import weapons.drawing.tutorial.stepbystep.R;

public class SearchFragment extends Fragment {

    /**
     * filterItems replaces this list with a new instance, so the adapter must be given the new
     * reference through setItems after every filter.
     */
    public ArrayList<String> filteredTitles = new ArrayList<>();
    RecyclerView recyclerView;
    TextView noResultsView;
    IngredientAdapter recipeAdapter;
    EditText searchBox;
    Boolean showAllFlag=true;
    AdAssistant urlHelper;
    View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Returning the cached rootView on later calls keeps the existing list and search text
        // instead of building a second listener.
        if (rootView == null) {
        rootView = inflater.inflate(R.layout.search_fragment, container, false);
            try {
                // Falls back to a new AdAssistant with null arguments when the activity has no
                // appManager or is not a MainActivity.
                if(((MainActivity)getActivity()).appManager!= null){
                    urlHelper = ((MainActivity)getActivity()).appManager;
                }
                else{
                    urlHelper = new AdAssistant(getActivity(),null ,null);
                }
            }catch (Exception e){
                urlHelper = new AdAssistant(getActivity(),null ,null);
            }

        recyclerView = rootView.findViewById(R.id.recyclerView);
        searchBox = rootView.findViewById(R.id.search_box);
        noResultsView = rootView.findViewById(R.id.noresults);

        int column = 1;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), column);
        recyclerView.setLayoutManager(layoutManager);

            try {
                // An empty filter matches every string, because every string contains "". The list
                // therefore starts out complete.
                filterItems(""); // intializing with the empty text filter
            }catch (Exception e){e.printStackTrace();}
        recipeAdapter = new IngredientAdapter(filteredTitles, getActivity());

        recyclerView.setAdapter(recipeAdapter);

        searchBox.setHint("Search here");
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String searchText = s.toString().toLowerCase();
                    filterItems(searchText);
                    recipeAdapter.setItems(filteredTitles);
                    recipeAdapter.notifyDataSetChanged();
                    try {
                        // The no-results view is shown only when nothing matched.
                        if (filteredTitles.size() < 1) {
                            noResultsView.setVisibility(View.VISIBLE);
                        } else {
                            noResultsView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
        return rootView;
    }


    /**
     * A new list is assigned before the loop, so a failure, such as a non-MainActivity host or a
     * null pendingLinks, leaves the list empty or partly filled. Matching is a case-insensitive
     * substring test, so "Cake" matches "chocolate cake".
     */
    private void filterItems(String text) {
        try {
            String lowerCaseFilterText = text.toLowerCase();
            filteredTitles = new ArrayList<>();
            for (String linkObj : ((MainActivity) getActivity()).pendingLinks) {

                String value = linkObj;

                if (value.toLowerCase().contains(lowerCaseFilterText)) {
                    filteredTitles.add(value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
