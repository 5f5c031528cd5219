/*
 * Contract for a paged image list searched by keyword, whose tap callback also carries a school
 * id, screen coordinates and a type.
 */
package com.tormetix.app.schoolbeautycome.presenter;

import com.tormetix.app.schoolbeautycome.bean.GirlsEntity;

/**
 * @description : 图片列表点击回调
 */

public interface ImagesListPresenter {
    void loadListData(String logTag, int pageType, String keyword, int page, boolean isShowLoading);

    void onItemClickListener(int position, GirlsEntity entity, int ischoolId, int screenX, int screenY, int type);
}
