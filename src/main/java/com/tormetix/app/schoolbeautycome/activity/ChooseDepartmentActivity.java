/*
 * Shows a school's departments in a searchable list and passes the picked one on to the gender
 * selection screen. The school id from the incoming bundle decides whether departments are fetched
 * through Retrofit or a single fallback entry is shown. Typing filters the full list by name or id
 * into a separate filtered list. Item clicks read from whichever of the two lists has entries, so
 * both lists must stay in step with what the adapter shows. The incoming bundle is extended with
 * the chosen department and forwarded.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.SearchDepartmentListAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.DepartmentEntity;
import com.tormetix.app.schoolbeautycome.bean.DepartmentListEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 描述：选择院系
 */
public class ChooseDepartmentActivity extends BaseActivity {

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    /**
     * Keeps the whole bundle so the next screen receives what earlier screens put in it, plus the
     * department chosen here. With a null bundle, both schoolId and extras stay null.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null){
            schoolId = extras.getString("schoolId");
            this.extras = extras;
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_choose_department;
    }


    /**
     * Event code 286 closes this screen; every other code is ignored.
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
     * The list view is handed to the base class as the view its loading state targets.
     */
    @Override
    protected View getLoadingTargetView() {
        return listViewSearch;
    }

    @InjectView(R.id.listViewSearch)
    public ListView listViewSearch;

    @InjectView(R.id.etSearchSchool)
    public EditText editText;

    public SearchDepartmentListAdapter departmentAdapter;
    /**
     * Non-empty only while a search has matches; item clicks use it instead of departments
     * whenever it has entries.
     */
    private List<DepartmentEntity> filteredDepartments = new ArrayList<>();
    private String schoolId;
    private Bundle extras;

    @Override
    protected void initViewsAndEvents() {
        setTitle("选择院系");
        departmentAdapter = new SearchDepartmentListAdapter(this);
        listViewSearch.setAdapter(departmentAdapter);
        // With a school id, the list is filled asynchronously by loadDepartments. Without one, a
        // single entry with an empty id is shown, and it stays selectable because the click
        // handler only rejects a null id.
        if (!CommonUtils.isEmpty(schoolId)) {
            loadDepartments(schoolId);
        } else {
            DepartmentEntity otherDepartment = new DepartmentEntity();
            otherDepartment.setDepartment_id("");
            otherDepartment.setDepartment_name("其他学院");
            departments.add(otherDepartment);
            // The second argument is "2" in every full-list call and "1" for search results.
            departmentAdapter.setDepartments(departments, "2");
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newKey = editText.getText().toString();
                // An empty search empties the filtered list so clicks index departments again. The
                // adapter is only reset when departments has entries.
                if ("".equals(newKey) || newKey == null) {
                    //显示全部
                    filteredDepartments = new ArrayList<>();

                    if (departments != null && !departments.isEmpty()) {
                        departmentAdapter.setDepartments(departments, "2");
                    }

                } else {
                    // Filtering always runs over the full list, not the previous results, so
                    // deleting a character can widen the matches.
                    List<DepartmentEntity> found = filterDepartments(departments, newKey);
                    // An empty result leaves the adapter's current rows, and the list that item
                    // clicks index, in place.
                    if (found!=null&&!found.isEmpty()){
                        filteredDepartments = found;
                        departmentAdapter.setDepartments(filteredDepartments, "1");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is read against the filtered list when it has entries, else against
                // the full list. For example, with two matches shown, position 1 is
                // filteredDepartments.get(1).
                DepartmentEntity departmentEntity = null;
                if (filteredDepartments==null||filteredDepartments.isEmpty()){
                      departmentEntity = departments.get(position);
                }else {
                      departmentEntity = filteredDepartments.get(position);
                }
                if (departmentEntity!=null&&departmentEntity.getDepartment_id()!=null) {
                    goToGenderSelection(departmentEntity);
                }

            }
        });

    }
    /**
     * Adds the department id and name to the stored bundle and opens gender selection with it.
     * Returning and picking again overwrites the earlier values in the same bundle.
     */
    private void goToGenderSelection(DepartmentEntity part) {

        extras.putString("department_id",part.getDepartment_id() );
        extras.putString("department_name",part.getDepartment_name());
        readyGo(GenderSelectionActivity.class, extras);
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





    //所有的学院
    List<DepartmentEntity> departments=new ArrayList<>();

     /**
      * Fetches departments for the school. hideLoading runs on both success and failure; failure
      * also shows a toast and leaves the current list in place.
      */
     public void loadDepartments(String schoolId) {
        showLoading("正在加载...",false);
        RetrofitService.getInstance().getDepartments(
                schoolId,
                new Callback<DepartmentListEntity>() {
                    @Override
                    public void success(DepartmentListEntity departmentListEntity, Response response) {
                       handleDepartments(departmentListEntity,response);
                    }

                    // A response whose list is null or empty leaves departments and the adapter
                    // unchanged. Otherwise the response list replaces departments outright.
                    private void handleDepartments(DepartmentListEntity departmentListEntity,Response response) {
                        hideLoading();
                       if (departmentListEntity.getDepartments()!=null&&! departmentListEntity.getDepartments().isEmpty()){
                           departments =  departmentListEntity.getDepartments();
                           departmentAdapter.setDepartments(departments,"2");
                       }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        showToast("获取学校院系失败...");
                        hideLoading();
                    }

                });

    }


    /**
     * Indexes every entity under both its name and its id, then keeps each map key that contains
     * newKey, so a match in either field counts. Entities sharing a name or id keep only the last
     * one under that key. Results follow HashMap order, not source order, and null keys are
     * skipped.
     */
    List<DepartmentEntity> filterDepartments(List<DepartmentEntity> originDepartments, String newKey){
            List<DepartmentEntity> departmentEntities = new ArrayList<>();
            Map<String,DepartmentEntity> map=new HashMap<String,DepartmentEntity>();
            for(DepartmentEntity item:originDepartments){
                map.put(item.getDepartment_name(), item);
                map.put(item.getDepartment_id(), item);
            }
            for (String key:map.keySet()){
                int iposition=key==null?-1:key.indexOf(newKey);
                if(iposition>=0){
                    DepartmentEntity item=map.get(key);
                    int n=iposition;
                    int m=n+newKey.length();
                    // The highlight bounds are written onto the shared entity, so the same object
                    // in departments carries them too. For example, key "计算" in "计算机学院" gives
                    // start 0 and end 2.
                    item.setStartIndex(n);
                    item.setEndIndex(m);
                    departmentEntities.add(item);
                }
            }
            return departmentEntities;
        }
}
