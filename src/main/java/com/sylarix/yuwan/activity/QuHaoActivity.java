/*
 * Builds the searchable list of dialling codes once in onCreate and reports the tapped code back
 * by event. Each array entry becomes a CountryModel for display and a CountrySortToken holding the
 * lowercase English name, its word initials and the Chinese name, tied together through the tokens
 * map. countries keeps the full sorted list, while shown is the subset the adapter draws, refilled
 * by filter on every search edit. A tap reads shown at the clicked position and passes the code to
 * choose, which posts it and closes the screen.
 */
package com.sylarix.yuwan.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.model.event.CheckMobileEvent;
import com.sylarix.yuwan.model.event.CheckUserEvent;
import com.sylarix.yuwan.model.event.LoginEvent;
import com.sylarix.yuwan.util.AppConfig;
import com.sylarix.yuwan.view.countrycode.CountryModel;
import com.sylarix.yuwan.view.countrycode.CountrySortToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Picks the country or region dialling code of a phone number. The list comes from the
 * country_codes array ("Chinese name|English name|code"), sorted by the English name; the search
 * matches either name, the initials of the English name or the code. The chosen "+code" goes back
 * to the screen named by the "type" extra: "login", "checkuser" or "checkmobile".
 */
@ContentView(R.layout.activity_quhao)
public class QuHaoActivity extends BaseActivity {

    @ViewInject(R.id.et_search)
    EditText et_search;

    @ViewInject(R.id.lv_country)
    ListView lv_country;

    private final List<CountryModel> countries = new ArrayList<>();
    /**
     * Search and sort keys per country, looked up with the CountryModel as key; every country in
     * countries gets an entry when it is added.
     */
    private final Map<CountryModel, CountrySortToken> tokens = new HashMap<>();
    /**
     * The adapter's backing list: filter changes it in place, so it must not be replaced by a new
     * list.
     */
    private final List<CountryModel> shown = new ArrayList<>();
    private ArrayAdapter<CountryModel> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The displayed name follows the app language: only "en" shows the English name, any other
        // locale the Chinese one.
        boolean english = "en".equals(AppConfig.LOCALE);
        for (String entry : getResources().getStringArray(R.array.country_codes)) {
            // The pipe is escaped because split takes a regular expression; each entry needs all
            // three fields.
            String[] parts = entry.split("\\|");
            // The third argument is the first character of the English name as written in the
            // array, not lowercased.
            CountryModel country = new CountryModel(english ? parts[1] : parts[0], "+" + parts[2], parts[1].substring(0, 1));
            CountrySortToken token = new CountrySortToken();
            token.chName = parts[0];
            token.wholeSpell = parts[1].toLowerCase(Locale.US);
            // Takes the first letter of each space-separated word, so "united kingdom" gives "uk".
            for (String word : token.wholeSpell.split(" ")) {
                token.simpleSpell += word.charAt(0);
            }
            countries.add(country);
            tokens.put(country, token);
        }
        // Ordered by the lowercase English name even when Chinese names are shown, so the order
        // does not change with the language.
        Collections.sort(countries, (a, b) -> tokens.get(a).wholeSpell.compareTo(tokens.get(b).wholeSpell));
        shown.addAll(countries);
        adapter = new ArrayAdapter<CountryModel>(this, R.layout.item_country_code, R.id.tv_country, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter inflates or reuses the row; both text views are then filled
                // from shown, the list the position refers to.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tv_country)).setText(shown.get(position).countryName);
                ((TextView) row.findViewById(R.id.tv_number)).setText(shown.get(position).countryNumber);
                return row;
            }
        };
        lv_country.setAdapter(adapter);
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, so it picks the row as shown after a search.
                choose(shown.get(position).simpleCountryNumber);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lowercased so it can be compared with the lowercase English keys.
                filter(s.toString().trim().toLowerCase(Locale.US));
            }
        });
    }

    private void filter(String keyword) {
        shown.clear();
        for (CountryModel country : countries) {
            CountrySortToken token = tokens.get(country);
            // An empty keyword matches every entry through contains, restoring the full list. The
            // names and the code match anywhere, the initials only as a prefix: "uk" finds "united
            // kingdom" by its initials, "king" by the full name.
            if (token.chName.contains(keyword) || token.wholeSpell.contains(keyword)
                    || token.simpleSpell.startsWith(keyword) || country.simpleCountryNumber.contains(keyword)) {
                shown.add(country);
            }
        }
        // Tells the ListView that shown changed so the rows are redrawn.
        adapter.notifyDataSetChanged();
    }

    private void choose(String code) {
        // A type other than the three listed posts nothing; the screen closes either way.
        String type = getIntentExtra("type");
        if (type.equals("login")) {
            EventBus.getDefault().post(new LoginEvent("code", code));
        } else if (type.equals("checkuser")) {
            EventBus.getDefault().post(new CheckUserEvent("code", code));
        } else if (type.equals("checkmobile")) {
            EventBus.getDefault().post(new CheckMobileEvent("code", code));
        }
        finish();
    }

    @Event(R.id.Rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QuHaoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuHaoActivity");
    }
}
