/*
 * Shows a list of country names from a string-array resource, puts a check mark on the chosen one
 * and stores the chosen position. A switch toggles automatic country selection and hides the list
 * while it is on. onCreate turns the stored index into a name in selectedCountry before the views
 * are built, and the adapter marks any row whose name equals it. A row tap updates that name,
 * redraws the list and stores the tapped position, so the stored value is an index into the
 * resource array.
 */
package com.sydatix.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.util.SettingsStore;

public class AccountSettingCountry extends LegacyActivity{
    ListView countryListView;
    CountryAdapter countryAdapter;
    String countryNamesCsv = "Andorra," +
            "United Arab Emirates,Afghanistan,Antigua and Barbuda,Anguilla,Albania,Armenia,Angola,Antarctica,Argentina," +
            "American Samoa,Austria,Australia,Aruba,Åland Islands,Azerbaijan,Bosnia and Herzegovina,Barbados,Bangladesh," +
            "Belgium,Burkina Faso,Bulgaria,Bahrain,Burundi,Benin,Saint Barthélemy,Bermuda,Brunei,Bolivia,Caribbean Netherlands," +
            "Brazil,Bahamas,Bhutan,Bouvet Island,Botswana,Belarus,Belize,Canada,Cocos (Keeling) Islands,Congo - Kinshasa," +
            "Central African Republic,Congo - Brazzaville,Switzerland,Côte d’Ivoire,Cook Islands,Chile,Cameroon,China," +
            "Colombia,Costa Rica,Cuba,Cape Verde,Curaçao,Christmas Island,Cyprus,Czech Republic,Germany,Djibouti,Denmark,Dominica," +
            "Dominican Republic,Algeria,Ecuador,Estonia,Egypt,Western Sahara,Eritrea,Spain,Ethiopia,Finland,Fiji,Falkland Islands," +
            "Micronesia,Faroe Islands,France,Gabon,United Kingdom,Grenada,Georgia,French Guiana,Guernsey,Ghana,Gibraltar,Greenland," +
            "Gambia,Guinea,Guadeloupe,Equatorial Guinea,Greece,So. Georgia & So. Sandwich Isl.,Guatemala,Guam,Guinea-Bissau,Guyana," +
            "Hong Kong SAR China,Heard & McDonald Islands,Honduras,Croatia,Haiti,Hungary,Indonesia,Ireland,Israel,Isle of Man,India," +
            "British Indian Ocean Territory,Iraq,Iran,Iceland,Italy,Jersey,Jamaica,Jordan,Japan,Kenya,Kyrgyzstan,Cambodia,Kiribati," +
            "Comoros,Saint Kitts and Nevis,North Korea,South Korea,Kuwait,Cayman Islands,Kazakhstan,Laos,Lebanon,Saint Lucia,Liechtenstein," +
            "Sri Lanka,Liberia,Lesotho,Lithuania,Luxembourg,Latvia,Libya,Morocco,Monaco,Moldova,Montenegro,Saint Martin,Madagascar,Marshall Islands," +
            "Macedonia,Mali,Myanmar (Burma),Mongolia,Macau SAR China,Northern Mariana Islands,Martinique,Mauritania,Montserrat,Malta,Mauritius," +
            "Maldives,Malawi,Mexico,Malaysia,Mozambique,Namibia,New Caledonia,Niger,Norfolk Island,Nigeria,Nicaragua,Netherlands,Norway,Nepal,Nauru," +
            "Niue,New Zealand,Oman,Panama,Peru,French Polynesia,Papua New Guinea,Philippines,Pakistan,Poland,Saint Pierre and Miquelon,Pitcairn Islands," +
            "Puerto Rico,Palestinian Territories,Portugal,Palau,Paraguay,Qatar,Réunion,Romania,Serbia,Russia,Rwanda,Saudi Arabia,Solomon Islands,Seychelles," +
            "Sudan,Sweden,Singapore,Saint Helena,Slovenia,Svalbard and Jan Mayen,Slovakia,Sierra Leone,San Marino,Senegal,Somalia,Suriname,South Sudan," +
            "São Tomé and Príncipe,El Salvador,Sint Maarten,Syria,Swaziland,Turks and Caicos Islands,Chad,French Southern Territories,Togo,Thailand,Tajikistan," +
            "Tokelau,Timor-Leste,Turkmenistan,Tunisia,Tonga,Turkey,Trinidad and Tobago,Tuvalu,Taiwan,Tanzania,Ukraine,Uganda,U.S. Outlying Islands,United States," +
            "Uruguay,Uzbekistan,Vatican City,St. Vincent & Grenadines,Venezuela,British Virgin Islands,U.S. Virgin Islands,Vietnam,Vanuatu,Wallis and Futuna," +
            "Samoa,Yemen,Mayotte,South Africa,Zambia,Zimbabwe";
    /**
     * Loaded from R.array.country in onCreate. The adapter, the click listener and the stored
     * index all refer to positions in this array.
     */
    String[] countryNames;
    /**
     * Starts empty and is set in onCreate. The check mark is chosen by comparing names, so entries
     * with identical text would all show it.
     */
    String selectedCountry = "";
    private Switch idleReminderSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_country);
        showLeftButton();

        countryNames = getResources().getStringArray(R.array.country);
        // The stored index is used directly as an array position, so it must lie within the
        // array's length or this line throws ArrayIndexOutOfBoundsException.
        selectedCountry = countryNames[SettingsStore.getInstance().getSelectCountry()];
        bindViews();

        // bindViews2 runs after countryNames is loaded, because both the adapter and the item
        // listener read that array.
        bindViews2();
    }

    private void bindViews2() {
        countryListView = (ListView) findViewById(R.id.country_list);

        // The list has no header view, so the clicked position is the index into countryNames.
        // notifyDataSetChanged rebinds the visible rows so the check mark moves to the new name.
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = countryNames[position];
                countryAdapter.notifyDataSetChanged();
                SettingsStore.getInstance().setSelectCountry(position);
            }
        });

        idleReminderSwitch = (Switch) findViewById(R.id.sw_idle_reminder);
        // The switch's initial state and the list's visibility both come from the stored flag. The
        // listener keeps the two in step afterwards and writes the flag on every toggle.
        idleReminderSwitch.setChecked(SettingsStore.getInstance().isAutoSelectCountry());
        idleReminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getInstance().setAutoSelectCountry(isChecked);
                if (isChecked) {
                    countryListView.setVisibility(View.GONE);
                } else {
                    countryListView.setVisibility(View.VISIBLE);
                }
            }
        });
        // the manual list is hidden while the country is chosen automatically
        if (SettingsStore.getInstance().isAutoSelectCountry()) {
            countryListView.setVisibility(View.GONE);
        }

        countryAdapter = new CountryAdapter();
        countryListView.setAdapter(countryAdapter);
    }

    public void bindViews(){
        setTitle(getString(R.string.activity_title_country));
    }

    class CountryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return countryNames.length;
        }

        @Override
        public Object getItem(int position) {
            return countryNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder of a recycled row when one is passed in. Otherwise it inflates the
            // row layout and caches the row's two child views in the tag, so later binds skip
            // findViewById.
            CountryViewHolder viewHolder = null;
            if (convertView!=null){
                viewHolder = (CountryViewHolder) convertView.getTag();
            }else{
                convertView = LayoutInflater.from(AccountSettingCountry.this).inflate(R.layout.activity_select_country_item,null);
                viewHolder = new CountryViewHolder();
                viewHolder.countryNameView = (TextView) convertView.findViewById(R.id.country_textView);
                viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.select_img);
                convertView.setTag(viewHolder);
            }
            viewHolder.countryNameView.setText(countryNames[position]);
            // Visibility is set in both branches because a recycled row keeps the check state of
            // whatever name it showed last.
            if(selectedCountry.equals(countryNames[position])){
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holder stored in each row view's tag.
     */
    static class CountryViewHolder{
        TextView countryNameView;
        ImageView checkIcon;
    }
}
