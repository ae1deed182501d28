package com.baidu.kx.controls;

/**
 * 类描述: 输入法的事件监听
 */
public interface InputViewEventListener {

    /**
     * 方法描述：点击选中输入法
     */
    boolean canSelectInput(InputViewController input);

    /**
     * 方法描述：点击键盘事件回调
     */
    boolean onKeyPressed(int keyCode);

    /**
     * 方法描述：输入法状态显示和隐藏的回调
     */
    void onInputStateChanged(InputViewController input, boolean show);

    /**
     * 方法描述：获取当前显示输入法的类型
     * @return 输入法类型
     */
    int getInputType();
}
