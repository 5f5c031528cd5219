/*
 * Contract for a paged search by keywords, with a tap callback for the entries found.
 */
package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;

public interface SearchUnivGirlsPresenter {
    void loadListData(String logTag, int pageType, String keywords, int page, boolean isShowLoading);
    void onItemClickListener(int position, UnivGirlsEntity entity);
}
