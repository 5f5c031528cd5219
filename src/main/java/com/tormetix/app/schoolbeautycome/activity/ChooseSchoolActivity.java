/*
 * Lets the user pick a school, either from a sectioned list of nearby and popular schools or by
 * searching a local SQLite copy of all schools, then passes the choice to the department screen.
 * Setup first reads a cached location, which drives a Retrofit request for the sectioned list. It
 * also loads every school from a database file copied out of the app's raw resources onto external
 * storage. Typing swaps the sectioned list for a search list built from the loaded schools, and
 * clearing the text swaps back. Both click handlers put the school id and name into the incoming
 * bundle and forward it.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.widgets.astickyheader.SimpleSectionedListAdapter;
import com.github.obsessive.library.widgets.astickyheader.ui.PinnedSectionListView;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.HotLocationSchoolAdapter;
import com.tormetix.app.schoolbeautycome.adapter.SearchSchoolListAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.HotEntity;
import com.tormetix.app.schoolbeautycome.bean.SchoolEntity;
import com.tormetix.app.schoolbeautycome.bean.SchoolHotAndLocationEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 描述：选择学校
 */
public class ChooseSchoolActivity extends BaseActivity{

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    /**
     * Keeps the bundle so the choice made here is added to it before it is forwarded to the
     * department screen.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null){
            this.extras = extras;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choose_school;
    }

    /**
     * Event code 286 closes this screen, as on the department screen; other codes are ignored.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()){
            case 286:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The loading target is looked up by id on every call rather than injected.
     */
    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this,R.id.rl_choose_school);
    }

    @InjectView(R.id.listViewSearch)
    public ListView listViewSearch;

    @InjectView(R.id.etSearchSchool)
    public EditText editText;

    public SearchSchoolListAdapter searchSchoolAdapter;
    /**
     * Holds the rows last handed to the search adapter. Clearing the text hides the search list
     * but does not empty this list.
     */
    private List<SchoolEntity> filteredSchools = new ArrayList<>();
    private Bundle extras;

    @Override
    protected void initViewsAndEvents() {
        setTitle("选择学校");
        searchSchoolAdapter = new SearchSchoolListAdapter(this);
        listViewSearch.setAdapter(searchSchoolAdapter);
        // locateUser starts the network request for the sectioned list, while the database load
        // below runs synchronously on this thread; neither waits for the other.
        locateUser();
        loadSchoolsFromDatabase();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newKey = editText.getText().toString();
                if (!CommonUtils.isEmpty(newKey)) {
                    listViewSearch.setVisibility(View.VISIBLE);
                    topList.setVisibility(View.GONE);
                    // Filtering starts from schools, which stays empty if the database could not
                    // be opened, leaving only the appended entry.
                    filteredSchools = filterSchools(schools, newKey);
                    // A fallback entry with an empty id is appended after the matches, so the
                    // search list always has at least one row.
                    SchoolEntity otherSchool =new SchoolEntity();
                    otherSchool.setId("");
                    otherSchool.setName("其他院校");
                    filteredSchools.add(otherSchool);
                    if (filteredSchools!=null && !filteredSchools.isEmpty()){
                        searchSchoolAdapter.setSchools(filteredSchools);
                    }
                } else {
                    topList.setVisibility(View.VISIBLE);
                    listViewSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long bid) {
                // The position indexes filteredSchools directly because the search list has no
                // headers.
                extras.putString("schoolId",filteredSchools.get(position).getId() );
                extras.putString("schoolName",filteredSchools.get(position).getName());
                readyGo(ChooseDepartmentActivity.class, extras);
            }
        });
        topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

             // The sectioned list puts a header at position 0 and another right after the nearby
             // block. Nearby items therefore use position-1, and hot items past the second header
             // use position-2. For example, with nearbyCount 3, positions 1-3 map to indices 0-2
             // and position 5 maps to index 3. With nearbyCount 0, both headers come first and
             // position 2 maps to index 0.
             if (position>0&&position<=nearbyCount){
                 extras.putString("schoolId",hotEntities.get(position-1).getUniversity_id() );
                 extras.putString("schoolName",hotEntities.get(position-1).getUniversity_name());
                 readyGo(ChooseDepartmentActivity.class, extras);
             }else if (position>1){
                 extras.putString("schoolId",hotEntities.get(position-2).getUniversity_id() );
                 extras.putString("schoolName",hotEntities.get(position-2).getUniversity_name());
                 readyGo(ChooseDepartmentActivity.class, extras);

             }



            }
        });
    }



    /**
     * -1 marks a coordinate as not yet known. locateUser treats either value still at -1 as a
     * missing fix, and the request sends "-1.0" when no provider had a location.
     */
    private double latitude = -1;
    private double longitude = -1;
    /**
     * Prefers the GPS provider's last known location and falls back to the network provider when
     * GPS is disabled or gave no fix. Only cached locations are read, and nothing waits for a new
     * fix. Each exception, such as a missing location permission, is printed and swallowed, and
     * loadSchools then runs with whatever coordinates were found.
     */
    private void locateUser() {
        Location location = null;
        boolean gpsEnabled = false;

        LocationManager locationManager  = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (gpsEnabled) {
            try {
                location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (location != null){
                try {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (latitude == -1 || longitude == -1){
                getNetworkLocation(locationManager, location);
            }
        } else {
            getNetworkLocation(locationManager, location);
        }
        loadSchools();
    }
    /**
     * Reassigning the parameter does not change the caller's variable. The result reaches the
     * caller only through the latitude and longitude fields, which keep their old values when no
     * network location exists.
     */
    private void getNetworkLocation(LocationManager locationManager,Location networkLocation) {
        // 从网络获取经纬度
        try {
            networkLocation = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (networkLocation != null) {
            latitude = networkLocation.getLatitude();
            longitude = networkLocation.getLongitude();
        }
    }

    @InjectView(R.id.top_list)
    PinnedSectionListView topList;
    /**
     * The number of nearby schools at the front of hotEntities; the click handler uses it to tell
     * the two sections apart.
     */
    private int nearbyCount;
    /**
     * Nearby schools followed by hot schools, in the row order the sectioned adapter wraps.
     */
    private List<HotEntity> hotEntities;
    private ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();
    /**
     * The titles pair by index with the section positions built in handleSchools.
     */
    private String[] sectionTitles={"附近的学校","热门的学校"};
    private void loadSchools() {
        showLoading("加载学校",false);
        // Coordinates are sent as strings by concatenation; for example, -1.0 becomes "-1.0".
        RetrofitService.getInstance().getSchoolHotAndLocation(
                latitude + "",
                longitude+"",
                new Callback<SchoolHotAndLocationEntity>() {
                    @Override
                    public void success(SchoolHotAndLocationEntity schoolHotAndLocationEntity, Response response) {
                 handleSchools(schoolHotAndLocationEntity,response);
                    }

                    public void handleSchools(SchoolHotAndLocationEntity schoolHotAndLocationEntity,Response response){
                        // A missing nearby list counts as zero, so both headers sit before item 0.
                        nearbyCount=schoolHotAndLocationEntity.getNearby() == null ? 0 : schoolHotAndLocationEntity.getNearby().size();
                        // Section positions are indices into the unsectioned item list: the first
                        // header goes before item 0, the second before the first hot school.
                        Integer[] sectionPositions = {0, nearbyCount};
                        hotEntities =new ArrayList<>();

                        if (schoolHotAndLocationEntity.getNearby()!=null){
                            hotEntities.addAll(schoolHotAndLocationEntity.getNearby());
                        }
                        if(schoolHotAndLocationEntity.getHot()!=null){
                            hotEntities.addAll(schoolHotAndLocationEntity.getHot());
                        }
                        HotLocationSchoolAdapter adapter=new HotLocationSchoolAdapter(ChooseSchoolActivity.this,hotEntities);

                        hideLoading();

                        for (int i = 0; i < sectionPositions.length; i++) {
                            sections.add(new SimpleSectionedListAdapter.Section(sectionPositions[i], sectionTitles[i]));
                        }
                        SimpleSectionedListAdapter simpleSectionedListAdapter = new SimpleSectionedListAdapter(
                                ChooseSchoolActivity.this, adapter,
                                R.layout.list_item_header, R.id.header);
                        simpleSectionedListAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));
                        topList.setAdapter(simpleSectionedListAdapter);

                    }

                    // On failure the sectioned list gets no adapter and stays empty, and no
                    // message is shown.
                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                    }

                });

    }




    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }



    //所有的学校
    List<SchoolEntity> schools=new ArrayList<>();
    /**
     * Left open after loading. It is set by openDatabase and stays null if opening failed.
     */
    SQLiteDatabase database;
    /**
     * Reads the id and name of every row in the school table into schools, appending to whatever
     * it already holds. If the database could not be opened, it returns quietly and searches run
     * over an empty list.
     */
    public void loadSchoolsFromDatabase(){

        openDatabase(getApplicationContext());
        if (database == null) {
            return;
        }
        Cursor myCur = database.rawQuery("select * from school", null);
        while (myCur.moveToNext()) {
            String name  = myCur.getString(myCur.getColumnIndex("name" ));
            String id  = myCur.getString(myCur.getColumnIndex("id" ));
            SchoolEntity school=new SchoolEntity();
            school.setId(id);
            school.setName(name);
           schools.add(school);
        }

        myCur.close();
    }
    /**
     * Built from the external storage path when the activity is constructed; the database file
     * lives in this directory.
     */
    private  final String databaseDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/school";
    private String databaseName = "school.db";
    /**
     * Creates the directory (one level only) and copies the raw school resource into the file only
     * when the file does not exist yet, so an existing file is reused unchanged. It then opens the
     * file and stores it in database. Any exception is printed and null is returned; the caller
     * checks the field, not this return value.
     */
    public  SQLiteDatabase openDatabase(Context context) {
        String databaseFilename = databaseDir + "/" + databaseName;
        try {
            File dir = new File(databaseDir);
            if (!dir.exists())
                dir.mkdir();
            // 首次使用时把内置的学校数据库复制到外部存储
            if (!new File(databaseFilename).exists()) {
             InputStream is = getResources().openRawResource(R.raw.school);
            FileOutputStream fos = new FileOutputStream(databaseFilename);
            byte[] buffer = new byte[8192];
            int count = 0;
            // Copies in 8192-byte chunks until read reports the end of the stream.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            }
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
            return database;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Matches the same way as the department filter: each school is indexed under its name and its
     * id, and every key containing newKey adds its school, with highlight bounds written onto the
     * shared entity. Keys are not null-checked here, so every name and id read from the table must
     * be non-null. Results follow HashMap order. For example, key "大学" in "理工大学" gives start 2 and
     * end 4.
     */
    List<SchoolEntity> filterSchools(List<SchoolEntity> originSchools, String newKey){

        List<SchoolEntity> schoolEntities = new ArrayList<>();
        Map<String,SchoolEntity> map=new HashMap<String,SchoolEntity>();
        for(SchoolEntity item:originSchools){
            map.put(item.getName(), item);
            map.put(item.getId(), item);
        }
        for (String key:map.keySet()){
           int iposition=key.indexOf(newKey);
            if(key.indexOf(newKey)>=0){
                SchoolEntity item=map.get(key);
               int n=iposition;
               int m=n+newKey.length();
                item.setStartIndex(n);
                item.setEndIndex(m);
                schoolEntities.add(item);
            }
        }
        return schoolEntities;
    }
}
