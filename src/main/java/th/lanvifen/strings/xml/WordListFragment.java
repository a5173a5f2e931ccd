/*
 * Lists every locale the platform offers and hands the tapped one to the hosting activity. The
 * host must implement LanguageListener, since onActivityCreated casts the activity to it. After
 * delivering the choice, the fragment calls the activity's back handling. The adapter builds its
 * list once, inserting one extra locale beside a particular platform entry. The listener reference
 * is dropped in onDestroy.
 */
package th.lanvifen.strings.xml;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import th.lanvifen.strings.xml.layouts.LanguageLayoutBinding;

public class WordListFragment extends Fragment {

    /**
     * Null before onActivityCreated and after onDestroy, hence the null check in onLocaleClicked.
     */
    private LanguageListener listener;
    private LocaleAdapter adapter;

    private void logMessage(String message) {
        // debug logging does nothing in this build
    }

    public void onLocaleClicked(int position) {
        logMessage("onItemClicked " + position);
        if (listener != null) {
            // The position indexes the adapter's list directly.
            listener.onLanguageSelected(adapter.getItem(position));
        }
        // Runs even when no listener is set, so a tap always leaves the list.
        getActivity().onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement LanguageListener.
        listener = (LanguageListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // The parent is not attached here; the fragment framework adds the returned root to the
        // container.
        LanguageLayoutBinding binding = LanguageLayoutBinding.inflate(inflater, container, false);

        // put content into the list
        adapter = new LocaleAdapter();
        binding.localeList.setAdapter(adapter);
        binding.localeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onLocaleClicked(position);
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        logMessage("onDestroy");
    }

    interface LanguageListener {
        void onLanguageSelected(Locale locale);
    }

    private class LocaleAdapter extends BaseAdapter {
        private final ArrayList<Locale> locales;

        LocaleAdapter() {
            Locale[] languages = Locale.getAvailableLocales();
            locales = new ArrayList<Locale>(languages.length);
            for (Locale locale : languages) {
                // For a locale with language "kw" and an empty country, an extra Locale("ku") is
                // inserted just before it. The list can therefore be one longer than
                // getAvailableLocales.
                if (locale.getLanguage().equals("kw") && locale.getCountry().equals("")) {
                    // add a Kurdish locale
                    locales.add(new Locale("ku"));
                }
                // Every platform locale is kept, in the platform's order.
                locales.add(locale);
            }
        }

        @Override
        public int getCount() {
            return locales.size();
        }

        @Override
        public Locale getItem(int position) {
            return locales.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All item ids are 0; the click handler relies only on position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Row views are recycled. The holder is built once per new view and kept in its tag,
            // so findViewById runs only on inflation.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(android.R.layout.simple_list_item_2,
                    viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = view.findViewById(android.R.id.text1);
                viewHolder.detailView = view.findViewById(android.R.id.text2);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Shows Locale.toString, such as "en_US", with getDisplayName in the default locale
            // underneath, such as "English (United States)".
            viewHolder.nameView.setText(locales.get(position).toString());
            viewHolder.detailView.setText(locales.get(position).getDisplayName());
            return view;
        }

        private class ViewHolder {
            TextView detailView;
            TextView nameView;
        }
    }
}
