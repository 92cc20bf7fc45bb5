/*
 * Shows one page of fonts for the category passed in the fragment arguments. It lists the asset
 * folder of that name, shows it through FontAdapter, and highlights the font whose "category/file"
 * path is stored in the "CARD_PREFERENCES" preferences. A tap stores that path and reports it to
 * the hosting activity, which must implement FontSelectionListener. The highlight is set again
 * when the view is created and each time the page becomes visible, so a choice made on another
 * page clears it here.
 */
package org.bramerel.card_maker.textDecorator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ecards.greetings.wishes.maker.R;

import java.io.IOException;

import org.bramerel.card_maker.utils.PrefKeys;

public class FontListFragment extends Fragment {
    String category;
    private SharedPreferences.Editor editor;
    String[] fonts;
    FontSelectionListener listener;
    FontAdapter adapter;
    SharedPreferences prefs;
    RecyclerView recyclerView;

    /**
     * Writes the path, for example "Script/x.ttf", before notifying the listener; commit is
     * synchronous, so a page that reads the preferences afterwards sees the new value.
     */
    class FontClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            FontListFragment.this.editor.putString(PrefKeys.FONT_NAME_KEY, FontListFragment.this.category + "/" + FontListFragment.this.fonts[position]);
            FontListFragment.this.editor.commit();
            FontListFragment.this.listener.onFontSelected(FontListFragment.this.category, FontListFragment.this.category + "/" + FontListFragment.this.fonts[position]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_fonttext, container, false);
        this.prefs = getActivity().getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE);
        this.editor = getActivity().getSharedPreferences("CARD_PREFERENCES", Context.MODE_PRIVATE).edit();
        if (getArguments() != null) {
            // Without arguments the category stays null, but the checks below need it set.
            this.category = getArguments().getString(PrefKeys.FONT_CAT_NAME_KEY);
        }
        // Throws ClassCastException when the activity does not implement FontSelectionListener.
        this.listener = (FontSelectionListener) getActivity();
        // Only these six names are recognized; any other category leaves fonts null, and the
        // adapter then reports zero items.
        if (this.category.equalsIgnoreCase("Script")) {
            this.fonts = listFonts("Script");
        } else if (this.category.equalsIgnoreCase("Calligraphic")) {
            this.fonts = listFonts("Calligraphic");
        } else if (this.category.equalsIgnoreCase("Misc")) {
            this.fonts = listFonts("Misc");
        } else if (this.category.equalsIgnoreCase("Decorative")) {
            this.fonts = listFonts("Decorative");
        } else if (this.category.equalsIgnoreCase("Modern")) {
            this.fonts = listFonts("Modern");
        } else if (this.category.equalsIgnoreCase("Vintage")) {
            this.fonts = listFonts("Vintage");
        }
        this.adapter = new FontAdapter(getActivity(), this.category, this.fonts);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        String fontName = this.prefs.getString(PrefKeys.FONT_NAME_KEY, null);
        if (fontName != null) {
            // Clears the highlight first, so when no stored path matches this category, no row is
            // highlighted.
            this.adapter.setSelectedPosition(-1);
            for (int i = 0; i < this.fonts.length; i++) {
                if ((this.category + "/" + this.fonts[i]).equals(fontName)) {
                    this.adapter.setSelectedPosition(i);
                }
            }
        }
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new FontClickListener()));
        return view;
    }

    private String[] listFonts(String assetFolderName) {
        String[] result = new String[0];
        try {
            // Returns the names of the entries in that asset folder; an IOException gives an empty
            // array instead.
            return getActivity().getAssets().list(assetFolderName);
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // A FragmentPagerAdapter calls this when a page becomes primary, so the highlight follows
        // a font chosen on another page. A call made before onCreateView meets null prefs or
        // adapter, and the NullPointerException is swallowed.
        if (visible) {
            try {
                String fontName = this.prefs.getString(PrefKeys.FONT_NAME_KEY, null);
                if (fontName != null) {
                    this.adapter.setSelectedPosition(-1);
                    for (int i = 0; i < this.fonts.length; i++) {
                        if ((this.category + "/" + this.fonts[i]).equals(fontName)) {
                            this.adapter.setSelectedPosition(i);
                        }
                    }
                }
            } catch (NullPointerException e) {
            }
        }
        super.setMenuVisibility(visible);
    }
}
