package com.elmetra.clubx.whitelist;

/**
 * 不同品牌手机及管家软件介绍数据
 */
public interface IModelDetail {

    /**
     * 获取不同品牌管家操作引导文本
     *
     * @return 文本内容2维数组
     */
    String[][] getNavigationMsgData();

    /**
     * 获取不同品牌跳转目的地
     *
     * @return 每一步对应的包名与Activity类名
     */
    String[][] getIntentData();

    /**
     * 获取不同品牌管家操作教程图片
     *
     * @return 图片资源ID二维数组
     */
    int[][] getDrawableData();

    /**
     * 获取当前品牌
     *
     * @return 品牌信息
     */
    String getModelName();

    /**
     * 获取当前品牌图片
     *
     * @return 图片Id
     */
    int getModelIcon();
}
