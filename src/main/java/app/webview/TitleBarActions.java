/*
 * Title-bar operations that JsBridgeHandler invokes on activities implementing them: title, color,
 * right button.
 */
package app.webview;

public interface TitleBarActions {
    /**
     * 清除右侧按钮
     */
    void clearRightButton();

    /**
     * 设置右侧按钮
     */
    void setRightButton(String text,String img,String color,int size,JsBridgeHandler bridge);

    void setPageTitle(String text);

    /**
     * 设置标题颜色和文字
     */
    void setTitleWithColor(String title,String color);
}
