package com.tormetix.app.schoolbeautycome.view;

import com.tormetix.app.schoolbeautycome.bean.GirlsEntity;
import com.tormetix.app.schoolbeautycome.bean.RecommendEntity;

/**
 * A tap passes the tapped position, the item, the click coordinates and the image size together to
 * the image detail page.
 */
public interface ImagesListView extends BaseView {
    /**
     * 添加列表数据
     *
     * @param entity 实体类
     */
    void addMoreListData(RecommendEntity entity);

    /**
     * 刷新列表数据
     *
     * @param entity 实体类
     */
    void refreshListData(RecommendEntity entity);

    /**
     * 跳转至图片详情页
     *
     * @param entity 信息实体类
     * @param clickX 点击位置的x坐标
     * @param clickY 点击位置y坐标
     * @param imageWidth 图片宽
     * @param imageHeight 图片高
     */
    void navigateToImagesDetail(int position, GirlsEntity entity, int clickX,
                   int clickY, int imageWidth, int imageHeight);

}
